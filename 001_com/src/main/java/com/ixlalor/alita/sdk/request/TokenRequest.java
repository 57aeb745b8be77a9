package com.ixlalor.alita.sdk.request;

import com.ixlalor.alita.sdk.common.RequestForm;
import com.ixlalor.alita.sdk.common.SdkConstants;
import com.ixlalor.alita.sdk.enums.GrantType;

import java.util.HashMap;
import java.util.Map;

/**
 * OAuth2.0 access token request.
 */
public class TokenRequest {

    private GrantType grantType;

    public void setGrantType(GrantType grantType) {
        this.grantType = grantType;
    }

    public RequestForm createRequestForm() {
        Map<String, String> form = new HashMap<>();
        // setGrantType must be called first; a null grant type throws NullPointerException here.
        form.put(SdkConstants.GRANT_TYPE_NAME, grantType.getCode());
        return new RequestForm(form);
    }
}
