// Stand-in for SystemUI's shared library class com.android.systemui.shared.system.InputMonitorCompat
// (not served): an input monitor the system handed over in a Bundle, read through the host's
// android.view.InputMonitor.
package com.android.systemui.shared.system;

import android.os.Bundle;
import android.os.Looper;
import android.view.Choreographer;
import android.view.InputMonitor;

public class InputMonitorCompat {
    private final InputMonitor mInputMonitor;

    private InputMonitorCompat(InputMonitor monitor) {
        mInputMonitor = monitor;
    }

    public static InputMonitorCompat fromBundle(Bundle bundle, String key) {
        return new InputMonitorCompat(bundle.getParcelable(key, InputMonitor.class));
    }

    public InputChannelCompat.InputEventReceiver getInputReceiver(Looper looper, Choreographer choreographer,
            InputChannelCompat.InputEventListener listener) {
        return new InputChannelCompat.InputEventReceiver(mInputMonitor.getInputChannel(), looper, choreographer,
                listener);
    }

    public void dispose() {
        mInputMonitor.dispose();
    }
}
