package com.ixlalor.alita.sdk.request;

import com.ixlalor.alita.sdk.common.RequestForm;
import com.ixlalor.alita.sdk.common.SdkConstants;
import com.ixlalor.alita.sdk.response.BaseResponse;
import com.ixlalor.alita.sdk.sign.StringUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A gateway request: the API method it calls and the response type it is answered with (the type
 * argument of the subclass).
 */
public abstract class BaseRequest<T extends BaseResponse> {

    private String method;
    private String accessToken;

    public BaseRequest() {
    }

    public BaseRequest(String method, String accessToken) {
        this.method = method;
        this.accessToken = accessToken;
    }

    /**
     * The API method of the request type; a method name given to the constructor takes its place.
     */
    protected abstract String method();

    public RequestForm createRequestForm() {
        Map<String, String> form = new HashMap<>();
        // A blank name from the constructor falls back to the subclass's method().
        form.put(SdkConstants.METHOD_NAME, StringUtils.isNotBlank(method) ? method : method());
        form.put(SdkConstants.VERSION_NAME, SdkConstants.DEFAULT_VERSION);
        form.put(SdkConstants.FORMAT_NAME, SdkConstants.FORMAT_TYPE);
        form.put(SdkConstants.CHARSET_NAME, SdkConstants.CHARSET);
        // A new formatter per call, as SimpleDateFormat is not thread-safe; it uses the default
        // time zone and locale.
        form.put(SdkConstants.TIMESTAMP_NAME,
                new SimpleDateFormat(SdkConstants.TIMESTAMP_PATTERN).format(new Date()));
        // The token field is sent only when it is non-blank.
        if (StringUtils.isNotBlank(accessToken)) {
            form.put(SdkConstants.ACCESS_TOKEN_NAME, accessToken);
        }
        return new RequestForm(form);
    }

    @SuppressWarnings("unchecked")
    public Class<T> getResponseClass() {
        Class<?> type = getClass();
        // Walks up to the direct subclass of BaseRequest, whose generic superclass carries T.
        while (type.getSuperclass() != BaseRequest.class) {
            type = type.getSuperclass();
        }
        // That subclass must name T concretely; a raw "extends BaseRequest" makes this cast throw
        // ClassCastException.
        Type arg = ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
        // A generic argument such as BaseResponse<Data> gives its raw class BaseResponse.
        return (Class<T>) (arg instanceof ParameterizedType ? ((ParameterizedType) arg).getRawType() : arg);
    }
}
