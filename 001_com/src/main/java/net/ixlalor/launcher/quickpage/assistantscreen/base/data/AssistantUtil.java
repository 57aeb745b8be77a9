/*
 * Static helpers shared by the assistant-screen cards: string keys for each card supplier type,
 * time formatting and parsing with a given pattern and zone, splitting a formatted date and time
 * on a divider, network-type and children-mode checks through system services, and TextView
 * helpers that hide a view whose text ends up empty. Every formatting helper builds a new
 * SimpleDateFormat with Locale.US, so callers share no formatter state. getDateFormatString
 * supplies patterns whose "###" mark is the divider that divideFormatDateTime splits on, giving a
 * date part and a time part. Loading the class runs checkPkg before any helper can be used.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.data;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;

/**
 * Util for assistant.
 */

public class AssistantUtil {

    public static final String TAG = "AssistantUtil";

    public static final String SUPPLIER_TYPE_COMMUTE = "SUPPLIER_TYPE_COMMUTE";
    /**
     * 快递.
     */
    public static final String SUPPLIER_TYPE_EXPRESSAGE = "SUPPLIER_TYPE_EXPRESSAGE";

    /**
     * 天气.
     */
    public static final String SUPPLIER_TYPE_WEATHER = "SUPPLIER_TYPE_WEATHER";

    /**
     * 收藏.
     */
    public static final String SUPPLIER_TYPE_FAVORITE = "SUPPLIER_TYPE_FAVORITE";

    public static final String SUPPLIER_TYPE_NOTE = "SUPPLIER_TYPE_NOTE";

    public static final String SUPPLIER_TYPE_SCENERY = "SUPPLIER_TYPE_SCENERY";

    public static final String SUPPLIER_TYPE_CONTACT = "SUPPLIER_TYPE_FRE_CONTACT";

    public static final String SUPPLIER_TYPE_SHORTCUTS = "SUPPLIER_TYPE_FRE_SHORTCUTS";

    public static final String SUPPLIER_TYPE_WIFI = "SUPPLIER_TYPE_WIFI";

    /**
     * 收藏股票.
     */
    public static final String SUPPLIER_TYPE_STOCK = "SUPPLIER_TYPE_STOCK";

    public static final String SUPPLIER_TYPE_TRAFFIC_CONDITION = "SUPPLIER_TYPE_TRAFFIC_CONDITION";

    public static final String SUPPLIER_TYPE_ALIPAY_SERVICES = "SUPPLIER_TYPE_ALIPAY_SERVICES";

    /**
     * 新闻.
     */
    public static final String SUPPLIER_TYPE_NEWS = "SUPPLIER_TYPE_NEWS";

    /**
     * 国内旅游.
     */
    public static final String SUPPLIER_TYPE_DOMESTIC_TOUR = "SUPPLIER_TYPE_DOMESTIC_TOUR";

    /**
     * 海外旅游.
     */
    public static final String SUPPLIER_TYPE_ABROAD = "SUPPLIER_TYPE_ABROAD";

    /**
     * 找车位.
     */
    public static final String SUPPLIER_TYPE_SEARCH_CAR = "SUPPLIER_TYPE_SEARCH_CAR";

    public static final String SUPPLIER_TYPE_ADVISE = "SUPPLIER_TYPE_ADVISE";

    /**
     * 支持的事件服务.
     */
    public static final String SUPPLIER_TYPE_SCENESERVICE = "SUPPLIER_TYPE_SCENESERVICE";

    public static final String SUPPLIER_TYPE_MEMORIES = "SUPPLIER_TYPE_MEMORIES";

    /**
     * 待办事件.
     */
    public static final String SUPPLIER_TYPE_AGENDA = "SUPPLIER_TYPE_AGENDA";

    public static final String SUPPLIER_TYPE_STEP = "SUPPLIER_TYPE_STEP";
    public static final String SUPPLIER_TYPE_TRAVEL = "SUPPLIER_TYPE_TRAVEL";

