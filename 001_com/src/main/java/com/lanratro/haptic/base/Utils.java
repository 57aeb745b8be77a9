/*
 * Holds shared constants for the haptic code, plus three helpers: a suffix check on file paths, an
 * existence check built on it, and a little-endian byte-to-long decoder.
 */
package com.lanratro.haptic.base;

import android.text.TextUtils;

import java.io.File;

public class Utils {
    public final static String SUFFIX_HE = ".he";
    public static final int MIN_STRENGTH_VALUE = 0;
    public static final int MAX_STRENGTH_VALUE = 255;
    public static final int ANDROID_VERSIONCODE_O = 26;
    public static final int ANDROID_VERSIONCODE_Q = 29;

    public static final String EVENT_KEY_RELATIVE_TIME = "RelativeTime";
    public static final String EVENT_KEY_DURATION = "Duration";
    public static final String EVENT_KEY_EVENT = "Event";
    public static final String EVENT_KEY_HE_TYPE = "Type";
    public static final String EVENT_KEY_HE_PARAMETERS = "Parameters";
    public static final String EVENT_KEY_HE_CURVE = "Curve";
    public static final String EVENT_KEY_HE_INTENSITY = "Intensity";
    public static final String EVENT_KEY_HE_FREQUENCY = "Frequency";
    public static final String EVENT_KEY_HE_CURVE_POINT_TIME = "Time";

    public static final int HE_RELATIVE_TIME = 1;
    public static final int HE_DURATION = 4;
    public static final int HE_INTENSITY = 2;
    public static final int HE_FREQUENCY = 3;

    public static final int HE_CURVE_POINT_0_TIME = 5;
    public static final int HE_CURVE_POINT_0_INTENSITY = 6;
    public static final int HE_CURVE_POINT_0_FREQUENCY = 7;
    public static final int CONTINUOUS_EVENT = 0X1000;
    public static final int TRANSIENT_EVENT = 0X1001;
    public static final int HE_TYPE = 0;
    public static final int HE_EVENT_DATA_LEN = 17;
    public static final int HE_VALUE_LENGTH = 17;
    public static final int MAX_EVENT_COUNT = 16;
    public static final String PATTERN_KEY_PATTERN = "Pattern";
    public static final int MAX_SCALE = 100;


    public static final String EVENT_TYPE_HE_TRANSIENT_NAME = "transient";


    public static final String EVENT_TYPE_HE_CONTINUOUS_NAME = "continuous";

    public static final int HE_PRE_BAKED_MAX_AMPLITUDE = 100;
    public static final int HE_PRE_BAKED_MIN_AMPLITUDE = 1;
    public static final int HE_NON_RICH_TAP_TRANSIENT_DEFAULT_DURATION = 65;
    public static final int HE_NON_RICH_TAP_DEFAULT_STOP_DURATION = 50;
    public static final int HE_DEFAULT_DURATION = 0;
    public static final int HE_DEFAULT_RELATIVE_TIME = 400;
    public static final int MAX_DURATION = 30000;

    /**
     * Returns false for null, empty or blank paths. Only the trimmed path is lowercased, so a
     * lowercase suffix such as SUFFIX_HE matches "clip.HE", while a suffix with uppercase letters
     * never matches.
     */
    public static boolean fileMatchSuffix(String filePath, String suffix) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(filePath.trim())) {
            return false;
        }

        String regexp = filePath.trim();
        if (regexp.toLowerCase().endsWith(suffix)) {
            return true;
        }
        return false;
    }

    /**
     * The suffix test comes first, so the file system is touched only for names that match.
     */
    public static boolean validatePath(String filePath, String suffix) {
        if (!fileMatchSuffix(filePath, suffix)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    // Little-endian; 2- and 4-byte values are sign-extended, other lengths than 1, 2, 4 and 8 give 0.
    public static long byteArrayToLong(final byte[] buffer) {
        int length = buffer.length;
        if (length == 1) {
            return buffer[0] & 0xFF;
        } else if (length == 2) {
            // Example: {0x00, 0x80} gives 0x8000, which is -32768 as a short, and {0xFF, 0x7F}
            // gives 32767.
            return (short) ((buffer[0] & 0xFF) | (buffer[1] & 0xFF) << 8);
        } else if (length == 4) {
            // The value is built as an int and then widened, so {0x00, 0x00, 0x00, 0x80} gives
            // -2147483648 rather than 2147483648.
            return (buffer[0] & 0xFF) | (buffer[1] & 0xFF) << 8 | (buffer[2] & 0xFF) << 16 | (buffer[3] & 0xFF) << 24;
        } else if (length == 8) {
            long values = 0;
            for (int i = 0; i < 8; i++) {
                // The long cast comes before the shift, so bytes 4 to 7 are not lost to 32-bit
                // shifting.
                values |= (long) (buffer[i] & 0xFF) << (i * 8);
            }
            return values;
        }
        return 0L;
    }

    public static boolean checkIfPatternHeFile(File file) {
        // True only for an existing file whose path ends in ".he" in any letter case.
        return Utils.validatePath(file.getPath(), Utils.SUFFIX_HE);
    }

    public static final int VIBRATION_EFFECT_SUPPORT_NO = 0x2;
}
