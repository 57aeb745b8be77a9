package com.oplus.compat.preference;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.oplus.compat.annotation.Grey;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;
import com.oplus.inner.preference.PreferenceWrapper;
import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefMethod;

/**
 * @hide
 * @description encapsulate methods of android.preference.Preference
 */
public class PreferenceNative {
    private static final String TAG = "PreferenceNative";

    // Binds the RefMethod fields below to Preference's methods by name.
    private static Class<?> TYPE = RefClass.load(PreferenceNative.class, Preference.class);

    private static RefMethod<Void> performClick;

    private PreferenceNative() {
    }

    /**
     * @param preference    preference
     * @param preferenceManager  preferenceManager
     * @throws UnSupportedApiVersionException , if Api is not support below Android O ,please use try-catch to degrade.
     */
    @Grey
    public static void performClick(Preference preference, PreferenceScreen preferenceManager) throws UnSupportedApiVersionException {
        // Branches run newest-first, so a device matching a newer check never reaches an older
        // path; reordering would route newer systems through reflection or the Q path.
        if (VersionUtils.isOsVersion11_3()) {
            PreferenceWrapper.performClick(preference, preferenceManager);
        } else if (VersionUtils.isQ()) {
            performClickCompat(preference, preferenceManager);
        } else if (VersionUtils.isO()) {
            // Calls Preference's method through reflection; the field is bound by the
            // RefClass.load call above.
            performClick.call(preference, preferenceManager);
        } else {
            // Below O no path exists, so callers must catch this to degrade.
            throw new UnSupportedApiVersionException();
        }
    }

    // Q has no wrapper for it: Preference's own method is called through reflection, as on O.
    private static void performClickCompat(Preference preference, PreferenceScreen preferenceManager) {
        performClick.call(preference, preferenceManager);
    }

}
