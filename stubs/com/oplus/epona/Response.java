// Stand-in for the OS vendor's IPC SDK class com.oplus.epona.Response (not served): the reply to an
// Epona request.
package com.oplus.epona;

import android.os.Bundle;

public class Response {
    private final boolean mSuccessful;
    private final String mMessage;
    private final Bundle mBundle;

    private Response(boolean successful, String message, Bundle bundle) {
        mSuccessful = successful;
        mMessage = message;
        mBundle = bundle;
    }

    static Response errorResponse(String message) {
        return new Response(false, message, new Bundle());
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
