// Stand-in for SystemUI's shared library class com.android.systemui.shared.system.ActivityOptionsCompat
// (not served): the host's custom-animation ActivityOptions, with a callback when the animation starts.
package com.android.systemui.shared.system;

import android.app.ActivityOptions;
import android.content.Context;
import android.os.Handler;

public class ActivityOptionsCompat {
    public static ActivityOptions makeCustomAnimation(Context context, int enterResId, int exitResId,
            Runnable callback, Handler callbackHandler) {
        return ActivityOptions.makeCustomAnimation(context, enterResId, exitResId, 0, callbackHandler,
                callback == null ? null : elapsedRealTime -> callback.run());
    }
}
