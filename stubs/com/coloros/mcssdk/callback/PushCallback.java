// Stand-in for the vendor push SDK interface com.coloros.mcssdk.callback.PushCallback (not served):
// the registration results of the push client.
package com.coloros.mcssdk.callback;

public interface PushCallback {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);
}
