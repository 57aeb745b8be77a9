// Stand-in for the vendor push SDK class com.coloros.mcssdk.PushService (not served): the service
// through which the vendor's push app ("com.coloros.mcs") delivers data messages to processMessage.
// The host has no push app, so no message arrives.
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.mcssdk.mode.SptDataMessage;

public class PushService extends Service {
    public void processMessage(Context context, SptDataMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
