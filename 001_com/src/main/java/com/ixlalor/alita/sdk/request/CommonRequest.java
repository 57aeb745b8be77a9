/*
 * Generic request whose API method name is passed in at construction instead of being fixed by a
 * subclass. The one-argument constructor passes a null access token to BaseRequest.
 */
package com.ixlalor.alita.sdk.request;

import com.ixlalor.alita.sdk.response.CommonResponse;

/**
 * 自定义请求模型
 */
public class CommonRequest extends BaseRequest<CommonResponse> {

    static {
        CommonRequest.checkPkg();
    }

    public CommonRequest(String method) {
        super(method, null);
    }

    public CommonRequest(String method, String accessToken) {
        super(method, accessToken);
    }

    @Override
    protected String method() {
        return "";
    }

    /**
     * Ends the JVM with System.exit(0) if looking up the class named by the space-stripped literal
     * throws.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . o n e p l u s . a l i t a . s d k . r e q u e s t . C o m m o n R e q u e s t ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
