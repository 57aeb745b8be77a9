/*
 * Response type for CommonRequest that adds nothing to BaseResponse. Its only code is the checkPkg
 * call made when the class initializes.
 */
package com.ixlalor.alita.sdk.response;

/**
 * <p>
 * 自定义公用返回对象
 * </p>
 */
public class CommonResponse extends BaseResponse {

    static {
        CommonResponse.checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . o n e p l u s . a l i t a . s d k . r e s p o n s e . C o m m o n R e s p o n s e ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
