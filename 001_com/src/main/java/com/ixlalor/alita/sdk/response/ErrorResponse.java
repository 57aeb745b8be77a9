package com.ixlalor.alita.sdk.response;

/**
 * The answer made locally when a request fails before the server answers, in both the gateway
 * (errCode/errMsg) and the OAuth2.0 (error/error_description) form.
 */
public class ErrorResponse extends BaseResponse {

    private String error;
    /**
     * The underscore name matches the OAuth2.0 error_description key.
     */
    private String error_description;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError_description() {
        return error_description;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }
}