    public static final long DISAPPEAR_TIME_STAMP = -1;
    /**
     * Matches the 0 that formatTimeToMills returns for empty or unparsable input.
     */
    public static final long INVALID_TIME_STAMP = 0;

    /**
     * Return values of getNetWorkState; isNetworkConnected counts only MOBILE and WIFI as
     * connected.
     */
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;

    /**
     * Placed between date and time by the ENG_DIV and CN_DIV patterns, so the same mark passed as
     * divider splits the formatted text back into two parts.
     */
    public static final String FORMAT_DATE_TIME_DIV_MARK  = "###";
    /**
     * Type keys for getDateFormatString; any other int gets an empty pattern.
     */
    public static final int FORMAT_DATE_TIME_ENG_ONLINE_DELIVERY = 1;
    public static final int FORMAT_DATE_TIME_ENG_DIV = 2;
    public static final int FORMAT_DATE_TIME_CN_DIV = 3;
    public static final int FORMAT_DATE_TIME_ENG_MOVIE_DATE = 4;
    public static final int FORMAT_DATE_TIME_CN_SIMPLE = 5;

    /**
     * divideDateTime accepts only results with exactly this many parts.
     */
    public static final int DATE_TIME_DIVIDE_LENGTH = 2;

    /**
     * Settings.Global key read by getChildrenSpace, where a stored 1 means the mode is on.
     */
    public static final String CHILDREN_MODE = "children_mode_on";

    /**
     * Used by toHex: the base for hex digits and the mask that turns a signed byte into 0 to 255.
     */
    private static final int MD5_FORMAT_HEX = 16;
    private static final int MD5_HEX_FF = 0xFF;

    public static final int COLOR_TEXT_SIZE_G2 = 2;
    public static final int COLOR_TEXT_SIZE_G3 = 3;
    public static final int COLOR_TEXT_SIZE_G4 = 4;

    static {
        // Runs when the class loads, so if checkPkg exits the process, no helper here is ever
        // reached.
        checkPkg();
    }


    /**
     * divide date time to date and time.
     *
     * @param inDataTime date time string.
     * @param divider divider for date and time.
     * @return date time.
     */
    public static String[] divideDateTime(String inDataTime, String divider) {
        // Null or empty text or divider returns null, so callers must check for null before
        // indexing.
        if ((null == inDataTime) || (0 == inDataTime.length()) || (null == divider) || (0 == divider.length())) {
            return null;
        }
        // Outer whitespace is trimmed first; split treats the divider as a regular expression and
        // drops trailing empty parts, so text ending in the divider yields one part.
        String[] dateTime = inDataTime.trim().split(divider);
        // A missing divider gives one part and a repeated one gives three; both return null rather
        // than a partial array.
        if (DATE_TIME_DIVIDE_LENGTH != dateTime.length) {
            DebugLog.d(TAG, "divideFormatDateTime, num error inDataTime = " + inDataTime);
            dateTime = null;
        }
        return dateTime;
    }

    /**
     * divide date time to date and time.
     *
     * @param time time in millis.
     * @param formatterPattern formatter Pattern for date and time.
     * @param divider divider for date and time.
     * @return date time.
     */
    public static String[] divideFormatDateTime(long time, String formatterPattern, String divider) {
        return divideFormatDateTime(time, formatterPattern, divider, TimeZone.getDefault());
    }

    /**
     * divide date time to date and time.
     *
     * @param time time in millis.
     * @param formatterPattern formatter Pattern for date and time.
     * @param divider divider for date and time.
     * @return date time.
     */
    public static String[] divideFormatDateTime(long time, String formatterPattern, String divider, TimeZone timeZone) {
        // A null zone falls back to the device default, the same zone the three-argument overload
        // passes.
        if (null == timeZone) {
            timeZone = TimeZone.getDefault();
        }
        Date date = new Date(time);
        // Locale.US keeps month and weekday names in English whatever the device language is.
        SimpleDateFormat formatter = new SimpleDateFormat(formatterPattern, Locale.US);
        formatter.setTimeZone(timeZone);
        // With pattern "MMM dd###HH:mm" and divider "###", the formatted text splits into the
        // month-and-day part and a time such as "14:30".
        return divideDateTime(formatter.format(date), divider);
    }

