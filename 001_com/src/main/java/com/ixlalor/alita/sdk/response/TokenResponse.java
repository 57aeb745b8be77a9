package com.ixlalor.alita.sdk.response;

import com.ixlalor.alita.sdk.sign.StringUtils;

/**
 * OAuth2.0 token response: the token and its lifetime in seconds, or an error.
 */
public class TokenResponse extends BaseResponse {

    private String access_token;
    /**
     * Lifetime in seconds, kept as the string received.
     */
    private String expires_in;
    private String error;

    @Override
    public boolean isSuccess() {
        // Success needs no error and a non-blank token; unlike the base class, errCode is ignored.
        return !StringUtils.isNotBlank(error) && StringUtils.isNotBlank(access_token);
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
