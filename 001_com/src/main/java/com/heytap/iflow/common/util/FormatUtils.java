package com.heytap.iflow.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class FormatUtils {

    /** A byte count as B, KB, MB or GB with one decimal above bytes. */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // Stops at GB, so larger sizes stay in GB; e.g. 2 TB gives 2048.0GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot. Example: 1536 gives 1.5KB.
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    /** The value URL-encoded as UTF-8; null gives "". */
    public static String encodeByURLEncoder(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime supports UTF-8, so this unencoded return is not reached in
            // practice.
            return value;
        }
    }
}
