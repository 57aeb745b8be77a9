/*
 * Static helpers that wrap Android system services for the rest of the app: package lookups,
 * resources from other apps, screen and bar sizes, keyboard control and starting activities. Most
 * launch helpers build an Intent and hand it to startActivity, which turns a null intent or any
 * start failure into false, so callers can try another route. The nested classes group related
 * helpers, and three of them cache values in static fields: the user manager, the reflectively
 * loaded injector class and its instance. Lookups that can fail log the exception and return null,
 * an empty string, -1 or false.
 */
package com.ixlalor.searchplus.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.SearchManager;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.MetaData;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class OPSystemUtil {

    /**
     * Compared against the secure setting "navigation_mode" in Display.hasVirtualButtons; when the
     * setting equals this value, the device reports no on-screen buttons.
     */
    private static final int NAV_BAR_MODE_GESTURAL = 2;
    public static final String PLAY_STORE_URL = "market://search?q=%s&c=apps";
    /**
     * Format pattern taking two floats and a query; in a locale with dot decimals,
     * String.format(MAPS_URL, 12.5, 77.25, "cafe") gives "geo:12.500000,77.250000?q=cafe", because
     * %f always prints six decimals.
     */
    public static final String MAPS_URL = "geo:%f,%f?q=%s";

    /**
     * To get drawable by resource string.
     * @param context Context of any app.
     * @param imgRes The image resource path.
     * @param packageName The application package name.
     */
    public static Drawable getDrawableByRes(Context context, String imgRes, String packageName) {
        try {
            // The package context has to be created first so that getIdentifier and getDrawable
            // resolve against the other app's resource table, not this one.
            Context appContext = context.createPackageContext(packageName, 0);
            Resources appResource = appContext.getResources();
            // getIdentifier returns 0 when the name is unknown, and getDrawable(0) then throws
            // Resources.NotFoundException, which is caught below, so an unknown name yields null.
            int resId = appResource.getIdentifier(imgRes, "drawable", packageName);
            return appContext.getDrawable(resId);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean hasNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection at all, which is reported as false rather than
        // as an error.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            return activeNetwork.isConnected();
        }
        return false;
    }

    /**
     * To get installed apps.
     * @param context Context of the application.
     */
    public static List<ResolveInfo> getInstalledApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Each launcher activity gives its own ResolveInfo, so a package with two launcher entries
        // shows up twice; GET_META_DATA makes the manifest meta-data available on each result.
        return packageManager.queryIntentActivities(mainIntent, PackageManager.GET_META_DATA);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // True only for packages that have a launcher entry; isPackageExist below also counts
        // installed packages without one.
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        return launchIntent != null;
    }

    public static boolean isPackageExist(Context context, String packageName) {
        return getApplicationInfo(context, packageName) != null;
    }

    public static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        ApplicationInfo ai = null;
        PackageManager pm = context.getPackageManager();
        try {
            // Flags 0 asks for the basic ApplicationInfo; a missing package throws
            // NameNotFoundException, which is logged and leaves ai null.
            ai = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ai;
    }

    public static String getApplicationLabel(Context context, String packageName) {
        String applicationName = "";
        try {
            // When the package is missing, getApplicationInfo returns null and the label lookup
            // throws; the broad catch turns that into the empty string.
            applicationName = context.getPackageManager().getApplicationLabel(getApplicationInfo(context, packageName)).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return applicationName;
    }

    public static Drawable getApplicationIcon(Context context, String packageName) {
        Drawable icon = null;
        try {
            icon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return icon;
    }

    public static void launchIntent(Context context, Class<?> cls) {
        Intent startMain = new Intent(context, cls);
        // NEW_TASK together with CLEAR_TASK removes any activities already in the target task, so
        // the class starts as the only activity of a fresh task, using the scale-fade animations.
        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(startMain,
                ActivityOptions.makeCustomAnimation(context,
                        R.anim.enter_scale_fade_in, R.anim.enter_scale_fade_out).toBundle());
    }

    public static boolean startActivity(Context context, Intent intent) {
        if (intent != null) {
            // NEW_TASK is added only when running under this particular package name; the caller's
            // intent object is changed in place.
            if ("net.ixlalor.launcher".equals(context.getPackageName())) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                // Any exception, including a missing handler or a SecurityException, is caught so
                // that callers get false instead of a crash.
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean launchActionIntent(Context context, String packageName, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // An empty package name leaves the intent open to any app that can view the URL.
        if(!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        intent.setData(Uri.parse(url));
        // If the package-restricted start fails, the same URL is tried again without the package,
        // so any viewer can handle it; the result of that retry is returned.
        if(!startActivity(context, intent)){
            Intent newIntent = new Intent(Intent.ACTION_VIEW);
            newIntent.setData(Uri.parse(url));
            return startActivity(context, newIntent);
        }else {
            return true;
        }
    }

    public static boolean launchActionIntent(Context context, String packageName, String type, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if(!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        // getUriForFile is called outside any try, so a file outside the paths configured for this
        // authority throws IllegalArgumentException to the caller.
        Uri data = FileProvider.getUriForFile(context, "com.ixlalor.searchplus.fileprovider", file);
        intent.setDataAndType(data, type);
        // The read grant lets the receiving app open the content URI, which it could not do with a
        // plain file path.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return startActivity(context, intent);
    }

    public static boolean launchChrome(Context context, String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        // The text is URL-encoded so characters like & or # stay part of the
        // query.
        browserIntent.setData(Uri.parse(String.format("https://www.google.com/search?q=%s", Uri.encode(url))));
        // Pinning the package means the call returns false when that browser is not installed;
        // there is no fallback to another browser.
        browserIntent.setPackage("com.android.chrome");
        return startActivity(context, browserIntent);
    }

    public static boolean launchWebSearch(Context context, String search) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        // The query travels as the SearchManager.QUERY extra, and the system picks whichever app
        // handles web searches.
        intent.putExtra(SearchManager.QUERY, search);
        return startActivity(context, intent);
    }

    public static boolean sendMessage(Context context, String contactNumber) {
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        // SENDTO with an sms: URI opens a compose screen for that number; nothing is sent without
        // the user.
        smsIntent.setData(Uri.parse("sms:" + contactNumber));
        return startActivity(context, smsIntent);
    }

    public static boolean openMessage(Context context, String contactNumber) {
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        smsIntent.setData(Uri.parse("sms:" + contactNumber));
        // Same as sendMessage, but restricted to the in-house SMS package, so it returns false
        // when that app is absent.
        smsIntent.setPackage(MetaData.InHouseAppPackageName.SMS_APP);
        return startActivity(context, smsIntent);
    }

    public static boolean makeCall(Context context, String contactNumber) throws SecurityException {
        // ACTION_CALL dials at once and needs the call permission; a missing permission throws,
        // and startActivity catches that and returns false.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + contactNumber));
        return startActivity(context, callIntent);

    }

    public static boolean installAPK(Context context, File file) {
        try {
            Intent intent= new Intent(Intent.ACTION_VIEW);
            // Like launchActionIntent for files, getUriForFile sits inside the try, but only
            // ActivityNotFoundException is caught, so an IllegalArgumentException for a file
            // outside the provider paths still reaches the caller.
            Uri data = FileProvider.getUriForFile(context, "com.ixlalor.searchplus.fileprovider", file);
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // NEW_TASK is always added here, so the installer can be started from a non-activity
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Intent getHomeActivity(Context context, String packageName) {
        // Returns null when the package has no launcher activity or is not installed.
        return context.getPackageManager().getLaunchIntentForPackage(packageName);

    }

    public static boolean launchIntentForPackage(Context context, String packageName) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            return startActivity(context, launchIntent);
        }

        return false;
    }

    public static boolean launchNotes(Context context, int bubbleId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // No data URI is set; the receiving app is chosen only by the MIME type and gets the note
        // ID as an int extra.
        intent.putExtra("note_id", bubbleId);
        intent.setType("vnd.android.cursor.item/vnd.oneplus.note");
        return OPSystemUtil.startActivity(context, intent);
    }

    /**
     * To load a drawable from another application's resources.
     * @param context Context of any application.
     * @param packageName The package name that contain resource.
     * @param drawableResId The drawable resource ID
     */
    public static Drawable loadDrawableRes(Context context, String packageName, int drawableResId) {
        Drawable drawable = null;
        try {
            PackageManager manager = context.getPackageManager();
            // The resource ID is read against the other package's resources, so it must be an ID
            // from that package, not from this app's R class.
            Resources resources = manager.getResourcesForApplication(packageName);
            drawable = resources.getDrawable(drawableResId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return drawable;
    }

    public static void launchShortCut(Context context, ShortcutInfo shortcutInfo) {
        try {
            LauncherApps launcherApps = (LauncherApps) context.
                    getSystemService(Context.LAUNCHER_APPS_SERVICE);
            // Starting a shortcut can throw, for example when this app is not allowed to start
            // shortcuts or the shortcut is gone; failures are logged and shown to the user as a
            // short toast.
            launcherApps.startShortcut(shortcutInfo, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.makeText(context, R.string.could_not_able_to_start_application, Toast.LENGTH_SHORT);
        }
    }

    public static long getAppVersion(Context context, String packageName){
        try {
            PackageInfo packageInfo= context.getPackageManager().getPackageInfo(packageName, 0);
            // Returns the full long version code; a missing package gives -1, which cannot be a
            // valid code.
            return packageInfo.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getDefaultDialerPackage(Context context){
        TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if(tm != null){
            return tm.getDefaultDialerPackage();
        }
        // An empty string, not null, stands for no telecom service, so callers can compare it
        // without a null check.
        return "";
    }

    public static Uri prepareContactPicUri(long contactId) {
        return Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                contactId), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
    }

    public static boolean isGPSEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; network-based location being on does not make this
        // true.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static Drawable getWallpaper(Context context) {
        WallpaperManager wallpaperManager = (WallpaperManager) context.getSystemService(Context.WALLPAPER_SERVICE);
        if (wallpaperManager != null) {
            // The system wallpaper is returned as a drawable; without the wallpaper service the
            // result is null.
            return wallpaperManager.getDrawable();
        }
        return null;
    }

    /**
     * Builds intents for this app's own permission and settings screens and starts them, logging
     * failures instead of throwing.
     */
    public static class ActivityStarter {
        public static Intent prepareManagePermissionIntent(Context context) {
            return new Intent(Intent.ACTION_MANAGE_APP_PERMISSIONS)
                    .putExtra(Intent.EXTRA_PACKAGE_NAME, context.getPackageName());
        }

        public static Intent prepareAppSettingsIntent(Context context) {
            return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        public static void launchAppSettings(Activity activity, int requestCode, boolean newTask) {
            final Intent intent = prepareAppSettingsIntent(activity);
            if(newTask){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Started for a result, so the outcome arrives in the activity's onActivityResult with
            // this requestCode; the boolean result is dropped here.
            ActivityStarter.startActivitySafely(activity, intent, requestCode);
        }

        public static void launchAppSettings(Context context, boolean newTask) {
            // With a new task, NEW_TASK is added before the shared starter runs;
            // otherwise the intent starts as is and any failure is only logged.
            if(newTask) {
                OPSystemUtil.startActivity(context, prepareAppSettingsIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }else{
                ActivityStarter.startActivitySafely(context, prepareAppSettingsIntent(context));
            }
        }

        /**
         * Returns false rather than throwing when no activity can handle the intent or the start
         * is refused.
         */
        public static boolean startActivitySafely(Activity activity, Intent intent, int requestCode) {
            try {
                activity.startActivityForResult(intent, requestCode);
                return true;
            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }

        public static void startActivitySafely(Context context, Intent intent) {
            try {
                context.startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps InputMethodManager calls for showing, hiding and querying the soft keyboard.
     */
    public static final class Keyboard {

        private Keyboard() {

        }

        public static void hideSoftKeyboard(Context context, View view) {
            InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_IMPLICIT_ONLY leaves the keyboard open if the user opened it explicitly; the
            // token overload below passes 0 and hides it in either case.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        public static void hideSoftKeyboard(Context context, IBinder windowToken) {
            InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(windowToken, 0);
        }

        public static void showSoftKeyboard(Context context, final View view) {
            // The keyboard is requested only if the view actually took focus, since showSoftInput
            // acts on the focused view.
            if (view.requestFocus()) {
                InputMethodManager imm = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }

        public static boolean isAcceptingText(Context context) {
            InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.isAcceptingText();
        }

    }

    public static class AndroidVersion {

        /**
         * Evaluated once when the class loads, so it is a constant for the life of the process.
         */
        public static final boolean R = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;

    }

    public static class UserProfile {
        /**
         * Cached from the first context passed in and reused for every later call, whatever
         * context those calls pass.
         */
        static UserManager userManager;

        public static long getSerialNumber(Context context, UserHandle userHandle) {
            if (userManager == null) {
                userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            }
            // The serial number identifies the user profile and stays fixed for that profile,
            // unlike the handle object itself.
            return userManager.getSerialNumberForUser(userHandle);
        }
    }

    public static class DeviceManagerInjector {
        private static Class<?> sDeviceManagerInjectorCls;
        private static Object sDeviceManagerInjectorInst;

        public static Class<?> getInjectorCls() {
            if(sDeviceManagerInjectorCls == null){
                try {
                    // The class is looked up by name at run time; when it is absent the field
                    // stays null, so each later call tries the lookup again.
                    sDeviceManagerInjectorCls = Class.forName("net.ixlalor.odm.OpDeviceManagerInjector");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return sDeviceManagerInjectorCls;
        }

        public static Object getInjectorInst() {
            if(sDeviceManagerInjectorInst == null){
                try{
                    Class<?> injectorCls = getInjectorCls();
                    if(injectorCls != null){
                        // getInstance is found among the declared methods and made accessible, so
                        // it works even when it is not public; invoke(null) calls it as a static
                        // method.
                        Method method = injectorCls.getDeclaredMethod("getInstance");
                        method.setAccessible(true);
                        // The instance is cached once it is non-null; a failed or null result
                        // leaves the field empty and a later call retries.
                        sDeviceManagerInjectorInst = method.invoke(null);
                    }

                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

            return sDeviceManagerInjectorInst;
        }
    }

    @SuppressWarnings("deprecation")
    public static class Display {

        /**
         * Whether the device has a navigation bar
         */
        public static boolean hasVirtualButtons(Context context) {
            ContentResolver resolver = context.getContentResolver();

            // Check gesture navigation mode
            if (Settings.Secure.getInt(resolver, "navigation_mode", 0) == NAV_BAR_MODE_GESTURAL) {
                return false;
            }

            // Check navigation bar type
            return Settings.System.getInt(resolver, "op_navigation_bar_type", 1) != 3;
        }

        public static int getDeviceWidth(Context context) {
            DisplayMetrics metrics = getDisplayMetrics(context);
            return metrics != null? metrics.widthPixels : 0;
        }

        public static int getDeviceHeight(Context context) {
            DisplayMetrics metrics = getDisplayMetrics(context);
            return metrics != null? metrics.heightPixels : 0;
        }

        public static int getFullDeviceHeight(Context context) {
            // Adds both bar heights to the metrics height; for example 2000 + 126 navigation + 84
            // status gives 2210 pixels.
            return getDeviceHeight(context) + getNavigationBarHeight(context) + getStatusBarHeight(context);
        }

        public static DisplayMetrics getDisplayMetrics(Context context) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics metrics = new DisplayMetrics();
            // Fills the metrics of the default display; the width and height helpers above read
            // widthPixels and heightPixels from this object.
            wm.getDefaultDisplay().getMetrics(metrics);
            return metrics;
        }

        /**
         * A method to find height of the status bar
         */
        public static int getStatusBarHeight(Context context) {
            int height = 0;
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the framework has no such dimension, which sends the
            // code to the fallback.
            if (resourceId > 0) {
                height = resources.getDimensionPixelSize(resourceId);
            } else {
                // fall back to the default status bar height in dp
                int baseHeightDp;
                baseHeightDp = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24 : 25;
                // The dp value is scaled by the display density and rounded up; with 25 dp at
                // density 1.33 this is 33.25, which becomes 34 pixels.
                return (int) Math.ceil(baseHeightDp * resources.getDisplayMetrics().density);
            }
            return height;
        }

        /**
         * A method to find height of the navigation bar
         */
        public static int getNavigationBarHeight(Context context) {
            int height = 0;
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                height = resources.getDimensionPixelSize(resourceId);
            } else {
                // fall back to the app's own navigation bar dimension
                return resources.getDimensionPixelOffset(R.dimen.navigation_bar);
            }
            return height;
        }

    }

}
