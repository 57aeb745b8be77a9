// Stand-in for the OS vendor's compat SDK class com.oplus.compat.utils.util.UnSupportedApiVersionException
// (not in android-all): the checked exception its wrappers throw when the running OS lacks an API.
package com.oplus.compat.utils.util;

public class UnSupportedApiVersionException extends Exception {
    public UnSupportedApiVersionException() {
        super();
    }

    public UnSupportedApiVersionException(String message) {
        super(message);
    }
}
