// Stand-in for the OS vendor's framework wrapper
// com.ixlalor.inner.service.notification.NotificationListenerServiceWrapper (not in android-all): calls
// the host's hidden NotificationListenerService registration members.
package com.ixlalor.inner.service.notification;

import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;
import android.service.notification.NotificationListenerService;

public class NotificationListenerServiceWrapper {
    public static void registerAsSystemService(NotificationListenerService service, Context context,
            ComponentName componentName, int currentUser) throws RemoteException {
        service.registerAsSystemService(context, componentName, currentUser);
    }

    public static void unregisterAsSystemService(NotificationListenerService service) throws RemoteException {
        service.unregisterAsSystemService();
    }
}
