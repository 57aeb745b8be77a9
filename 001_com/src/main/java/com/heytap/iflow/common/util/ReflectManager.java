/*
 * Calls hidden or internal framework APIs through reflection. These cover menu builders,
 * SystemProperties, TrafficStats thread tagging, mobile data, SearchManager, InputMethodManager
 * and public static fields named by a string. The three internal classes are looked up once in a
 * static block. Each wrapper looks up its method again on every call, catches any Throwable, logs
 * it and returns null, false, 0 or nothing, so callers must accept these fallback values. All
 * members are static, and the constructor is private.
 */
package com.heytap.iflow.common.util;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.provider.Browser;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.heytap.iflow.common.log.Log;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectManager {

    public static final String TAG = "ReflectManager";

    /**
     * Each of these is null when its class was not found. The wrappers that depend on one return
     * their fallback value at once in that case.
     */
    private static final Class<?> sClassContextMenuBuilder;
    private static final Class<?> sClassMenuBuilder;
    private static final Class<?> sClassSystemProperties;

    /**
     * Builds the menu through the constructor that takes a Context. A failed constructor lookup or
     * cast is logged, and the method returns null.
     */
    public static ContextMenu newContextMenuBuilder(Context context) {
        if (sClassContextMenuBuilder == null) {
            return null;
        }
        try {
            final Constructor<?> constructor = sClassContextMenuBuilder
                    .getConstructor(Context.class);
            Object menu = constructor.newInstance(context);
            return (ContextMenu) menu;
        } catch (Throwable e) {
            Log.w(TAG, "newContextMenuBuilder", e);
            return null;
        }
    }

    /**
     * The method is looked up on ContextMenuBuilder, not on the menu's runtime class, so a menu of
     * another class makes invoke throw, which is logged, and the result is false. A Boolean result
     * is converted back through its string form.
     */
    public static boolean MenuBuilder_performMenuItemSelected(ContextMenu menu, MenuItem key,
            final int flags) {
        if (sClassContextMenuBuilder == null) {
            return false;
        }
        try {
            final Method method = sClassContextMenuBuilder.getMethod("performItemAction",
                    MenuItem.class, int.class);

            final Object ret = method.invoke(menu, key, flags);
            if (ret instanceof Boolean) {
                return Boolean.valueOf(ret.toString());
            }
        } catch (Throwable e) {
            Log.w(TAG, "performMenuItemSelected", e);
        }
        return false;
    }

    /**
     * Returns null, not an empty string, when the class is missing or the call throws. Failures
     * are logged only at verbose level.
     */
    public static String SystemProperties_get(String key) {
        if (sClassSystemProperties == null) {
            return null;
        }
        try {
            final Method method = sClassSystemProperties.getMethod("get", String.class);
            return (String) method.invoke(null, key);
        } catch (Throwable e) {
            Log.v(TAG, "SystemProperties_get", e);
        }
        return null;
    }

    /**
     * A failed set is logged and otherwise ignored, so the caller gets no signal of failure.
     */
    public static void SystemProperties_set(String key, String value) {
        if (sClassSystemProperties == null) {
            return;
        }
        try {
            final Method method = sClassSystemProperties.getMethod("set", String.class,
                    String.class);
            method.invoke(null, key, value);
        } catch (Throwable e) {
            Log.v(TAG, "SystemProperties_set", e);
        }

    }

    /**
     * menu is typed as Object so any menu builder instance can be passed. The invoke fails, and is
     * logged, when the instance is not a MenuBuilder.
     */
    public static void MenuBuilder_setCurrentMenuInfo(
            Object menu, ContextMenu.ContextMenuInfo menuInfo) {
        if (sClassMenuBuilder == null) {
            return;
        }
        try {
            Method method = sClassMenuBuilder.getMethod(
                    "setCurrentMenuInfo", ContextMenu.ContextMenuInfo.class);
            method.invoke(menu, menuInfo);
        } catch (Throwable e) {
            Log.v(TAG, "MenuBuilder_setCurrentMenuInfo", e);
        }
    }

    /**
     * Calls the hidden TrafficStats method that sets the uid for the current thread's traffic.
     * Like clearThreadStatsUid below, it only logs a failure.
     */
    public static void TrafficStats_setThreadStatsUid(int uid) {
        try {
            final Method method = TrafficStats.class.getMethod("setThreadStatsUid",
                    int.class);
            method.invoke(null, uid);
        } catch (Throwable e) {
            Log.v(TAG, "TrafficStats_setThreadStatsUid", e);
        }
    }

    public static void TrafficStats_clearThreadStatsUid() {
        try {
            final Method method = TrafficStats.class.getMethod("clearThreadStatsUid");
            method.invoke(null);
        } catch (Throwable e) {
            Log.v(TAG, "TrafficStats_clearThreadStatsUid", e);
        }
    }

    /**
     * The method is looked up on ConnectivityManager itself. A missing method or a refused call is
     * logged at verbose level, and nothing else happens.
     */
    public static void ConnectivityManager_setMobileDataEnabled(ConnectivityManager mgr, boolean enabled) {
        try {
            final Method method = ConnectivityManager.class.getMethod("setMobileDataEnabled",
                    boolean.class);
            method.invoke(mgr, enabled);
        } catch (Throwable e) {
            Log.v(TAG, "ConnectivityManager_setMobileDataEnabled", e);
        }
    }

    /**
     * Returns null when the hidden method is missing or throws.
     */
    public static File Context_getSharedPrefsFile(Context context, String name) {
        try {
            final Method method = Context.class.getMethod("getSharedPrefsFile",
                    String.class);
            return (File) method.invoke(context, name);
        } catch (Throwable e) {
            Log.v(TAG, "Context_getSharedPrefsFile", e);
        }
        return null;
    }


    public static ComponentName SearchManager_getWebSearchActivity(SearchManager searchManager) {
        try {
            final Method method = SearchManager.class.getMethod("getWebSearchActivity");
            return (ComponentName) method.invoke(searchManager);
        } catch (Throwable e) {
            Log.v(TAG, "SearchManager_getWebSearchActivity", e);
        }
        return null;
    }

    public static Cursor SearchManager_getSuggestions(SearchManager manager,
            SearchableInfo searchable, String query) {
        try {
            final Method method = SearchManager.class.getMethod("getSuggestions",
                    SearchableInfo.class, String.class);
            return (Cursor) method.invoke(manager, searchable, query);
        } catch (Throwable e) {
            Log.v(TAG, "SearchManager_getSuggestions", e);
        }
        return null;
    }

    /**
     * Splits at the last dot into a class name and a field name. The class part goes to
     * Class.forName, so nested classes need '$': "android.R$attr.foo" reads field "foo" of class
     * "android.R$attr". A missing dot, a missing class, a trailing dot, or a missing or non-int
     * field all give 0, which looks the same as a field whose value is 0.
     */
    public static int getIntField(String classNameWithField) {
        int index = classNameWithField.lastIndexOf('.');
        if (index == -1) {
            return 0;
        }
        String className = classNameWithField.substring(0, index);
        Class<?> clazz = findClass(className);
        if (clazz == null) {
            return 0;
        }
        // With a trailing dot, index + 1 equals the length, so fieldName is null and the method
        // returns 0 on the next check.
        String fieldName = index + 1 < classNameWithField.length()
                ? classNameWithField.substring(index + 1) : null;
        if (TextUtils.isEmpty(fieldName)) {
            return 0;
        }
        try {
            Field field = clazz.getField(fieldName);
            if (field != null) {
                return field.getInt(null);
            }
        } catch (Throwable e) {
            Log.v(TAG, "getIntField", e);
        }
        return 0;
    }

    /**
     * Uses the same split as getIntField. A missing dot, a missing class or any failure, including
     * a field that is not an int[], gives an empty array. A trailing dot, or a field holding null,
     * gives null instead.
     */
    public static int[] getFieldObject(String classNameWithField) {
        int index = classNameWithField.lastIndexOf('.');
        if (index == -1) {
            return new int[0];
        }
        String className = classNameWithField.substring(0, index);
        Class<?> clazz = findClass(className);
        if (clazz == null) {
            return new int[0];
        }
        String fieldName = index + 1 < classNameWithField.length()
                ? classNameWithField.substring(index + 1) : null;
        if (TextUtils.isEmpty(fieldName)) {
            return null;
        }

        try {
            Field field = clazz.getField(fieldName);
            return field != null ? (int[]) field.get(null) : null;
        } catch (Throwable e) {
            Log.v(TAG, "getFieldObject", e);
        }
        return new int[0];
    }

    /**
     * Calls the hidden focusIn on the given manager for the view; failures are only logged.
     */
    public static void InputMethodManager_focusIn(InputMethodManager imm, View view) {
        try {
            final Method method = InputMethodManager.class.getMethod("focusIn", View.class);
            method.invoke(imm, view);
        } catch (Throwable e) {
            Log.v(TAG, "InputMethodManager_focusIn", e);
        }
    }

    /**
     * Falls back to the literal "share_favicon" when the field is absent or reading it throws,
     * including when the field's value is null.
     */
    public static String getBrowserExtraShareFavicon() {
        try {
            final Field field = Browser.class.getField("EXTRA_SHARE_FAVICON");
            return field.get(null).toString();
        } catch (Throwable e) {
            Log.v(TAG, "getBrowserExtraShareFavicon", e);
        }
        return "share_favicon";
    }

    private ReflectManager() {
    }

    /**
     * Only ClassNotFoundException is caught and turned into null. Other errors from Class.forName,
     * such as linkage errors, propagate to the caller, here the static block.
     */
    private static Class<?> findClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    static {
        // Runs once at class initialization, before the checkPkg block below, because static
        // initializers run in the order they appear. The wrappers reuse these results.
        sClassContextMenuBuilder = findClass("com.android.internal.view.menu.ContextMenuBuilder");
        sClassMenuBuilder = findClass("com.android.internal.view.menu.MenuBuilder");
        sClassSystemProperties = findClass("android.os.SystemProperties");
    }

    /**
     * Loads this class by its name with the spaces removed and exits the process with status 0 if
     * the lookup throws.
     */
    @CheckPackageClassName
    public static void checkPkg() {
        String clsPath = "c o m . h e y t a p . i f l o w . c o m m o n . u t i l . R e f l e c t M a n a g e r"
                .replace(" ", "");
        try {
            Class.forName(clsPath);
        } catch (Exception ex) {
            System.exit(0);
        }
    }

    static {
        checkPkg();
    }
}
