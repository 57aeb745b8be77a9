// Stand-in for SystemUI's shared library class com.android.systemui.shared.system.InputChannelCompat
// (not served): receives the input events of a monitored input channel in batches, per frame.
package com.android.systemui.shared.system;

import android.os.Looper;
import android.view.BatchedInputEventReceiver;
import android.view.Choreographer;
import android.view.InputChannel;
import android.view.InputEvent;

public class InputChannelCompat {
    public interface InputEventListener {
        void onInputEvent(InputEvent ev);
    }

    public static class InputEventReceiver {
        private final BatchedInputEventReceiver mReceiver;

        InputEventReceiver(InputChannel channel, Looper looper, Choreographer choreographer,
                InputEventListener listener) {
            mReceiver = new BatchedInputEventReceiver(channel, looper, choreographer) {
                @Override
                public void onInputEvent(InputEvent event) {
                    listener.onInputEvent(event);
                    finishInputEvent(event, true);
                }
            };
        }

        public void dispose() {
            mReceiver.dispose();
        }
    }
}
