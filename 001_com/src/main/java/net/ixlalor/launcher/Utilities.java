package net.ixlalor.launcher;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixlalor.common.ReflectUtil;
import com.ixlalor.custom.utils.OpCustomizeSettings;
import com.oplus.compat.utils.util.VersionUtils;
import net.ixlalor.launcher.quickpage.util.ShelfUtils;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Various utilities shared amongst the Launcher's classes.
 */
public final class Utilities {

    private static final String TAG = "Launcher.Utilities";

    /**
     * Read once when the class loads; the OS version cannot change while the process runs.
     */
    public static final boolean ATLEAST_OREO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    public static final boolean ATLEAST_MARSHMALLOW = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean ATLEAST_OREO_MR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    public static final boolean ATLEAST_R = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;

    /** The special-edition (NFC card) wallpaper types of the OP8 series. */
    public static final String[] WALLPAPER_LIST_OP8 = {"op8_cust_1", "op8_cust_2", "op8_cust_3"};

    /** The package of the quick-app platform, whose tasks carry each quick app's own label. */
    private static final String QUICK_APP_PKG = "quick_app_pkg";

    /**
     * Held in memory only: each process starts with false and 0 until they are set.
     */
    private static boolean sUserJoinStabilityProgram;
    private static boolean sUserJoinUserExperienceProgram;
    private static int sFullScreenGestureVersion;
    private static DisplayMetrics sDisplayMetrics;
    private static boolean sLauncherRestoring;

    public static String getQuickAppPkg() {
        return QUICK_APP_PKG;
    }

