package net.ixlalor.quickstep.hints;

import android.graphics.drawable.Icon;
import android.os.Bundle;

/**
 * Reads a hint's label and icon from the Bundle it comes in.
 */
public final class HintUtil {

    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_ICON = "icon";

    private HintUtil() {
    }

    public static CharSequence getText(Bundle data) {
        return data.getCharSequence(EXTRA_TEXT);
    }

    /** The hint's icon, or null when it has none. */
    public static Icon getIcon(Bundle data) {
        return data.getParcelable(EXTRA_ICON, Icon.class);
    }
}
