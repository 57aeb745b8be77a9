/*
 * Creates notification channels and attaches a channel id to a notification builder; both do
 * nothing before Android O, where channels do not exist. The important flag alone decides the
 * channel's importance and whether vibration, lights and sound are on.
 */
package com.heytap.iflow.common.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class NotificationChannelHelper {

    private static final String CHANNEL_DESCRIPTION_DEFAULT = "";

    static {
        checkPkg();
    }

    public static void buildNotificationChannel(Context context,
                                                String channelId, String channelName,
                                                String channelDescription,
                                                boolean important) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A missing NotificationManager makes the call a silent no-op.
            if (nm == null) {
                return;
            }
            // important chooses IMPORTANCE_HIGH; otherwise the channel gets IMPORTANCE_MIN.
            NotificationChannel channel = new NotificationChannel(channelId, channelName,
                    important ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_MIN);
            // A null or empty description is replaced by the empty constant, so setDescription
            // never receives null.
            if (TextUtils.isEmpty(channelDescription)) {
                channelDescription = CHANNEL_DESCRIPTION_DEFAULT;
            }
            channel.setDescription(channelDescription);
            if (important) {
                channel.enableVibration(true);
                channel.enableLights(true);
            } else {
                //无振动、无指示灯、无提示音
                channel.enableVibration(false);
                channel.enableLights(false);
                // A null sound with null attributes gives the channel no sound at all.
                channel.setSound(null, null);
            }
            nm.createNotificationChannel(channel);

        }
    }

    /*
     * 低版本系统channelId是无效的
     */
    public static void bindChannel(Notification.Builder builder,String channelId) {
        // Below Android O the builder call is skipped, so callers can call this on every release
        // without a version check of their own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
    }

    // Exits the process if this class cannot be loaded by its own name
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u t i l . N o t i f i c a t i o n C h a n n e l H e l p e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