    /** The square of the distance (x, y) spans, for comparing with a squared slop. */
    public static float squaredHypot(float x, float y) {
        // No square root: (3, 4) gives 25, to be compared with slop * slop.
        return x * x + y * y;
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Set while a cloud backup is being restored into the launcher's data directory. */
    public static void setLauncherRestoring(boolean restoring) {
        sLauncherRestoring = restoring;
    }

    public static void killProcess(String reason) {
        // Logged first, since nothing in this process runs after the kill.
        Log.w(TAG, "killProcess: " + reason);
        Process.killProcess(Process.myPid());
    }

    /** Keeps the display metrics of the current configuration for the code that sizes the grid. */
    public static void updateDisplay(Context context) {
        sDisplayMetrics = new DisplayMetrics();
        // setTo copies the values, so this copy holds until updateDisplay runs again.
        sDisplayMetrics.setTo(context.getResources().getDisplayMetrics());
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // Made on first use. After a configuration change it keeps the old values until
        // updateDisplay runs.
        if (sDisplayMetrics == null) {
            updateDisplay(context);
        }
        return sDisplayMetrics;
    }

    /** The real size of the display (system bars included), as if in portrait when portrait is set. */
    public static Point getScreenDimensions(Context context, boolean portrait) {
        Point size = new Point();
        context.getSystemService(WindowManager.class).getDefaultDisplay().getRealSize(size);
        // A 2400 x 1080 landscape size becomes 1080 x 2400. Without portrait, the size is returned
        // as the display reports it.
        if (portrait && size.x > size.y) {
            size.set(size.y, size.x);
        }
        return size;
    }

    /** Width over height of the screen of getScreenDimensions. */
    public static float getScreenAspectRatio(Context context, boolean portrait) {
        Point size = getScreenDimensions(context, portrait);
        // Float division: 1080 / 2400 = 0.45.
        return (float) size.x / size.y;
    }

    public static int getStatusBarHeight(Context context) {
        android.content.res.Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the system has no such dimension.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static ViewGroup.MarginLayoutParams getMarginLayoutParams(ViewGroup.LayoutParams params) {
        // Throws ClassCastException when params have no margins.
        return (ViewGroup.MarginLayoutParams) params;
    }

    public static void setUserJoinStabilityProgram(boolean joined) {
        sUserJoinStabilityProgram = joined;
    }

    public static boolean isUserJoinStabilityProgram() {
        return sUserJoinStabilityProgram;
    }

    public static void setUserJoinUserExperienceProgram(boolean joined) {
        sUserJoinUserExperienceProgram = joined;
    }

    public static boolean isUserJoinUserExperienceProgram() {
        return sUserJoinUserExperienceProgram;
    }

    public static boolean isUserJoinUserExperienceProgram(Context context) {
        return isUserJoinUserExperienceProgram();
    }

    public static void setFullScreenGestureVersion(int version) {
        sFullScreenGestureVersion = version;
    }

    public static int getFullScreenGestureVersion() {
        return sFullScreenGestureVersion;
    }

    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getLauncherVersion(Context context) {
        return getVersion(context);
    }

    /** The version code of an installed package, -1 when it is not installed. */
    public static long getPackageVersion(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** Lets the backup app read and write the file behind uri. */
    public static void setUriPermissionForBackupRestore(Context context, String packageName, Uri uri) {
        context.grantUriPermission(packageName, uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /** 0 when the launcher may not use the network, 1 when it may. */
    public static int getOneplusPermissionState(Context context) {
        // INTERNET is a normal permission, granted at install when the manifest declares it.
        return context.checkSelfPermission(Manifest.permission.INTERNET)
                == PackageManager.PERMISSION_GRANTED ? 1 : 0;
    }

    public static String getSystemProperty(String property, String defaultValue) {
        try {
            // SystemProperties is hidden from apps, so it is reached by reflection.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getter = clazz.getDeclaredMethod("get", String.class);
            String value = (String) getter.invoke(null, property);
            // An unset property reads as "", so an empty value and a failure both give
            // defaultValue.
            if (value != null && !value.isEmpty()) {
                return value;
            }
        } catch (Exception e) {
            Log.d(TAG, "Unable to read system properties");
        }
        return defaultValue;
    }

    private static boolean isProductName(String name) {
        // Locale.ROOT keeps the lower-casing the same in every locale; name must be given in lower
        // case to match.
        return getSystemProperty("ro.product.name", "").toLowerCase(Locale.ROOT).contains(name);
    }

    public static boolean isSpencer() {
        return isProductName("spencer");
    }

    public static boolean isMartin() {
        return isProductName("martin");
    }

    /** A US carrier device with the unified software, as its system feature says. */
    public static boolean isUnifiedDevice() {
        return ReflectUtil.isFeatureSupported("OP_FEATURE_UST_MODE");
    }

    /** The vendor's private password (a second password for hidden content), as its system feature says. */
    public static boolean isPrivatePasswordSupported() {
        return ReflectUtil.isFeatureSupported("OP_FEATURE_PRIVATE_PASSWORD");
    }

    /** The build customized as the red edition, whose layouts differ. */
    public static boolean isRedLayout(Context context) {
        return OpCustomizeSettings.getCustomType() == OpCustomizeSettings.CUSTOM_TYPE.RED;
    }

    /** The vendor's OS 11.3: its app platform on Android 11 or later. */
    public static boolean isOs11_3() {
        return VersionUtils.isOsVersion11_3();
    }

    /** The launcher's theme: 0 light, 1 dark, 2 special (see Themes). */
    public static int getThemeMode(Context context) {
        return net.ixlalor.launcher.util.Themes.getThemeMode(context);
    }

    /** "4a6f" -> {0x4a, 0x6f}. */
    public static byte[] hexStringToByteArray(String hex) {
        // hex holds two digits per byte; a pair that is not hexadecimal throws
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes());
            // BigInteger drops leading zero bytes, and %032x pads the result back to 32 hex
            // digits.
            return String.format("%032x", new BigInteger(1, bytes));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** Whether this launcher is the default home app. */
    public static boolean isDefaultHomeOnePlusLauncher(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        android.content.pm.ResolveInfo info = context.getPackageManager()
                .resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName);
    }

    /** The Canvas wallpaper needs the canvas resources package. */
    public static boolean isCanvasEnabled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.ixlalor.canvasresources", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The special-edition wallpaper types whose NFC card was detected, stored "#"-separated in the settings. */
    public static List<String> getDetectedNFCWallpaperValue(Context context) {
        List<String> values = new ArrayList<>();
        String stored = Settings.System.getString(context.getContentResolver(),
                "detected_customization_nfc_wallpaper");
        if (!TextUtils.isEmpty(stored)) {
            // "a##b" gives [a, b]; null or empty gives an empty list.
            for (String value : stored.split("#")) {
                if (!value.isEmpty()) {
                    values.add(value);
                }
            }
        }
        return values;
    }

    /** The pool the launcher's background tasks run on. */
    public static final java.util.concurrent.ThreadPoolExecutor THREAD_POOL_EXECUTOR =
            new java.util.concurrent.ThreadPoolExecutor(
                    Runtime.getRuntime().availableProcessors() + 1,
                    Runtime.getRuntime().availableProcessors() * 2 + 1,
                    1, java.util.concurrent.TimeUnit.SECONDS,
                    new java.util.concurrent.LinkedBlockingQueue<>());

    /** The context with the system's current locales, for labels read after the locale changed. */
    public static Context getLocaleContext(Context context) {
        // A copy, so the context's own configuration is left unchanged.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocales(Resources.getSystem().getConfiguration().getLocales());
        return context.createConfigurationContext(config);
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("net.ixlalor.launcher.prefs", Context.MODE_PRIVATE);
    }

    /** Whether a swipe up opens the drawer's quick search (drawer management). */
    public static boolean isAllAppsQuickSearchEnable(Context context) {
        return PreferencesHelper.allAppsSearchEnable(context);
    }

    /** Whether the system shows notification dots on app icons (Settings, notifications). */
    public static boolean hasNotificationBadge(Context context) {
        // An unset value counts as on (1).
        return Settings.Secure.getInt(context.getContentResolver(), "notification_badging", 1) == 1;
    }

    /** Records that the user dismissed the quick search tip. */
    public static void setQuickSearchTipDismissed(Context context) {
        getPrefs(context).edit().putBoolean("quick_search_tip_dismissed", true).apply();
    }

    /** What a swipe up from the home screen opens, as set in drawer management. */
    public enum DrawerMode {
        /**
         * DEFAULT and ALL_APPS share one subtitle.
         */
        DEFAULT(R.string.customization_show_all_apps_title),
        SWIPE_SEARCH(R.string.customization_swipe_search_title),
        SWIPE_UP_HOLD_SEARCH(R.string.customization_swipe_up_hold_search_title),
        ALL_APPS(R.string.customization_show_all_apps_title);

        private final int mOptionsSubtitleResId;

        DrawerMode(int optionsSubtitleResId) {
            mOptionsSubtitleResId = optionsSubtitleResId;
        }

        /** The subtitle of the drawer row in the launcher settings. */
        public int getOptionsSubtitleRedId() {
            return mOptionsSubtitleResId;
        }
    }

    /** A drawer mode stored as none has no option in drawer management: swipe up to search takes its place. */
    public static void writeSwipeUpSearchIfNeed(Context context) {
        if (PreferencesHelper.getSearchModeType(context) == PreferencesHelper.SwipeSearchModeType.NONE) {
            PreferencesHelper.setSearchModeType(context, PreferencesHelper.DRAWER_MANAGEMENT_SWIPE_SEARCH);
        }
    }

    /** Quick search off opens all apps; on, the swipe search mode chosen decides. */
    public static DrawerMode getDrawerMode(boolean allAppsSearchEnable,
            PreferencesHelper.SwipeSearchModeType searchModeType) {
        // With quick search off, any mode gives ALL_APPS. With it on, SWIPE_SEARCH gives
        // SWIPE_SEARCH, and any mode other than the two named gives DEFAULT.
        if (!allAppsSearchEnable) {
            return DrawerMode.ALL_APPS;
        }
        switch (searchModeType) {
            case SWIPE_SEARCH:
                return DrawerMode.SWIPE_SEARCH;
            case SWIPE_UP_HOLD_SEARCH:
                return DrawerMode.SWIPE_UP_HOLD_SEARCH;
            default:
                return DrawerMode.DEFAULT;
        }
    }

    /** Whether the package is installed for this user. */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, android.content.ComponentName component) {
        // A null component counts as not installed.
        return component != null && isPackageInstalled(context, component.getPackageName());
    }

    /** The items of the package and user, whose icons are to be loaded again. */
    public static <T extends WorkspaceItemInfo> java.util.concurrent.CopyOnWriteArrayList<T> getShelfShortcutInfoUpdateList(
            String packageName, android.os.UserHandle user, java.util.List<T> items) {
        java.util.concurrent.CopyOnWriteArrayList<T> result = new java.util.concurrent.CopyOnWriteArrayList<>();
        for (T item : items) {
            android.content.ComponentName cn = item.getComponent();
            // Items with no component are skipped; user must not be null.
            if (cn != null && cn.getPackageName().equals(packageName) && user.equals(item.user)) {
                result.add(item);
            }
        }
        return result;
    }

    /** The items of the components and user, whose icons are to be loaded again. */
    public static <T extends WorkspaceItemInfo> java.util.concurrent.CopyOnWriteArrayList<T> getShelfShortcutInfoUpdateList(
            java.util.Set<android.content.ComponentName> components, android.os.UserHandle user,
            java.util.List<T> items) {
        java.util.concurrent.CopyOnWriteArrayList<T> result = new java.util.concurrent.CopyOnWriteArrayList<>();
        for (T item : items) {
            if (components.contains(item.getComponent()) && user.equals(item.user)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Whether the item is a deep shortcut of a package the toolbox keeps, drawn by the launcher
     * itself, even while the app is missing (R.array.toolbox_special_case_packages).
     */
    public static boolean isDefaultSpecialCases(ItemInfo info, Context context) {
        // Items with no target component never count.
        android.content.ComponentName cn = info.getTargetComponent();
        return info.itemType == LauncherSettings.Favorites.ITEM_TYPE_DEEP_SHORTCUT && cn != null
                && java.util.Arrays.asList(context.getResources().getStringArray(
                        R.array.toolbox_special_case_packages)).contains(cn.getPackageName());
    }

    /** The toolbox icon of a special-case item: its own icon with the Shelf's shadow. */
    public static android.graphics.drawable.Drawable changeToCustomizeIcon(Context context,
            net.ixlalor.launcher.quickpage.data.ShelfWorkspaceItemInfo info) {
        // Without a bitmap of its own, the Shelf's shadowed drawable is shown.
        if (info.iconBitmap == null) {
            return info.getShadowIconDrawable();
        }
        return new android.graphics.drawable.BitmapDrawable(context.getResources(),
                new net.ixlalor.launcher.graphics.ShadowGenerator(context)
                        .recreateRecentAppsIcon(info.iconBitmap));
    }

    /** Whether the app of the component publishes the deep shortcut for the user. */
    public static boolean isDeepShortcutExist(Context context, android.content.ComponentName cn,
            String shortcutId, android.os.UserHandle user) {
        net.ixlalor.launcher.shortcuts.DeepShortcutManager manager =
                net.ixlalor.launcher.shortcuts.DeepShortcutManager.getInstance(context);
        // Scans every shortcut of the user on each call; cn must not be null.
        for (android.content.pm.ShortcutInfo info : manager.queryForAllShortcuts(user)) {
            if (info.getPackage().equals(cn.getPackageName()) && info.getId().equals(shortcutId)) {
                return true;
            }
        }
        return false;
    }

    /** Asks the location service for fixes from the network for the listener. */
    public static void requestLocation(Context context, android.location.LocationListener listener) {
        // The listener is called on the main thread with every network fix, since no minimum time
        // or distance is set. Without the location permission, the failure is only logged.
        android.location.LocationManager lm = context.getSystemService(
                android.location.LocationManager.class);
        try {
            // Fixes keep coming until the listener removes itself, as its callers do once a fix
            // fits their accuracy or their wait is over.
            lm.requestLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER, 0L, 0f,
                    listener, android.os.Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "cannot request the location", e);
        }
    }

    /** Whether the package is installed and enabled. */
    public static boolean isPackageEnabled(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether an app widget provider of that component is installed. */
    public static boolean isValidProvider(Context context, android.content.ComponentName provider) {
        // null gives false before the installed providers are listed.
        if (provider == null) {
            return false;
        }
        for (android.appwidget.AppWidgetProviderInfo info : android.appwidget.AppWidgetManager
                .getInstance(context).getInstalledProviders()) {
            if (provider.equals(info.provider)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the Notes app shows its quick note as a Shelf card (it answers card updates). */
    public static boolean isShelfSDKSupportedByOPNote(Context context) {
        Intent intent = new Intent("net.ixlalor.shelf.action.CARD_UPDATE").setPackage("com.ixlalor.note");
        // True when any receiver in the Notes package takes the card update action.
        return !context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
    }

    public static boolean isNetworkConnected(Context context) {
        android.net.ConnectivityManager cm = context.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities caps = cm == null ? null
                : cm.getNetworkCapabilities(cm.getActiveNetwork());
        // Counts any network that claims internet, whether or not the system has validated it.
        return caps != null && caps.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** The prefs that a backup does not restore on another device. */
    public static SharedPreferences getPrefsNoRestore(Context context) {
        return context.getSharedPreferences("net.ixlalor.launcher.prefs_no_restore", Context.MODE_PRIVATE);
    }

    /** Whether the package is installed and enabled for the user. */
    public static boolean isValidPackage(Context context, String packageName, android.os.UserHandle user) {
        android.content.pm.LauncherApps launcherApps = context.getSystemService(android.content.pm.LauncherApps.class);
        return launcherApps != null && launcherApps.isPackageEnabled(packageName, user);
    }

    /** Points the intent at the installed replacement of a known dialer, messaging or camera app; true if changed. */
    public static boolean migrateComponent(Context context, android.content.Intent intent, android.os.UserHandle user) {
        return ComponentConverter.migrate(context, intent, user);
    }

    /**
     * The launcher's own definition (R.xml.oneplus_shortcut) of the app's shortcut, whose icon and
     * label the toolbox shows when the app itself publishes no such shortcut; null when it has none.
     */
    static net.ixlalor.launcher.opshortcut.OneplusShortcutInfoCompat getCustomizedShortcut(Context context,
            String packageName, String shortcutId) {
        return LauncherAppState.getInstance(context).getModel().getOneplusShortcutManager()
                .queryOneplusShortcutInfo(packageName, shortcutId);
    }

    /** Whether the launcher defines shortcuts of the package itself. */
    public static boolean isDefaultSpecialCasesByPkgName(String packageName) {
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        // False before the launcher's app state exists, because it is not made here.
        return packageName != null && app != null
                && app.getModel().getOneplusShortcutManager().hasPackage(packageName);
    }

    /** Whether the item is a deep shortcut the launcher defines itself (kept though the app lacks it). */
    public static boolean isDefaultSpecialCases(WorkspaceItemInfo info, Context context) {
        return info.itemType == LauncherSettings.Favorites.ITEM_TYPE_DEEP_SHORTCUT && info.intent != null
                && getCustomizedShortcut(context, info.intent.getPackage(), info.getDeepShortcutId()) != null;
    }

    /** The label the launcher defines for the app's shortcut, null when it defines none. */
    public static String getCustomizeName(Context context, android.content.ComponentName component,
            String shortcutId) {
        // A null component gives null without a lookup.
        net.ixlalor.launcher.opshortcut.OneplusShortcutInfoCompat info = component == null ? null
                : getCustomizedShortcut(context, component.getPackageName(), shortcutId);
        return info == null ? null : info.getTitle(context);
    }

    /** The icon the launcher defines for the toolbox item's shortcut, as an icon bitmap; null when none. */
    public static android.graphics.Bitmap changeToCustomizeIconBitmap(Context context,
            net.ixlalor.launcher.quickpage.data.GridItemProvider.GridItemBean bean) {
        net.ixlalor.launcher.opshortcut.OneplusShortcutInfoCompat info =
                getCustomizedShortcut(context, bean.intent.getPackage(), bean.shortcutId);
        android.graphics.drawable.Drawable icon = info == null ? null : info.getShortcutIconDrawable(context);
        // Null when the launcher defines no such shortcut, or no icon for it.
        if (icon == null) {
            return null;
        }
        // try-with-resources closes li even when making the bitmap throws.
        try (net.ixlalor.launcher.graphics.LauncherIcons li = net.ixlalor.launcher.graphics.LauncherIcons.obtain(context)) {
            return li.createIconBitmapInfo(icon, 1f).icon;
        }
    }

    /** Whether the activity is there and enabled for the user (flags: the callers pass 0). */
    public static boolean isValidComponent(Context context, int flags, android.content.ComponentName component,
            android.os.UserHandle user) {
        android.content.pm.LauncherApps launcherApps = context.getSystemService(android.content.pm.LauncherApps.class);
        return component != null && launcherApps != null && launcherApps.isActivityEnabled(component, user);
    }

    /** Whether the point, in the view's coordinates, is in the view or within slop of it. */
    public static boolean pointInView(View v, float localX, float localY, float slop) {
        // With width 100 and slop 10, x runs from -10 up to, but not including, 110.
        return localX >= -slop && localY >= -slop && localX < (v.getWidth() + slop)
                && localY < (v.getHeight() + slop);
    }

    public static float boundToRange(float value, float lowerBound, float upperBound) {
        // When lowerBound is above upperBound, lowerBound wins: (7, 5, 2) gives 5.
        return Math.max(lowerBound, Math.min(value, upperBound));
    }

    /**
     * Whether the drawer search can switch to the T9 keypad: when the device speaks Chinese, whose
     * app names the keypad finds by their pinyin.
     */
    public static boolean supportKeyboardSwitch(Context context) {
        // Only the first of the user's locales counts.
        return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /** Whether the display has a cutout (a notch) at its edge. */
    public static boolean isBangsScreen(Context context) {
        // getCutout gives null on a display without a cutout.
        return context.getSystemService(android.view.WindowManager.class).getDefaultDisplay()
                .getCutout() != null;
    }

    /** A copy of the bitmap with its corners rounded to the radius, in pixels. */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new android.graphics.BitmapShader(bitmap,
                android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP));
        // The rectangle is the bitmap's own bounds, so CLAMP never repeats an edge. The source
        // bitmap is left as it was.
        new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                radius, radius, paint);
        return output;
    }

    /** The height of the navigation bar the system draws at the bottom of the screen. */
    public static int getNavigationBarHeight(Context context) {
        return ResourceUtils.getNavbarSize("navigation_bar_height", context.getResources());
    }

    public static boolean isRtl(android.content.res.Resources res) {
        return res.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** The dimension at the density the device ships with, so a display-size change does not alter it. */
    public static int getDimensionPixelNormalized(Context context, int resId) {
        android.content.res.Resources res = context.getResources();
        // For example, 24 px at a current 480 dpi with a stable 420 dpi gives 24 * 420 / 480 = 21
        // px.
        return Math.round(res.getDimension(resId) * DisplayMetrics.DENSITY_DEVICE_STABLE
                / res.getDisplayMetrics().densityDpi);
    }

    public static int pxFromDp(float size, DisplayMetrics metrics) {
        // For example, 16dp at density 2.625 gives 42 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics));
    }

    /**
     * Undoes the user's icon size choice for what is drawn at a fixed size over an icon (badges,
     * the date of the calendar icon): 1 / the scale of the chosen size.
     */
    public static float getIconSizeCompensation(Context context) {
        // A chosen scale of 1.25 gives 0.8.
        return 1f / net.ixlalor.launcher.customization.IconSizeUtils.getIconSizeScale(
                PreferencesHelper.getIconSize(context));
    }

    public static int pxFromSp(float size, DisplayMetrics metrics) {
        // Unlike pxFromDp, this includes the user's font scale.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, metrics));
    }

    /** The text without the white space at its ends (and with it the no-break space). */
    public static String trim(CharSequence s) {
        if (s == null) {
            return null;
        }
        // \s alone does not match U+00A0, so it is listed too. Spaces inside the text stay.
        return s.toString().replaceAll("^[\\s\u00a0]+|[\\s\u00a0]+$", "");
    }

    /** Whether this is a debug build, where extra details are logged. */
    public static boolean isDebugOneplus() {
        // True only when the tag's log level is set to DEBUG or lower; the default level is INFO.
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    /** Logs the calling code's stack, depth frames deep. */
    public static void showCallStack(String tag, int depth) {
        // One frame more, because getCallStack lists showCallStack's own frame first.
        Log.d(tag, getCallStack(depth + 1));
    }

    /** Shows the message in the launcher's snack bar, at the bottom of its drag layer. */
    public static void showOnePlusSnackBar(Launcher launcher, String text, int duration) {
        ShelfUtils.showOnePlusSnackBar(launcher.getDragLayer(), text, duration);
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        return startActivitySafely(context, intent, null);
    }

    /**
     * Starts the activity with the options; runs onStarted when it starts, else shows the error
     * text.
     */
    public static boolean startActivitySafely(Context context, Intent intent, int errorResId,
            Runnable onStarted, android.os.Bundle options) {
        // NEW_TASK lets a context that is not an activity start it. The caller's intent is changed
        // by this.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent, options);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(context, errorResId, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Unable to launch. intent=" + intent, e);
            return false;
        }
        // Runs only after startActivity returned without throwing.
        if (onStarted != null) {
            onStarted.run();
        }
        return true;
    }

    /** Starts the activity with the options; returns false (with a toast) when nothing handles it. */
    public static boolean startActivitySafely(Context context, Intent intent, android.os.Bundle options) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent, options);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Unable to launch. intent=" + intent, e);
            return false;
        }
    }

    /** Whether the task was started and has not finished (nor been cancelled). */
    public static boolean isTaskUnfinished(android.os.AsyncTask<?, ?, ?> task) {
        // null gives false; a task not yet executed (PENDING) counts as unfinished.
        return task != null && !task.isCancelled()
                && task.getStatus() != android.os.AsyncTask.Status.FINISHED;
    }

    /** The calling code's stack, depth frames deep, one frame per line, for diagnostics. */
    public static String getCallStack(int depth) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        // Frames 0 and 1 are getStackTrace and this method.
        for (int i = 2; i < stack.length && i < depth + 2; i++) {
            sb.append(stack[i]).append('\n');
        }
        return sb.toString();
    }

    /** Starts the activity for a result; returns false (with a toast) when nothing handles it. */
    public static boolean startActivityForResultSafely(android.app.Activity activity, Intent intent, int requestCode) {
        return startActivityForResultSafely(activity, intent, requestCode, null);
    }

    public static boolean startActivityForResultSafely(android.app.Activity activity, Intent intent,
            int requestCode, android.os.Bundle options) {
        // No NEW_TASK here, as the result is to come back to activity.
        try {
            activity.startActivityForResult(intent, requestCode, options);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Unable to launch. intent=" + intent, e);
            return false;
        }
    }

    /** The region the build was made for, as the system property says ("" when unset). */
    private static boolean isRegion(String region) {
        // The property is trimmed and case is ignored. When unset it is "", which matches none of
        // the regions asked for.
        return region.equalsIgnoreCase(getSystemProperty("ro.oppo.regionmark", "").trim());
    }

    /** A cross-border-trade ROM. */
    public static boolean isCbtRom() {
        return isRegion("CBT");
    }

    /** A Middle East and Africa ROM. */
    public static boolean isMeaRom() {
        return isRegion("MEA");
    }
}
