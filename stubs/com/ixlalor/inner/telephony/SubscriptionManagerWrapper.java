// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.telephony.SubscriptionManagerWrapper
// (not in android-all): calls the host's SubscriptionManager (hidden members included).
package com.ixlalor.inner.telephony;

import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

public class SubscriptionManagerWrapper {
    public static int getSlotIndex(int subId) {
        return SubscriptionManager.getSlotIndex(subId);
    }

    public static int[] getSubId(int slotIndex) {
        return SubscriptionManager.getSubId(slotIndex);
    }

    public static int getPhoneId(int subId) {
        return SubscriptionManager.getPhoneId(subId);
    }

    public static int getDefaultDataPhoneId(SubscriptionManager subscriptionManager) {
        return SubscriptionManager.getPhoneId(SubscriptionManager.getDefaultDataSubscriptionId());
    }

    public static SubscriptionInfo getDefaultDataSubscriptionInfo(SubscriptionManager subscriptionManager) {
        return subscriptionManager.getDefaultDataSubscriptionInfo();
    }

    public static SubscriptionInfo getDefaultVoiceSubscriptionInfo(SubscriptionManager subscriptionManager) {
        return subscriptionManager.getDefaultVoiceSubscriptionInfo();
    }
}
