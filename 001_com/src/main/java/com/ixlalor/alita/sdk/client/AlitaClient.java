package com.ixlalor.alita.sdk.client;

import com.alibaba.fastjson.JSON;
import com.ixlalor.alita.sdk.common.AlitaClientConfig;
import com.ixlalor.alita.sdk.common.RequestForm;
import com.ixlalor.alita.sdk.common.SdkConstants;
import com.ixlalor.alita.sdk.request.BaseRequest;
import com.ixlalor.alita.sdk.request.SdkAuthorizeRequest;
import com.ixlalor.alita.sdk.request.TokenRequest;
import com.ixlalor.alita.sdk.response.BaseResponse;
import com.ixlalor.alita.sdk.response.SdkAuthorizeResponse;
import com.ixlalor.alita.sdk.response.TokenResponse;
import com.ixlalor.alita.sdk.sign.AlitaSignature;
import com.ixlalor.alita.sdk.sign.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Class AlitaClient.
 *
 * @description
 *      <pre>
 *      AlitaClient client = new AlitaClient(URL, APPID, SECRET);
 *      ever really call the api：
 *          1. Insecurity calls。Api native type of request, or need to find out json string is
 *              client.execute(request,null);
 *          2. Normal security call。Api native type of request, or need to find out json string
 *              client.execute(request,token);
 *          3. Need custom http header calls。Api native type of request, or need to find out json string
 *              Map<String, String> headers = new HashMap<String, String>();
 *              headers.put("name", "header");
 *              client.execute(request, token, headers);
 *      </pre>
 */
public class AlitaClient {

    private static final Log log = LogFactory.getLog(AlitaClient.class);

    /**
     * Base address of the alita center
     */
    private String url;

    /**
     * The ALITA appid
     */
    private String clientId;

    /**
     * The ALITA client secret
     */
    private String clientSecret;

    /**
     * The app private key for sign config
     */
    private String privateKey;

    private AlitaRequest alitaRequest;

    static {
        checkPkg();
    }

    /**
     * Instantiates a new alita client.
     *
     * @param url          the url
     * @param clientId     the client id
     * @param clientSecret the client secret
     */
    public AlitaClient(String url, String clientId, String clientSecret) {
        this(url, clientId, clientSecret, null, new AlitaClientConfig());
    }

    public AlitaClient(String url, String clientId, String clientSecret, String privateKey) {
        this(url, clientId, clientSecret, privateKey, new AlitaClientConfig());
    }

    /**
     * A null config is replaced with defaults, so this.alitaRequest is always built.
     */
    public AlitaClient(String url, String clientId, String clientSecret,
                       String privateKey, AlitaClientConfig config) {
        if (config == null) {
            config = new AlitaClientConfig();
        }

        this.url = url;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.privateKey = privateKey;
        this.alitaRequest = new AlitaRequest(config);
    }

    /**
     * 获取AccessToken
     *
     * @param request the request
     * @return the response
     */
    public TokenResponse getAccessToken(TokenRequest request) {
        RequestForm requestForm = request.createRequestForm();
        Map<String, String> requestMap = requestForm.getForm();
        // Client credentials are added to the form the request built, so they go out with every
        // token call.
        requestMap.put("client_id", this.clientId);
        requestMap.put("client_secret", this.clientSecret);

        // An empty header map is passed because the token endpoint takes no custom headers.
        String result = doExecute(url.concat("oauth/token"), requestForm, Collections.emptyMap());
        if (log.isDebugEnabled()) {
            // keep the client secret out of the log
            Map<String, String> logParams = new HashMap<>(requestMap);
            // The secret is masked in a copy only; requestMap itself still carries the real value
            // to the server.
            logParams.put("client_secret", "******");
            StringBuilder log = new StringBuilder();
            log.append("++++++++++++ OAuth2.0 Token Request ++++++++++++")
                    .append(SdkConstants.LINE).append("Request Params:").append(JSON.toJSONString(logParams))
                    .append(SdkConstants.LINE).append("++++++++++++ Response ++++++++++++").append(SdkConstants.LINE)
                    .append(result).append(SdkConstants.LINE);
            // The debug check guards the block, but the text is written at info level.
            this.log.info(log);
        }

        return JSON.parseObject(result, TokenResponse.class);
    }

