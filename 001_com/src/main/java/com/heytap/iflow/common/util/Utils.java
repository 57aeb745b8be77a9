package com.heytap.iflow.common.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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
     * Appends the query fragment params with "?" when url has no query yet, else with "&" unless url
     * already ends in "&". Example: "a?x=1" with "y=2" gives "a?x=1&y=2". Throws on a null url.
     */
    public static String joinParams(String url, String params) {
        if (url.contains("?")) {
            return url.endsWith("&") ? String.format("%s%s", new Object[]{url, params}) : String.format("%s&%s", new Object[]{url, params});
        }
        return String.format("%s?%s", new Object[]{url, params});
    }

    public static <T> boolean isNullOrEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

    public static <T> boolean isNullOrEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNullOrEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    /**
     * Returns value limited to the range [min, max]. If min > max the result is always min.
     */
    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Colours only the first case-insensitive match of keyword. Returns plain text when either
     * argument is empty or nothing matches.
     */
    public static CharSequence highlightText(String text, String keyword, int color) {
        int end;
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString spannableString = new SpannableString(text);
        int indexOfIgnoreCase = StringUtils.indexOfIgnoreCase(text, keyword);
        if (indexOfIgnoreCase != -1) {
            end = indexOfIgnoreCase + keyword.length();
        } else {
            end = indexOfIgnoreCase;
        }
        if (indexOfIgnoreCase != -1) {
            // Exclusive at both ends, so text inserted at either edge is not
            // coloured.
            spannableString.setSpan(new ForegroundColorSpan(color), indexOfIgnoreCase, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Removes the first '<' and the first '>' and colours the text that was between them. Example:
     * "ab<cd>e" becomes "abcde" with "cd" coloured over indices 2 to 4.
     */
    public static CharSequence getHighlight(String text, int color) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        int openIndex = text.indexOf(60);
        int closeIndex = text.indexOf(62);
        if (openIndex != -1 && closeIndex != -1 && closeIndex > openIndex) {
            String head = text.substring(0, openIndex);
            String marked = text.substring(openIndex + 1, closeIndex);
            String tail = text.substring(closeIndex + 1);
            StringBuilder sb = new StringBuilder();
            sb.append(head);
            sb.append(marked);
            sb.append(tail);
            SpannableString spannableString = new SpannableString(sb.toString());
            // The end is closeIndex - 1 because removing '<' shifts every later character left by
            // one.
            spannableString.setSpan(new ForegroundColorSpan(color), openIndex, closeIndex - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        return text;
    }

    /**
     * Writes the start of the calendar's day and the start of the next day into range[0] and
     * range[1]. The calendar is modified and left at the next midnight. range needs at least two
     * slots.
     */
    public static void getDayTimeMillisRanges(Calendar calendar, long[] range) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        range[0] = calendar.getTimeInMillis();
        // Adding a day instead of 24 hours keeps the range correct on days changed by daylight
        // saving time.
        calendar.add(Calendar.DATE, 1);
        range[1] = calendar.getTimeInMillis();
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
            Intent copy = new Intent();
            // Putting an extra first makes sure the new intent has an extras bundle before fillIn
            // runs.
            copy.putExtra("LKFJdlsfjafdosajfdaskhj", "");
            try {
                // 255 covers the first eight fillIn copy flags. A failure here is ignored, so the
                // copy may be left partly filled.
                copy.fillIn(intent, 255);
            } catch (Throwable unused2) {
            }
            Bundle extras = copy.getExtras();
            if (extras != null) {
                extras.clear();
            }
            return copy;
        }
    }

    public static boolean initDirs(String path) {
        if (path.startsWith("file://")) {
            path = path.replaceFirst("file://", "");
        }
        File file = new File(path);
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
