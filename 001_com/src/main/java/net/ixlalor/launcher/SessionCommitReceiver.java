package net.ixlalor.launcher;

import android.content.Context;

/**
 * The "add icon to home screen" option: whether an app the user installs gets an icon on the home
 * screen.
 */
public class SessionCommitReceiver {

    private static final String ADD_ICON_PREFERENCE_KEY = "pref_add_icon_to_home";

    public static boolean isEnabled(Context context) {
        // Read on every call, so a change to the option counts from the next read.
        return Utilities.getPrefs(context).getBoolean(ADD_ICON_PREFERENCE_KEY, getDefaultValue());
    }

    /** The option is on until the user turns it off. */
    public static boolean getDefaultValue() {
        return true;
    }
}
