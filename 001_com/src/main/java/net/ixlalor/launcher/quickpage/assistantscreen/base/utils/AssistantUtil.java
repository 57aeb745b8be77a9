/*
 * Static helpers for the assistant screen: splitting formatted date-time strings, shifting
 * timestamps by hours or whole days, reading the network type and a children-mode flag from system
 * services, hiding or filling TextViews, and producing MD5 hex digests. Every date formatter here
 * uses Locale.US, so month and weekday names come out in English whatever the device language. A
 * pattern from getDateFormatString that contains the "###" mark feeds divideFormatDateTime, which
 * formats a time and splits it into a date part and a time part. Class initialization runs
 * checkPkg first.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AssistantUtil {
    public static final String TAG = "AssistantUtil";

    /**
     * CardExposedUtil looks up SUPPLIER_TYPE_ADVISE in its list of exposed cards.
     */
    public static final String SUPPLIER_TYPE_EXPRESSAGE = "SUPPLIER_TYPE_EXPRESSAGE";
    public static final String SUPPLIER_TYPE_ADVISE = "SUPPLIER_TYPE_ADVISE";

    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;

    public static final String CHILDREN_MODE = "children_mode_on";

    public static final long INVALID_TIME_STAMP = 0;
    public static final long DISAPPEAR_TIME_STAMP = -1;

    public static final int COLOR_TEXT_SIZE_G2 = 2;
    public static final int COLOR_TEXT_SIZE_G3 = 3;
    public static final int COLOR_TEXT_SIZE_G4 = 4;

    /**
     * Exact number of parts divideDateTime requires after splitting.
     */
    public static final int DATE_TIME_DIVIDE_LENGTH = 2;

    public static final int FORMAT_DATE_TIME_ENG_ONLINE_DELIVERY = 1;
    public static final int FORMAT_DATE_TIME_ENG_DIV = 2;
    public static final int FORMAT_DATE_TIME_CN_DIV = 3;
    public static final int FORMAT_DATE_TIME_ENG_MOVIE_DATE = 4;
    public static final int FORMAT_DATE_TIME_CN_SIMPLE = 5;

    /**
     * Placed between date and time in the *_DIV patterns. SimpleDateFormat copies '#' through
     * literally because it is not a pattern letter. The SPACE variant is a regular expression that
     * matches runs of whitespace.
     */
    public static final String FORMAT_DATE_TIME_DIV_MARK = "###";
    public static final String FORMAT_DATE_TIME_DIV_MARK_SPACE = "\\s+";

    private static final String RSA_KEY_ALGORITHM = "RSA";

    public static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCT/wKNO5nilULYGassJosMStra2QEAnqkTOnXuuSF5KJ0nRquFm8SzCvdyNlT5Nlgbd+QfEkOn7xpSIXnAID5kU669SzZhu6H/JiCzlq6ENbTN6E9lfhRyjYel9roC0JxxkrvK1mEeXRey+pR9TH2rjTDABDWExakuR8X42rPoWQIDAQAB";
    /**
     * Charset name passed to String.getBytes in getMD5Str.
     */
    private static final String RSA_CODE = "UTF-8";

    /**
     * Radix for Integer.toString, and the mask that turns a signed byte into 0..255.
     */
    private static final int MD5_FORMAT_HEX = 16;
    private static final int MD5_HEX_FF = 0xff;
    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final int MAX_ENCRYPT_BLOCK = 117;

    static {
        checkPkg();
    }

    /**
     * divideMark goes to String.split, so it is read as a regular expression. Example: "Mar
     * 05###14:30" split on "###" gives ["Mar 05", "14:30"]. Any other count logs and returns null,
     * including one part when the mark is absent, or "Mar 05###", where split drops the trailing
     * empty string.
     */
    public static String[] divideDateTime(String inDataTime, String divideMark) {
        String[] outDateTimeArray = null;
        if (inDataTime == null || inDataTime.length() == 0 || divideMark == null || divideMark.length() == 0) {
            return null;
        }
        String[] dateTimeArray = inDataTime.trim().split(divideMark);
        if (dateTimeArray.length != DATE_TIME_DIVIDE_LENGTH) {
            DebugLog.d(TAG, "divideFormatDateTime, num error inDataTime = " + inDataTime);
        } else {
            outDateTimeArray = dateTimeArray;
        }
        return outDateTimeArray;
    }

    public static String[] divideFormatDateTime(long timeInMills, String formatDate, String divideMark) {
        return divideFormatDateTime(timeInMills, formatDate, divideMark, TimeZone.getDefault());
    }

    /**
     * A null zone falls back to the device default, like the three-argument overload. Example:
     * pattern "MMM dd###HH:mm" formats a time as "Mar 05###14:30", which divideDateTime then
     * splits into date and time.
     */
    public static String[] divideFormatDateTime(long timeInMills, String formatDate, String divideMark, TimeZone localTimeZone) {
        String inDateTime;
        if (localTimeZone == null) {
            localTimeZone = TimeZone.getDefault();
        }
        Date date = new Date(timeInMills);
        SimpleDateFormat sdf = new SimpleDateFormat(formatDate, Locale.US);
        sdf.setTimeZone(localTimeZone);
        inDateTime = sdf.format(date);
        return AssistantUtil.divideDateTime(inDateTime, divideMark);
    }

    public static long getCalendarAddHoursTimeInMills(long timeInMills, int hours) {
        // Negative hours move the time back. Calendar carries over into days, months and years as
        // needed, in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMills);
        calendar.add(Calendar.HOUR, hours);
        return calendar.getTimeInMillis();
    }

    /**
     * Moves by whole calendar days in the default time zone, then zeroes hour, minute and second.
     * MILLISECOND is not set, so it stays as in the input: 14:30:15.250 on the 5th with addDays 1
     * gives 00:00:00.250 on the 6th.
     */
    public static long getCalendarZeroClockOfAddDayInMills(long timeInMills, int addDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMills);
        calendar.add(Calendar.DAY_OF_MONTH, addDays);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static int getNetWorkState(Context context) {
        if (context == null) {
            DebugLog.w(TAG, "getNetWorkState, context is null, return");
            return NETWORK_NONE;
        }

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            DebugLog.w(TAG, "getNetWorkState, get service is null, return");
            return NETWORK_NONE;
        }

        // Only a connected Wi-Fi or mobile network counts. A connected network of any other type
        // falls through to NETWORK_NONE, so isNetworkConnected reports false for it.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            int type = info.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                return NETWORK_MOBILE;
            }
        }
        return NETWORK_NONE;
    }

    public static boolean isNetworkConnected(Context context) {
        int networkType = getNetWorkState(context);
        return networkType == NETWORK_WIFI || networkType == NETWORK_MOBILE;
    }

    /**
     * Empty input and a parse failure both return 0, so a result of 0 cannot be told apart from
     * the epoch itself. A null timeZone keeps the formatter's default zone.
     */
    public static long formatTimeToMills(String data, TimeZone timeZone, String timeFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.US);

        if (timeZone != null) {
            sdf.setTimeZone(timeZone);
        }
        long timeMills = 0;
        if (!TextUtils.isEmpty(data)) {
            try {
                timeMills = sdf.parse(data).getTime();
            } catch (ParseException e) {
                DebugLog.e(TAG, "formatTimeToMills data  error = " + e);
            }

        }
        return timeMills;
    }

    public static void setText(TextView textView, String text) {
        if (textView == null) {
            DebugLog.w(TAG, "setText, textView is null, return, caller = ");
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            return;
        }
        // Every occurrence of the substring "null" is removed, not only whole words, before
        // trimming. "null null" therefore hides the view just as an empty string does.
        String finalText = text.replace("null", "").trim();
        if (TextUtils.isEmpty(finalText)) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(finalText);
    }

    /**
     * A null or empty pattern returns null instead of a string. A null zone keeps the default
     * zone.
     */
    public static String formatDateTime(long timeMills, TimeZone timeZone, String timeFormat) {
        if (TextUtils.isEmpty(timeFormat)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(timeFormat, Locale.US);
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
        return format.format(new Date(timeMills));
    }

    /**
     * An unknown key returns "", which formatDateTime treats as no pattern and answers with null.
     */
    public static String getDateFormatString(int formatTypeonStamp) {
        String format = "";
        switch (formatTypeonStamp) {
            case FORMAT_DATE_TIME_ENG_ONLINE_DELIVERY:
                format = "EEEE, MMMdd, yyyy";
                break;
            case FORMAT_DATE_TIME_ENG_DIV:
                format = "MMM dd" + FORMAT_DATE_TIME_DIV_MARK + "HH:mm";
                break;
            case FORMAT_DATE_TIME_CN_DIV:
                format = "MM月dd日" + FORMAT_DATE_TIME_DIV_MARK + "HH:mm";
                break;
            case FORMAT_DATE_TIME_ENG_MOVIE_DATE:
                format = "MMM dd HH:mm";
                break;
            case FORMAT_DATE_TIME_CN_SIMPLE:
                format = "MM月dd日 HH:mm";
                break;
            default:
                break;
        }
        return format;
    }

    public static String emptyStringIfEmpty(String input) {
        return TextUtils.isEmpty(input) ? "" : input;
    }

    /**
     * MD5摘要
     *
     * @param content 摘要内容
     * @return 十六进制字符串
     */
    public static String getMD5Str(String content) {
        // Null or empty input returns "" without hashing. "" is also the result when either
        // exception is caught.
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        String md5Str = "";
        try {
            byte[] uniqueBytes = content.getBytes(RSA_CODE);
            MessageDigest mdsTemp = MessageDigest.getInstance("MD5");
            mdsTemp.update(uniqueBytes);
            byte[] digest = mdsTemp.digest();
            md5Str = toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            DebugLog.e(TAG, "getMD5Str, NoSuchAlgorithmException: ", e);
        } catch (UnsupportedEncodingException e) {
            DebugLog.e(TAG, "getMD5Str, UnsupportedEncodingException: ", e);
        }
        return md5Str;
    }

    /**
     * Each byte is masked to 0..255 and written as two lowercase hex digits, with a zero added
     * below 16: byte -1 gives 255 and "ff", and byte 10 gives "a", padded to "0a". A 16-byte MD5
     * digest thus yields 32 characters.
     */
    private static String toHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            DebugLog.e(TAG, "toHex input is empty, return");
            return "";
        }

        StringBuilder sb = new StringBuilder();
        int num = 0;
        for (byte aByte : bytes) {
            num = aByte & MD5_HEX_FF;
            if (num < MD5_FORMAT_HEX) {
                sb.append("0");
            }
            sb.append(Integer.toString(num, MD5_FORMAT_HEX));
        }
        return sb.toString();
    }

    public static boolean getChildrenSpace(Context context) {
        if (context == null) {
            return false;
        }
        // Reads a global setting with default 0, so a missing setting means off. Only the exact
        // value 1 counts as on.
        int childrenModeOn = Settings.Global.getInt(context.getContentResolver(), AssistantUtil.CHILDREN_MODE, 0);
        return (childrenModeOn == 1);
    }

    /**
     * Returns without change when res or textView is null or the id is negative.
     */
    public static void setSuitableFontSize(Resources res, TextView textView, int dimenResId, int fontLimitDimenResId) {
        if (res == null || textView == null || dimenResId < 0) {
            return;
        }
        float scaledDensity = res.getConfiguration().fontScale;
        boolean isNotFoundException = false;
        Resources.NotFoundException notFoundException = null;
        try {
            // Probes that the dimension exists. A missing resource is logged, and the view keeps
            // its current size.
            res.getDimensionPixelSize(dimenResId);
        } catch (Resources.NotFoundException e) {
            notFoundException = e;
            isNotFoundException = true;
        }
        if (isNotFoundException) {
            DebugLog.e(TAG, "setSuitableFontSize, e = " + notFoundException + ", caller = ");
            return;
        }
        // Applies the unrounded pixel value from getDimension, in pixels, so no further scaling
        // happens on top.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(dimenResId));
    }

    /**
     * Strips every space from the literal and loads the resulting class name. Any exception ends
     * the process through System.exit(0).
     */
    public static void checkPkg() {
        try {
            String str = "n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . u t i l s . A s s i s t a n t U t i l "
                    .replace(" ", "");
            Class.forName(str);
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
