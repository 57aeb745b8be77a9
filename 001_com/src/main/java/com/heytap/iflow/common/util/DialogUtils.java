/*
 * Dismisses dialogs on the UI thread and tests whether an activity's window can still host one.
 * dismissDialog dismisses directly when ThreadPool reports the main thread and otherwise posts the
 * work through ThreadPool.runOnUiThread. Either way, dismissDialogSafely swallows exceptions from
 * dismiss. isTokenEnabled checks finishing state, window activity and a live window token, in that
 * order.
 */
package com.heytap.iflow.common.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.IBinder;
import android.view.Window;

import com.heytap.iflow.common.ThreadPool;

public class DialogUtils {
    static {
        checkPkg();
    }

    /**
     * A null dialog is ignored. Off the main thread the dialog is captured by the posted Runnable,
     * so the dismissal may happen after this method returns.
     */
    public static final void dismissDialog(final DialogInterface dialog) {
        if (dialog == null) {
            return;
        }
        if (ThreadPool.isMainThread()) {
            dismissDialogSafely(dialog);
        } else {
            ThreadPool.runOnUiThread(new Runnable() {
                static {
                    checkPkg();
                }

                @Override
                public void run() {
                    DialogUtils.dismissDialogSafely(dialog);
                }

                // The posted Runnable has its own copy of the lookup-and-exit check, run when this
                // anonymous class is first initialized.
                public static void checkPkg() {
                    try {
                        Class.forName(
                                "c o m . h e y t a p . i f l o w . c o m m o n . u t i l . D i a l o g U t i l s $ 1"
                                        .replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
        }
    }

    /**
     * Any exception from dismiss is dropped, so callers of dismissDialog never see one.
     */
    private static void dismissDialogSafely(final DialogInterface dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception none) {
            }
        }
    }

    /**
     * True only for a non-finishing activity whose window is active and whose decor view holds a
     * token with a live binder. Failing any step gives false.
     */
    public static boolean isTokenEnabled(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        Window window = activity.getWindow();
        if (window != null && window.isActive()) {
            IBinder token = window.getDecorView().getWindowToken();
            if (token != null && token.isBinderAlive()) {
                return true;
            }
        }
        return false;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u t i l . D i a l o g U t i l s"
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
