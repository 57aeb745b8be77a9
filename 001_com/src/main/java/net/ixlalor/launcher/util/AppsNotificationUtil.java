/*
 * Keeps a process-wide set of AppNotificationKeys and mirrors it in a shared preference as the
 * keys' strings joined with ";". The first call to createKey, add, addList, remove or removeList
 * loads the set through getList. Loading drops invalid entries and entries older than a past-due
 * duration. Every mutation then rewrites the whole preference from the in-memory set. The class
 * also has helpers that read the key stored on a launcher item and build padding strings measured
 * with a Paint.
 */
package net.ixlalor.launcher.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Paint;
import android.os.Process;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Pair;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.ShortcutInfo;
import net.ixlalor.launcher.Utilities;

public class AppsNotificationUtil {
    private static final String TAG = AppsNotificationUtil.class.getSimpleName();
    private static final String PREF_APPS_TO_TAG_INSTALL_NOTIFICATION =
            "apps_to_tag_install_notification";
    private static final String PREF_APPS_TO_TAG_INSTALL_PAST_DUE =
            "apps_to_tag_install_past_due";
    /**
     * Read from preferences on the first getList call and cached after that, with -1 meaning not
     * read yet, so later changes to that preference are not seen.
     */
    private static long pastDueMillis = -1;
    /**
     * Set only by getList, so ensureLoaded triggers a load just once per process.
     */
    private static boolean initialized = false;
    /**
     * Copy-on-write, so the loops in createKey and saveList run over a snapshot while other calls
     * change the set. The set deduplicates with equals, which compares package and user.
     */
    private static final Set<AppNotificationKey> keys = new CopyOnWriteArraySet<>();

    private static String repeat(CharSequence inputStr, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(inputStr);
        }
        return sb.toString();
    }

    private static long getPastDueDuration(Context context) {
        SharedPreferences prefs = Utilities.getPrefs(context);
        // The default is 15*24*60*60*1000 = 1,296,000,000 ms, which is 15 days. The product still
        // fits in an int before it is widened to long.
        return prefs.getLong(PREF_APPS_TO_TAG_INSTALL_PAST_DUE,15*24*60*60*1000);
    }

    /**
     * Returns null for an app that belongs to any user other than this process's user. For the
     * current user it reuses the stored key, or creates one stamped with the current time and
     * persists it.
     */
    public static AppNotificationKey createKey(Context context, LauncherActivityInfo appInfo){
        ensureLoaded(context);
        AppNotificationKey key = null;
        UserHandle user = appInfo.getUser();
        if (user.equals(Process.myUserHandle())) {
            // Because of equals-based deduplication, at most one key can match even though the
            // loop does not break.
            for (AppNotificationKey k : keys) {
                String appPackage = appInfo.getComponentName().getPackageName();
                boolean userEquals = k.user.equals(user);
                if (TextUtils.equals(k.packageName, appPackage) && userEquals) {
                    key = k;
                }
            }
            Logger.d(TAG, "createKey# new: %b, key: %s", (key == null), key);
            if (key == null) {
                key = new AppNotificationKey(appInfo.getComponentName().getPackageName(), user);
                add(context, key);
            }
        }
        return key;
    }

    private  static void ensureLoaded(Context context) {
        if (!initialized) {
            getList(context);
        }
    }

    /**
     * Rebuilds the set from the preference on every call and returns the shared live set, not a
     * copy. Expired or invalid entries dropped here leave the stored string only at the next save.
     */
    public static Set<AppNotificationKey> getList(Context context) {
        initialized = true;
        if (pastDueMillis == -1) {
            pastDueMillis = getPastDueDuration(context);
        }
        if(!keys.isEmpty()) {
            keys.clear();
        }

        SharedPreferences prefs = Utilities.getPrefs(context);
        String list = prefs.getString(PREF_APPS_TO_TAG_INSTALL_NOTIFICATION, "");
        if (TextUtils.isEmpty(list)) {
            return keys;
        }
        String[] items = TextUtils.split(list, ";");
        for (String item : items) {
            // Skips blank entries and the literal "null".
            if (TextUtils.isEmpty(item) || TextUtils.equals(item, "null")) {
                continue;
            }
            AppNotificationKey appNotificationKey = new AppNotificationKey(context, item);
            if (!appNotificationKey.isValid()) {
                Logger.d(TAG, "The app notification key is invalid. %s",item);
                continue;
            }
            // With the 15-day default, an entry stamped exactly 15 days ago or earlier is dropped,
            // and one stamped 14 days ago is kept.
            boolean isTimeOver = System.currentTimeMillis() - appNotificationKey.installTimestamp >= pastDueMillis;
            if (isTimeOver) {
                Logger.d(TAG, "The app notification key is past due. %s",appNotificationKey);
                continue;
            }
            keys.add(appNotificationKey);
        }
        return keys;
    }

    public static void add(Context context, AppNotificationKey key) {
        ensureLoaded(context);
        // A key with the same package and user as a stored key is not added, so the older
        // timestamp stays.
        keys.add(key);
        saveList(context);
    }

    public static void addList(Context context, List<AppNotificationKey> keyList) {
        ensureLoaded(context);
        keys.addAll(keyList);
        saveList(context);
    }

    public static void remove(Context context, AppNotificationKey key) {
        ensureLoaded(context);
        keys.remove(key);
        saveList(context);
    }

    public static void removeList(Context context, List<AppNotificationKey> keyList) {
        ensureLoaded(context);
        keys.removeAll(keyList);
        saveList(context);
    }

    private static void saveList(Context context) {
        SharedPreferences.Editor editor = Utilities.getPrefs(context).edit();
        Logger.d(TAG, "saveList# " + TextUtils.join(";", keys));
        // An empty set removes the preference, so the next getList returns early on the empty
        // default. apply() writes asynchronously.
        if (keys.isEmpty()) {
            editor.remove(PREF_APPS_TO_TAG_INSTALL_NOTIFICATION).apply();
        } else {
            editor.putString(PREF_APPS_TO_TAG_INSTALL_NOTIFICATION,
                    TextUtils.join(";", keys)).apply();
        }
    }

    /**
     * Returns null for a null item and for any type other than ShortcutInfo or AppInfo.
     */
    public static AppNotificationKey getNotification(ItemInfo info) {
        AppNotificationKey key = null;
        if (info instanceof ShortcutInfo) {
            key = ((ShortcutInfo)info).appNotificationKey;
        } else if (info instanceof AppInfo) {
            key = ((AppInfo)info).appNotificationKey;
        }
        return key;
    }

    /**
     * Repeats tag count times and pairs the result with its measured width. For example, "ab" with
     * count 3 gives "ababab".
     */
    public static Pair<String, Float> padWordAndWidth(
            Paint textPaint, CharSequence tag, int count) {
        String word = repeat(tag, count);
        Float widthF = textPaint.measureText(word);
        return Pair.create(word, widthF);
    }

    public static CharSequence padSpaces(
            CharSequence text, Paint textPaint, int width) {
        Pair<String, Float> space = padWordAndWidth(textPaint, " ", 1);
        // This is a float division rounded to the nearest count. For example, width 20 with a
        // 6-pixel space gives round(3.33) = 3 spaces in front of text.
        int count = Math.round(width / (space.second));
        return repeat(space.first, count) + text;
    }

}
