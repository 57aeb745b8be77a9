// Stand-in for the OS vendor's framework wrapper com.oplus.inner.preference.PreferenceWrapper (not
// in android-all): calls the hidden Preference.performClick(PreferenceScreen) the host has.
package com.oplus.inner.preference;

import android.preference.Preference;
import android.preference.PreferenceScreen;

public class PreferenceWrapper {
    public static void performClick(Preference preference, PreferenceScreen preferenceScreen) {
        preference.performClick(preferenceScreen);
    }
}
