package com.heytap.statistics.util;

import android.content.Context;

import com.heytap.statistics.storage.PreferenceHandler;

/**
 * Thin front for the stored account id kept in PreferenceHandler's file.
 */
public class AccountUtil {

    /** The account id last set through NearMeStatistics.setSsoID, "0" before any. */
    public static String getSsoId(Context context) {
        return PreferenceHandler.getSsoID(context);
    }
}
