// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.widget.ToastWrapper (not in
// android-all): calls the host's hidden Toast.getWindowParams().
package com.ixlalor.inner.widget;

import android.view.WindowManager;
import android.widget.Toast;

public class ToastWrapper {
    public static WindowManager.LayoutParams getWindowParams(Toast toast) {
        return toast.getWindowParams();
    }
}
