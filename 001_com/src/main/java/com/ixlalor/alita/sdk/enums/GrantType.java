package com.ixlalor.alita.sdk.enums;

/**
 * <p>
 * OAuth2.0 授权类型
 * </p>
 */
public enum GrantType {

    /**
     * The code is the grant_type value sent in the token request.
     */
    CLIENT_CREDENTIALS("client_credentials");

    private String code;

    GrantType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
