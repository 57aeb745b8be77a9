/*
 * Turns implicit intents into explicit ones and looks up package data through one process-wide
 * instance that keeps the Context passed on the first getInstance call. The explicit-intent
 * methods ask the PackageManager for matching activities or services and pin a copy of the intent
 * to the first match. getLauncherActivityInfo scans every launcher entry point for one package,
 * and getRemoteContext opens another package's context. Class initialization runs checkPkg, which
 * can end the process before any of this is reachable.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

public class AssistantSuggestionUtil {
    public static final int FROM_ATTACHED = 3;
    public static final int FROM_EDIT = 1;
    public static final String INTENT_KEY_ENTER_FROM = "enter_from";
    public static final int FROM_TITLE = 2;

    private static final String TAG = "AssistantSuggestionUtil";

    /**
     * volatile, so the double-checked lock in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile AssistantSuggestionUtil sAssistantSuggestionUtil = null;

    private Context mContext = null;

    static {
        // Runs once when the class is initialized, before getInstance or any static member can be
        // used; if the check fails, the process exits here.
        checkPkg();
    }

    private AssistantSuggestionUtil(Context context) {
        mContext = context;
    }

    /**
     * Only the first caller's Context is stored. Later calls get the same instance whatever
     * Context they pass, and the static field keeps that first Context referenced for the life of
     * the process.
     */
    public static AssistantSuggestionUtil getInstance(Context context) {
        if (sAssistantSuggestionUtil == null) {
            synchronized (AssistantSuggestionUtil.class) {
                if (sAssistantSuggestionUtil == null) {
                    sAssistantSuggestionUtil = new AssistantSuggestionUtil(context);
                }
            }
        }
        return sAssistantSuggestionUtil;
    }

    public Intent getIntent(Intent intent) {
        if (intent == null) {
            DebugLog.w(TAG, "getIntent,intent is null.return it. ");
            return null;
        }
        // NEW_TASK lets the intent be started from a non-activity Context, and CLEAR_TOP brings an
        // existing instance of the target to the top, finishing the activities above it. The
        // passed intent is changed in place and the same object is returned.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public Intent getExplicitActivityIntent(Intent implicitIntent) {
        if (implicitIntent == null) {
            DebugLog.w(TAG, "getExplicitActivityIntent, implicitIntent is null, return null");
            return null;
        }

        PackageManager pm = mContext.getPackageManager();
        // An empty result returns null rather than falling back to the implicit intent.
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(implicitIntent, 0);
        if (resolveInfoList == null || resolveInfoList.size() == 0) {
            DebugLog.w(TAG, "getExplicitActivityIntent, resolveInfo is not compatibale, return null");
            return null;
        }

        // With several handlers, the first in the PackageManager's order wins. The copy carries
        // the original's action, data and extras, and the caller's intent is left without a
        // component.
        ResolveInfo resolveInfo = resolveInfoList.get(0);
        String packageName = resolveInfo.activityInfo.packageName;
        String className = resolveInfo.activityInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    public Intent getExplicitServiceIntent(Intent implicitIntent) {
        if (implicitIntent == null) {
            DebugLog.w(TAG, "getExplicitServiceIntent, implicitIntent is null, return null");
            return null;
        }

        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentServices(implicitIntent, 0);
        if (resolveInfoList == null || resolveInfoList.size() == 0) {
            DebugLog.w(TAG, "getExplicitServiceIntent, resolveInfo is not compatibale, return null");
            return null;
        }

        // Same steps as getExplicitActivityIntent, but resolved against services and read from
        // serviceInfo.
        ResolveInfo resolveInfo = resolveInfoList.get(0);
        String packageName = resolveInfo.serviceInfo.packageName;
        String className = resolveInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    public ActivityInfo getLauncherActivityInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageManager pm = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Lists every launcher entry point on the device, then filters by package. The result is
        // the first activity of that package in list order, or null when the package has no
        // launcher activity.
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
        if (resolveInfoList == null || resolveInfoList.size() == 0) {
            DebugLog.w(TAG, "getLauncherActivityInfo, resolveInfo is not compatibale, return null");
            return null;
        }
        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (packageName.equals(resolveInfo.activityInfo.packageName)) {
                return resolveInfo.activityInfo;
            }
        }
        return null;
    }

    public Context getRemoteContext(String pkgName) {
        if (pkgName == null) {
            DebugLog.w(TAG, "getRemoteContext, pkgName is null,return null");
            return null;
        }
        Context context = null;
        try {
            // The flags ask for the package's code as well as its resources. An unknown package
            // name is caught and yields null, the same result as a null name.
            context = mContext
                    .createPackageContext(pkgName,
                            Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_RESTRICTED);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return context;
    }

    /**
     * Builds a fully qualified class name by stripping every space from the literal and loads it
     * with Class.forName. Any exception ends the whole process through System.exit(0) instead of
     * being reported.
     */
    public static void checkPkg() {
        try {
            String str = "n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . u t i l s . A s s i s t a n t S u g g e s t i o n U t i l "
                    .replace(" ", "");
            Class.forName(str);
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
