/*
 * Static pass-through that forwards both test calls, including testApi2's string and result, to
 * ApiAdapterWrapper.
 */
package com.ixlalor.compat.apiadapter;

import com.ixlalor.inner.apiadapter.ApiAdapterWrapper;

public class ApiAdapterNative {

    public static void testApi(){
        ApiAdapterWrapper.testApi();
    }

    public static String testApi2(String val){
        return ApiAdapterWrapper.testApi2(val);
    }

}
