package com.heytap.iflow.common.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.heytap.iflow.common.ThreadPool;

import java.io.Closeable;
import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * General helpers for URLs, ranges, text highlighting, intents and dialogs.
 */
public class Utils {
    /**
     * Appends the query fragment str2 with "?" when str has no query yet, else with "&" unless str
     * already ends in "&". Example: "a?x=1" with "y=2" gives "a?x=1&y=2". Throws on a null str.
     */
    public static String joinParams(String str, String str2) {
        if (str.contains("?")) {
            return str.endsWith("&") ? String.format("%s%s", new Object[]{str, str2}) : String.format("%s&%s", new Object[]{str, str2});
        }
        return String.format("%s?%s", new Object[]{str, str2});
    }

    public static <T> boolean isNullOrEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

    public static <T> boolean isNullOrEmpty(T[] tArr) {
        return tArr == null || tArr.length == 0;
    }

    public static boolean isNullOrEmpty(byte[] bArr) {
        return bArr == null || bArr.length == 0;
    }

    /**
     * Returns j limited to the range [j2, j3]. If j2 > j3 the result is always j2.
     */
    public static long clamp(long j, long j2, long j3) {
        return Math.max(j2, Math.min(j3, j));
    }

    public static int clamp(int i, int i2, int i3) {
        return Math.max(i2, Math.min(i3, i));
    }

    public static float clamp(float f, float f2, float f3) {
        return Math.max(f2, Math.min(f3, f));
    }

    /**
     * Colours only the first case-insensitive match of str2. Returns plain str when either
     * argument is empty or nothing matches.
     */
    public static CharSequence highlightText(String str, String str2, int i) {
        int i2;
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
            return str;
        }
        SpannableString spannableString = new SpannableString(str);
        int indexOfIgnoreCase = StringUtils.indexOfIgnoreCase(str, str2);
        if (indexOfIgnoreCase != -1) {
            i2 = indexOfIgnoreCase + str2.length();
        } else {
            i2 = indexOfIgnoreCase;
        }
        if (indexOfIgnoreCase != -1) {
            // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not
            // coloured.
            spannableString.setSpan(new ForegroundColorSpan(i), indexOfIgnoreCase, i2, 33);
        }
        return spannableString;
    }

    /**
     * Removes the first '<' and the first '>' and colours the text that was between them. Example:
     * "ab<cd>e" becomes "abcde" with "cd" coloured over indices 2 to 4.
     */
    public static CharSequence getHighlight(String str, int i) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        int indexOf = str.indexOf(60);
        int indexOf2 = str.indexOf(62);
        if (indexOf != -1 && indexOf2 != -1 && indexOf2 > indexOf) {
            String substring = str.substring(0, indexOf);
            String substring2 = str.substring(indexOf + 1, indexOf2);
            String substring3 = str.substring(indexOf2 + 1);
            StringBuilder sb = new StringBuilder();
            sb.append(substring);
            sb.append(substring2);
            sb.append(substring3);
            String sb2 = sb.toString();
            SpannableString spannableString = new SpannableString(sb2);
            // The end is indexOf2 - 1 because removing '<' shifts every later character left by
            // one.
            spannableString.setSpan(new ForegroundColorSpan(i), indexOf, indexOf2 - 1, 33);
            return spannableString;
        }
        return str;
    }

    /**
     * Writes the start of the calendar's day and the start of the next day into jArr[0] and
     * jArr[1]. The calendar is modified and left at the next midnight. jArr needs at least two
     * slots.
     */
    public static void getDayTimeMillisRanges(Calendar calendar, long[] jArr) {
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        jArr[0] = calendar.getTimeInMillis();
        // Adding a day instead of 24 hours keeps the range correct on days changed by daylight
        // saving time.
        calendar.add(5, 1);
        jArr[1] = calendar.getTimeInMillis();
    }

    /**
     * Returns the intent itself when its extras can be read. Otherwise returns a copy rebuilt with
     * fillIn, with all extras dropped.
     */
    public static Intent filterIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            // Reading an extra fails when the intent carries data that cannot be unparcelled
            intent.getBooleanExtra("Text", false);
            return intent;
        } catch (Throwable unused) {
            Intent intent2 = new Intent();
            // Putting an extra first makes sure the new intent has an extras bundle before fillIn
            // runs.
            intent2.putExtra("LKFJdlsfjafdosajfdaskhj", "");
            try {
                // 255 covers the first eight fillIn copy flags. A failure here is ignored, so the
                // copy may be left partly filled.
                intent2.fillIn(intent, 255);
            } catch (Throwable unused2) {
            }
            Bundle extras = intent2.getExtras();
            if (extras != null) {
                extras.clear();
            }
            return intent2;
        }
    }

    public static boolean initDirs(String str) {
        if (str.startsWith("file://")) {
            str = str.replaceFirst("file://", "");
        }
        File file = new File(str);
        if (file.exists()) {
            return true;
        }
        return file.mkdirs();
    }

    /**
     * Dismissal must run on the main thread, so calls from other threads are posted there.
     */
    public static void dismissDialog(DialogInterface dialogInterface) {
        if (dialogInterface != null) {
            if (ThreadPool.isMainThread()) {
                dialogInterface.dismiss();
            } else {
                ThreadPool.runOnUiThread(new DismissDialogAction(dialogInterface));
            }
        }
    }

    private static class DismissDialogAction implements Runnable {
        DialogInterface mDialog;

        DismissDialogAction(DialogInterface dialogInterface) {
            this.mDialog = dialogInterface;
        }

        /**
         * An IllegalArgumentException is swallowed because the dialog's window may already be gone
         * by the time the posted action runs.
         */
        public void run() {
            try {
                this.mDialog.dismiss();
            } catch (IllegalArgumentException unused) {
            }
        }
    }

    public static boolean isTrue(Object obj) {
        return obj != null && (obj instanceof Boolean) && ((Boolean) obj).booleanValue();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable unused) {
            }
        }
    }
}
