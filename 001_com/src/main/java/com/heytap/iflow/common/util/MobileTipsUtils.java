/*
 * Builds a localized hint about using the mobile network for the given title. It names the network
 * by the soft SIM display name when there is one, and otherwise by the generic mobile-network
 * string.
 */
package com.heytap.iflow.common.util;

import android.content.Context;

import com.heytap.browser.tools.util.NetworkUtils;
import com.heytap.iflow.common.R;

public class MobileTipsUtils {

    static {
        checkPkg();
    }

    public static String buildChargeNetworkConfirm(Context context, String title) {
        // Passing 0 as size selects the template without a size figure.
        return buildChargeNetworkConfirm(context, title, 0);
    }

    public static String buildChargeNetworkConfirm(Context context, String title, long size) {
        String simName = null;
        if (NetworkUtils.isSoftSimCard(context)) {
            simName = NetworkUtils.getSoftSimDisplayName(context);
        }
        // Covers both a non-soft-SIM device, where simName stays null, and a soft SIM that reports
        // an empty name.
        if (StringUtils.isEmpty(simName)) {
            simName = context.getString(R.string.network_type_mobile);
        }
        final String text;
        // Only a positive size adds the text from FormatUtils.formatFileSize as a third format
        // argument. A size of 0 or below uses the two-argument template.
        if (size > 0) {
            text = FormatUtils.formatFileSize(size);
            return context.getString(R.string.network_hint_over_charge_network_with_cost, simName, title, text);
        } else {
            return context.getString(R.string.network_hint_over_charge_network, simName, title);
        }
    }

    // Exits the process if this class cannot be loaded by its own name
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u t i l . M o b i l e T i p s U t i l s "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
