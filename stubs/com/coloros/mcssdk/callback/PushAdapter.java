// Stand-in for the vendor push SDK class com.coloros.mcssdk.callback.PushAdapter (not served): a
// PushCallback whose results are ignored until overridden.
package com.coloros.mcssdk.callback;

public class PushAdapter implements PushCallback {
    @Override
    public void onRegister(int code, String registerId) {
    }

    @Override
    public void onUnRegister(int code) {
    }
}
