package net.ixlalor.launcher;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * The region the device is used in, read from the mobile network (or, without one, the SIM).
 */
public class RegionHelper {

    private static final String INDIA = "in";

    public static boolean isIndia(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }
        String country = tm.getNetworkCountryIso();
        // Without mobile service the network country is empty, so the SIM's country is used.
        if (TextUtils.isEmpty(country)) {
            country = tm.getSimCountryIso();
        }
        // Case is ignored, and a null country from both sources gives false.
        return INDIA.equalsIgnoreCase(country);
    }
}