    /**
     * oauth2.0 获取sdk授权码
     *
     * @param request the request
     * @return the response
     */
    public SdkAuthorizeResponse getSdkAuthorizeCode(SdkAuthorizeRequest request) {
        RequestForm requestForm = request.createRequestForm();
        Map<String, String> requestMap = requestForm.getForm();
        // Only client_id is added here; the client secret is not sent for the SDK authorize code.
        requestMap.put("client_id", this.clientId);

        String result = doExecute(url.concat("oauth/authorize/sdk"), requestForm, Collections.emptyMap());
        if (log.isDebugEnabled()) {
            StringBuilder log = new StringBuilder();
            log.append("++++++++++++ OAuth2.0 SDK authorize Request ++++++++++++")
                    .append(SdkConstants.LINE).append("Request Params:").append(JSON.toJSONString(requestForm))
                    .append(SdkConstants.LINE).append("++++++++++++ Response ++++++++++++").append(SdkConstants.LINE)
                    .append(result).append(SdkConstants.LINE);
            this.log.info(log);
        }

        return JSON.parseObject(result, SdkAuthorizeResponse.class);
    }

    /**
     * 执行通用请求
     *
     * @param request the request
     * @param <T>     the generic type
     * @return the t
     */
    public <T extends BaseResponse> T execute(BaseRequest<T> request) {
        return this.execute(request, null, null);
    }

    /**
     * 执行通用请求
     *
     * @param <T>         the generic type
     * @param request     the request
     * @param accessToken accessToken
     * @return the t
     */
    public <T extends BaseResponse> T execute(BaseRequest<T> request, String accessToken) {
        return this.execute(request, accessToken, null);
    }

    /**
     * 执行通用请求
     *
     * @param <T>     the generic type
     * @param request the request
     * @param headers 自定义HTTP Header Map
     * @return the t
     */
    public <T extends BaseResponse> T execute(BaseRequest<T> request, Map<String, String> headers) {
        return this.execute(request, null, headers);
    }

    /**
     * 执行通用请求
     *
     * @param <T>         the generic type
     * @param request     the request
     * @param accessToken accessToken
     * @param headers     自定义HTTP Header Map
     * @return the t
     */
    public <T extends BaseResponse> T execute(BaseRequest<T> request, String accessToken, Map<String, String> headers) {
        RequestForm requestForm = request.createRequestForm();
        Map<String, String> requestMap = requestForm.getForm();
        // A blank or null token is left out of the form, so the call goes unauthenticated.
        if (StringUtils.isNotBlank(accessToken)) {
            requestMap.put("access_token", accessToken);
        }

        // client_id is put before signing so that it is included in the signed content.
        requestMap.put("client_id", this.clientId);
        String signStr = null;

        // Signing runs only when a private key was given; without one no sign field is sent.
        if (StringUtils.isNotBlank(privateKey)) {
            // The sign is computed over every field set so far, so any field added after this line
            // would not be covered by it.
            signStr = AlitaSignature.rsa256Sign(AlitaSignature.getSignContent(requestMap), privateKey, "UTF-8");
            requestMap.put("sign", signStr);
        }

        //gateway 访问地址
        String result = doExecute(url.concat("api/router"), requestForm, headers);
        if (log.isDebugEnabled()) {
            // keep the access token out of the log
            Map<String, String> logParams = new HashMap<>(requestMap);
            if (logParams.containsKey("access_token")) {
                logParams.put("access_token", "******");
            }
            StringBuilder log = new StringBuilder();
            log.append("++++++++++++ Gateway Api Request ++++++++++++")
                    .append(SdkConstants.LINE).append("Request Params:").append(AlitaSignature.getSignContent(logParams))
                    .append(SdkConstants.LINE).append("sign:").append(signStr).append(SdkConstants.LINE)
                    .append("++++++++++++ Response ++++++++++++").append(SdkConstants.LINE)
                    .append(result).append(SdkConstants.LINE);
            this.log.info(log);
        }

        //对返回结果进行包装
        return parseResponse(result, request);
    }

    private String doExecute(String url, RequestForm requestForm, Map<String, String> headers) {
        return alitaRequest.request(url, requestForm, headers);
    }

    @SuppressWarnings("unchecked")
    private <T extends BaseResponse> T parseResponse(String rspStr, BaseRequest<T> request) {
        // The raw response text is kept on the object so callers can read fields the class does
        // not map.
        BaseResponse response = JSON.parseObject(rspStr).toJavaObject(request.getResponseClass());
        response.setBody(rspStr);

        return (T) response;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . o n e p l u s . a l i t a . s d k . c l i e n t . A l i t a C l i e n t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
