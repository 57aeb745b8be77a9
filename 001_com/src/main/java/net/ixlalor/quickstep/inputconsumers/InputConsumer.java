package net.ixlalor.quickstep.inputconsumers;

import android.text.TextUtils;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Interface defining an input consumer which receives InputEvents
 */
public interface InputConsumer {

    /**
     * Each type is a distinct bit, so types can be combined into a mask. NAMES[i] must name the
     * bit 1 << i, which means both lists have to stay in the same order and length.
     */
    public static final int TYPE_NO_OP = 1 << 0;
    public static final int TYPE_OVERVIEW = 1 << 1;
    public static final int TYPE_OTHER_ACTIVITY = 1 << 2;
    public static final int TYPE_ASSISTANT = 1 << 3;
    public static final int TYPE_DEVICE_LOCKED = 1 << 4;
    public static final int TYPE_ACCESSIBILITY = 1 << 5;
    public static final int TYPE_SCREEN_PINNED = 1 << 6;
    public static final int TYPE_OVERVIEW_WITHOUT_FOCUS = 1 << 7;
    public static final int TYPE_RESET_GESTURE = 1 << 8;
    public static final int TYPE_FALLBACK_NO_BUTTON = 1 << 9;
    public static final int TYPE_FALLBACK_HOME = 1 << 10;
    public static final int TYPE_LEGACY_OVERVIEW = 1 << 11;
    public static final int TYPE_LEGACY_OTHER_ACTIVITY = 1 << 12;

    public static final String[] NAMES = new String[] {
            "TYPE_NO_OP",
            "TYPE_OVERVIEW",
            "TYPE_OTHER_ACTIVITY",
            "TYPE_ASSISTANT",
            "TYPE_DEVICE_LOCKED",
            "TYPE_ACCESSIBILITY",
            "TYPE_SCREEN_PINNED",
            "TYPE_OVERVIEW_WITHOUT_FOCUS",
            "TYPE_RESET_GESTURE",
            "TYPE_FALLBACK_NO_BUTTON",
            "TYPE_FALLBACK_HOME",
            "TYPE_LEGACY_OVERVIEW",
            "TYPE_LEGACY_OTHER_ACTIVITY"
    };

    /**
     * This is the only consumer built from a lambda, so every other method keeps its default.
     */
    public static final InputConsumer NO_OP = () -> TYPE_NO_OP;

    int getType();

    default void onMotionEvent(MotionEvent ev) {}

    default void onKeyEvent(KeyEvent ev) {}

    /**
     * Handles either {@link MotionEvent} and {@link KeyEvent} by forwarding them the corresponding
     * callbacks
     */
    default void onInputEvent(InputEvent ev) {
        if (ev instanceof MotionEvent) {
            onMotionEvent((MotionEvent) ev);
        } else {
            // Any input event that is not a MotionEvent is cast to KeyEvent, which throws for any
            // other subclass.
            onKeyEvent((KeyEvent) ev);
        }
    }

    /**
     * @return a string representation of the consumer
     */
    default String getName() {
        // Names are joined by ":" for every bit set in the type. Example: a type of 1 | 4 gives
        // "TYPE_NO_OP:TYPE_OTHER_ACTIVITY". Bits above the length of NAMES are not printed.
        String result = "";
        for (int i = 0; i < NAMES.length; i++) {
            if ((getType() & (1 << i)) != 0) {
                if (result.length() > 0) {
                    result += ":";
                }
                result += NAMES[i];
            }
        }
        String reason = getReason();
        if (!TextUtils.isEmpty(reason)) {
            result += ", reason: " + reason;
        }
        return result;
    }

    /**
     * @return if the touch can be intercepted by parent.
     */
    default boolean allowInterceptByParent() {
        return true;
    }

    /**
     * Return extra info string.
     * @return the string to elaborate the input consumer.
     */
    default String getReason() {
        return "";
    }

    /**
     * @return if share swipe state should be used as motion input event listener.
     */
    default boolean useSharedSwipeState() {
        return false;
    }

    /**
     * Called when the consumer is about to be switched to another consumer
     */
    default void onConsumerAboutToBeSwitched() {}
}
