package com.ixlalor.alita.sdk.response;

/**
 * OAuth2.0 SDK authorization code response.
 */
public class SdkAuthorizeResponse extends BaseResponse {
}