    /**
     * Calendar.add carries across day boundaries, so 23:00 plus 2 hours gives 01:00 of the next
     * day; a negative addHours moves back.
     */
    public static long getCalendarAddHoursTimeInMills(long timeInMills, int addHours) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMills);
        calendar.add(Calendar.HOUR, addHours);
        return calendar.getTimeInMillis();
    }

    /**
     * Moves dayCount days in the default zone (negative goes back), then sets hour, minute and
     * second to zero on that day.
     */
    public static long getCalendarZeroClockOfAddDayInMills(long timeInMills, int dayCount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMills);
        calendar.add(Calendar.DAY_OF_MONTH, dayCount);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * get net work type. such as mobile or wifi.
     *
     * @param context context.
     * @return net work type.
     */
    public static int getNetWorkState(Context context) {
        // A null context, a missing ConnectivityManager or an inactive network all map to
        // NETWORK_NONE.
        if (null == context) {
            DebugLog.w(TAG, "getNetWorkState, context is null, return");
            return NETWORK_NONE;
        }
        ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        if (null == connectivityManager) {
            DebugLog.w(TAG, "getNetWorkState, get service is null, return");
            return NETWORK_NONE;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only a connected active network counts; any type other than wifi or mobile also falls
        // through to NETWORK_NONE.
        if (null != networkInfo && networkInfo.isConnected()) {
            int type = networkInfo.getType();
            if (type == connectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            } else if (type == connectivityManager.TYPE_MOBILE) {
                return NETWORK_MOBILE;
            }
        }
        return NETWORK_NONE;
    }

    /**
     * judge the network is connected.
     *
     * @param context context.
     * @return true for net connected.
     */
    public static boolean isNetworkConnected(Context context) {
        int netState = getNetWorkState(context);
        return (NETWORK_WIFI == netState) || (NETWORK_MOBILE == netState);
    }

    /**
     * Returns 0 for empty data or a ParseException; a null zone leaves the formatter on the device
     * default zone.
     */
    public static long formatTimeToMills(String data, TimeZone timeZone, String formatterPattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(formatterPattern, Locale.US);
        if (null != timeZone) {
            formatter.setTimeZone(timeZone);
        }
        long tTime = 0;
        if (!TextUtils.isEmpty(data)) {
            try {
                Date date = formatter.parse(data);
                tTime = date.getTime();
            } catch (ParseException e) {
                DebugLog.e(TAG, "formatTimeToMills data  error = " + e);
            }
        }
        return tTime;
    }

    /**
     * An empty pattern returns null instead of throwing from the SimpleDateFormat constructor.
     */
    public static String formatDateTime(long millis, TimeZone timeZone, String formatterPattern) {
        if (TextUtils.isEmpty(formatterPattern)) {
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(formatterPattern, Locale.US);
        if (null != timeZone) {
            formatter.setTimeZone(timeZone);
        }
        Date date = new Date(millis);
        return formatter.format(date);
    }

    /**
     * Shows the view only when the text still has content after every "null" substring is removed
     * and the result trimmed; for example "null null" becomes "" and the view is set GONE.
     */
    public static void setText(TextView textView, String text) {
        if (null == textView) {
            DebugLog.w(TAG, "setText, textView is null, return, caller = ");
            return;
        }

        String tText = text;
        if (TextUtils.isEmpty(tText)) {
            textView.setVisibility(View.GONE);
        } else {
            // Removes "null" wherever it appears, including inside words, so "annulled" is shown
            // as "aned".
            tText = tText.replace("null", "");
            tText = tText.trim();
            if (TextUtils.isEmpty(tText)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(tText);
            }
        }
    }

    /**
     * Turns null into "" so callers can concatenate or compare without a null check.
     */
    public static String emptyStringIfEmpty(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text;
    }

    /**
     * Writes each byte as two lowercase hex digits, for example -1 as "ff" and 10 as "0a"; null or
     * empty input gives "".
     */
    private static String toHex(byte[] result) {
        if (null == result || 0 == result.length) {
            DebugLog.e(TAG, "toHex input is empty, return");
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte data : result) {
            int tmp = data & MD5_HEX_FF;
            // Values below 16 print as one digit, so a leading zero keeps every byte two
            // characters wide.
            if (tmp < MD5_FORMAT_HEX) {
                sb.append("0");
            }
            sb.append(Integer.toString(tmp, MD5_FORMAT_HEX));
        }
        return sb.toString();
    }

    /**
     * Returns true only when the stored value is exactly 1; a null context or an absent setting
     * (default 0) gives false.
     */
    public static boolean getChildrenSpace(Context context) {
        boolean isOpen = false;

        if (null == context) {
            return false;
        }
        int state = Settings.Global.getInt(context.getContentResolver(), CHILDREN_MODE, 0);
        if (state == 1) {
            isOpen = true;
        }
        return isOpen;
    }

    public static void setSuitableFontSize(Resources resources, TextView textView, int dimenID, int color) {
        // Null resources or view, or a negative id, leave the view untouched.
        if (null == resources || null == textView || 0 > dimenID) {
            return;
        }

        float fontScale = resources.getConfiguration().fontScale;

        boolean isInvalidDimenID = false;
        // The lookup result is discarded; it only confirms that dimenID names a dimension, and a
        // NotFoundException ends the method without changing the view.
        try {
            resources.getDimensionPixelSize(dimenID);
        } catch (Resources.NotFoundException e) {
            DebugLog.e(TAG, "setSuitableFontSize, e = " + e + ", caller = ");
            isInvalidDimenID = true;
        }

        if (isInvalidDimenID) {
            return;
        }

        // COMPLEX_UNIT_PX makes 16 a raw pixel size, not scaled by density or font settings.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16f);
    }

    /**
     * Looks up a class whose name is the literal with all spaces removed; if the lookup throws,
     * System.exit(0) ends the whole process.
     */
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . A s s i s t a n t U t i l ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * get date format string by time format type.
     *
     * @param type define in AssistantUtil.
     * @return format string.
     */
    public static String getDateFormatString(int type) {
        // Unknown types fall through the switch and return "".
        String formatString = "";
        switch (type) {
            case FORMAT_DATE_TIME_ENG_ONLINE_DELIVERY:
                formatString = "EEEE, MMMdd, yyyy";
                break;
            case FORMAT_DATE_TIME_ENG_DIV:
                // ENG_DIV and CN_DIV insert the divider mark, so their output can be passed
                // through divideFormatDateTime with FORMAT_DATE_TIME_DIV_MARK.
                formatString = "MMM dd" + FORMAT_DATE_TIME_DIV_MARK + "HH:mm";
                break;
            case FORMAT_DATE_TIME_CN_DIV:
                formatString = "MM月dd日" + FORMAT_DATE_TIME_DIV_MARK + "HH:mm";
                break;
            case FORMAT_DATE_TIME_ENG_MOVIE_DATE:
                // ENG_MOVIE_DATE and CN_SIMPLE use a plain space, so splitting them on the mark
                // gives one part and divideDateTime returns null.
                formatString = "MMM dd HH:mm";
                break;
            case FORMAT_DATE_TIME_CN_SIMPLE:
                formatString = "MM月dd日 HH:mm";
                break;
            default:
                break;
        }
        return formatString;
    }
}
