package net.ixlalor.quickstep;

import android.hardware.input.InputManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

import net.ixlalor.launcher.util.MainThreadInitializedObject;

/**
 * What the launcher asks of System UI: the alpha of the navigation bar's back button, kept as last
 * asked for so an animation can start from it.
 */
public class SystemUiProxy {

    public static final MainThreadInitializedObject<SystemUiProxy> INSTANCE =
            new MainThreadInitializedObject<>(context -> new SystemUiProxy());

    private float mLastBackButtonAlpha = 1f;

    public void setBackButtonAlpha(float alpha, boolean animate) {
        mLastBackButtonAlpha = alpha;
    }

    public float getLastBackButtonAlpha() {
        return mLastBackButtonAlpha;
    }

    /**
     * A monitor of the display's gesture input, handed over in a Bundle under "extra_input_monitor"
     * as System UI hands it on.
     */
    public Bundle monitorGestureInput(String name, int displayId) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_input_monitor",
                InputManager.getInstance().monitorGestureInput(name, displayId));
        return bundle;
    }

    /** Replays a touch the launcher did not use to the window under it. */
    public void notifyInjectEvent(MotionEvent down, MotionEvent up) {
        injectInputEvent(down);
        injectInputEvent(up);
    }

    /** Replays a touch with the moves and pointers between its down and up. */
    public void notifyInjectAllEvent(MotionEvent down, MotionEvent up, List<MotionEvent> events) {
        injectInputEvent(down);
        for (MotionEvent event : events) {
            injectInputEvent(event);
        }
        injectInputEvent(up);
    }

    /** Presses and releases the key. */
    public void notifyKeyEvent(int keyCode) {
        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0);
        injectInputEvent(down);
        injectInputEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
    }

    private static void injectInputEvent(InputEvent event) {
        if (event != null) {
            InputManager.getInstance().injectInputEvent(event,
                    InputManager.INJECT_INPUT_EVENT_MODE_ASYNC);
        }
    }
}
