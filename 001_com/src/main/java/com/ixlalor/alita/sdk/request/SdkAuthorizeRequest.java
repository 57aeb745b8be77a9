package com.ixlalor.alita.sdk.request;

import com.ixlalor.alita.sdk.common.RequestForm;
import com.ixlalor.alita.sdk.common.SdkConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * OAuth2.0 request for an SDK authorization code.
 */
public class SdkAuthorizeRequest {

    public RequestForm createRequestForm() {
        Map<String, String> form = new HashMap<>();
        // Sends only response_type; none of BaseRequest's method, version or timestamp fields are
        // added.
        form.put(SdkConstants.RESPONSE_TYPE_NAME, SdkConstants.AUTH_CODE_NAME);
        return new RequestForm(form);
    }
}
