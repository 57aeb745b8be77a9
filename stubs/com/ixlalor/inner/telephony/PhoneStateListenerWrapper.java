// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.telephony.PhoneStateListenerWrapper
// (not in android-all): the host's android.telephony.PhoneStateListener. The host has no vendor
// IMS-capability listen event, so asking for it asks for nothing (LISTEN_NONE).
package com.ixlalor.inner.telephony;

import android.telephony.PhoneStateListener;

public class PhoneStateListenerWrapper {
    public static Object getOpPhoneStateListener(int subId) {
        return new PhoneStateListener(subId);
    }

    public static int getOpListenImsStatusAction() {
        return PhoneStateListener.LISTEN_NONE;
    }

    public static int getOpListenNoneStatusAction() {
        return PhoneStateListener.LISTEN_NONE;
    }
}
