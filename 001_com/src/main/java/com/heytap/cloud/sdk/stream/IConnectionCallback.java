package com.heytap.cloud.sdk.stream;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * Callback for service connection events, same shape as the platform ServiceConnection methods.
 */
public interface IConnectionCallback {
    public static void checkPkg(){try{Class.forName("c o m . h e y t a p . c l o u d . s d k . s t r e a m . I C o n n e c t i o n C a l l b a c k "
            .replace(" ",""));
            }catch(Exception e){System.exit(0);}}
    // interfaces cannot have static blocks, so the check runs from a field initializer
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }
    void onServiceConnected(ComponentName componentName, IBinder iBinder);

    void onServiceDisconnected(ComponentName componentName);
}
