/*
 * Decides which launcher features and defaults apply on this device. It draws on the software and
 * custom types read once at class load, the device tag from DeviceHelper, system feature checks,
 * and fixed build choices: isGlobalSku always returns true and isChinaSku always returns false.
 * The predicates build on one another. showShelf combines showSwipeDownAccessShelf and
 * showMinusOneScreenShelf, and the swipe-down check itself calls showDiscover and
 * showMinusOneScreenShelf, so changing one affects the others and FeatureProvider's answers. Apart
 * from the cached India-ROM lookup, each call recomputes and logs its result.
 */
package net.ixlalor.launcher.config;

import android.content.Context;
import android.util.Log;

import com.ixlalor.common.ReflectUtil;
import com.ixlalor.custom.utils.OpCustomizeSettings;
import com.oplus.compat.utils.util.VersionUtils;
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils;

import net.ixlalor.launcher.LauncherApplication;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;

public class SkuHelper {
    private static final String TAG = "SkuHelper";
    private static final String APP_FEATURE_IS_INDIA_ROM = "oplus.feature.launcher_regional_features";

    public static final boolean IS_OOS11_FEATURE = true;
    public static final boolean IS_OOS11_FEATURE_DEBUGGABLE = true;

    /**
     * Both types are read once, when the class is initialised, so later changes to the underlying
     * setting are not seen.
     */
    public static final OpCustomizeSettings.SW_TYPE SW_TYPE_2 = OpCustomizeSettings.getSwType();
    public static final OpCustomizeSettings.CUSTOM_TYPE CUSTOME_TYPE = OpCustomizeSettings.getCustomType();
    /**
     * Mutable switch: when true it forces showSwipeDownAccessShelf to true and
     * showMinusOneScreenShelf to false, so showShelf stays true.
     */
    public static boolean FORCE_ENABLE_FOR_SWIPE_DOWN_ACCESS_SHELF = false;
    private static final String AOD_RAMLESS_SCREEN_SUPPORT = "oppo.aod.ramless.support";
    // for India ROM for Oos 11.3
    private static boolean mIsIndiaROM = false;
    private static boolean mIsAODRamlessScreenSupport = false;
    /**
     * Set only after a lookup has actually run, which needs a non-null app context and resources;
     * until then, mIsIndiaROM is not trusted.
     */
    private static boolean mInitFlag = false;

    /**
     * On OS 11.3 the answer comes from the cached app-feature lookup; on other versions it is a
     * plain comparison of the software type with IN.
     */
    public static boolean isIndiaROM() {
        if (VersionUtils.isOsVersion11_3()) {
            return isIndiaROMFor11_3();
        } else {
            return (SW_TYPE_2 == OpCustomizeSettings.SW_TYPE.IN);
        }
    }

    public static boolean isGlobalSku() {
        return true;
    }

    public static boolean isChinaSku() {
        return false;
    }

    /**
     * When the context or resources are missing, this returns false without caching, so a later
     * call made once the context exists still performs the lookup.
     */
    private static boolean isIndiaROMFor11_3() {
        if (LauncherApplication.getAppContext() != null &&
            LauncherApplication.getAppContext().getResources() != null) {

            if (!mInitFlag) {
                mIsIndiaROM = AppFeatureProviderUtils.isFeatureSupport(LauncherApplication.
                    getAppContext().getContentResolver(), APP_FEATURE_IS_INDIA_ROM);
                mInitFlag = true;
            }
            Log.i(TAG, "has regional features: " + mIsIndiaROM);
            return mIsIndiaROM;

        }
        return false;
    }

    /**
     * Example: a tag other than "avicii" on a device below the OP8 version gives true; at OP8 or
     * above, with isChinaSku false, it is true only for an India ROM on an OP8 India device
     * version.
     */
    public static boolean showMinusOneScreenShelf() {
        boolean result =  !(DeviceHelper.getDeviceTag().equals("avicii"))
            && (!DeviceHelper.isAtLeastOP8DeviceVersion() || isChinaSku() ||
                (isIndiaROM() && DeviceHelper.isOP8IndiaDeviceVersion()));
        // Under the force flag the minus-one shelf is turned off, because showSwipeDownAccessShelf
        // reports true in that case, which keeps the two shelf entries from both being on.
        result = FORCE_ENABLE_FOR_SWIPE_DOWN_ACCESS_SHELF ? false : result;
        Log.d(TAG, "showMinusOneScreenShelf: " + result);
        return result;
    }

    /**
     * With isChinaSku returning false, the first term always passes, and the result is true as
     * soon as any one of the device, feature, ROM or software-type checks holds.
     */
    public static boolean showDiscover() {
        boolean result =  !isChinaSku() &&
            (DeviceHelper.isAtLeastOP8DeviceVersion()
                || ReflectUtil.isFeatureSupported("OP_FEATURE_UST_MODE")
                || ReflectUtil.isFeatureSupported("OP_FEATURE_USS")
                || Utilities.isCbtRom()
                || Utilities.isMeaRom()
                || (SW_TYPE_2 == OpCustomizeSettings.SW_TYPE.TMO)
                || (SW_TYPE_2 == OpCustomizeSettings.SW_TYPE.VERIZON)
                || (SW_TYPE_2 == OpCustomizeSettings.SW_TYPE.ATT));
        Log.d(TAG, "showDiscover: " + result);
        return result;
    }

    public static boolean showSwitchSimplifyNotificatio() {
        return !"19867".equals(DeviceHelper.getDeviceTag());
    }

    /**
     * Without the force flag, the two listed tags always get false. Other devices get the
     * swipe-down shelf only when Discover is shown and the minus-one shelf is not, so this path
     * never reports both shelf entries at once.
     */
    public static boolean showSwipeDownAccessShelf() {
        boolean result;
        if (!FORCE_ENABLE_FOR_SWIPE_DOWN_ACCESS_SHELF) {
            switch (DeviceHelper.getDeviceTag()) {
                case "19855":
                case "19867":
                    result = false;
                    break;
                default:
                    result = showDiscover() && !showMinusOneScreenShelf();
                    break;
            }
        } else {
            result = true;
        }
        Log.d(TAG, "showSwipeDownAccessShelf: " + result
                + ", forceEnable = " + FORCE_ENABLE_FOR_SWIPE_DOWN_ACCESS_SHELF);
        return result;

    }

    public static boolean showGridChange6Row() {
        boolean result;
        switch(DeviceHelper.getDeviceTag()) {
            case "16859":
                result = false;
                break;
            default:
                result = true;
                break;
        }
        Log.d(TAG, "showGridChange6Row: " + result);
        return result;
    }

    /**
     * Example: with the force flag set, the swipe-down check returns true, so this returns true
     * regardless of the minus-one result.
     */
    public static boolean showShelf() {
        return showSwipeDownAccessShelf() || showMinusOneScreenShelf();
    }

    public static boolean isVerizon() {
        return SW_TYPE_2 == OpCustomizeSettings.SW_TYPE.VERIZON;
    }

    public static boolean isC88() {
        return CUSTOME_TYPE == OpCustomizeSettings.CUSTOM_TYPE.C88;
    }

    public static int getFinetuneMemoryLevel() {
        switch (DeviceHelper.getDeviceTag()) {
            case "billie2":
            case "billie2t":
            case "billie8":
            case "billie8t":
                return 3;
            default:
                return 0;
        }
    }

    public static boolean isSupportRoundCorner() {
        switch(DeviceHelper.getDeviceTag()) {
            case "billie2":
            case "billie2t":
                return false;
            default:
                return true;
        }
    }

    /**
     * Returns 1 whenever the swipe-down shelf is not shown; otherwise, listed tags get 1 and all
     * other tags get 2. Tags "19855" and "19867" reach this switch only under the force flag,
     * because the swipe-down check is false for them otherwise.
     */
    public static int getSwipeDownAccessDefaultValue() {
        if (!showSwipeDownAccessShelf()) {
            return 1;
        }

        switch (DeviceHelper.getDeviceTag()) {
            case "15801":
            case "15811":
            case "16859":
            case "17801":
            case "17819":
            case "18801":
            case "18811":
            case "18821":
            case "18825":
            case "18831":
            case "18857":
            case "18865":
            case "19801":
            case "19811":
            case "19813":
            case "19821":
            case "19823":
            case "19830":
            case "19831":
            case "19833":
            case "19835":
            case "19837":
            case "19839":
            case "19841":
            case "19850":
            case "19851":
            case "19855":
            case "19861":
            case "19863":
            case "19867":
            case "19869":
            case "avicii":
            case "billie2":
            case "billie2t":
            case "billie8":
            case "billie8t":
                return 1;
            default:
                return 2;
        }
    }

    /**
     * The tile layout resource is chosen by SKU first, then by India ROM on the global side, or on
     * the China side by whether the retail-mode package is installed for the current user.
     */
    public static int getQuickPageDefaultTiles(Context context) {
        int res;
        if (isGlobalSku()) {
            if (isIndiaROM()) {
                res = R.xml.quick_page_default_o2_india;
            } else {
                res = R.xml.quick_page_default_o2;
            }
        } else {
            boolean hasRetailMode = Utilities.isValidPackage(context,
                    "com.ixlalor.retailmode", android.os.Process.myUserHandle());

            if (isChinaSku() && hasRetailMode) {
                res = R.xml.quick_page_default_h2_retail_mode;
            } else {
                res = R.xml.quick_page_default_h2;
            }
        }
        return res;
    }

    /**
     * Asks the package manager on every call, storing the answer in the static field as well, and
     * returns false when the context or package manager is unavailable.
     */
    public static boolean IsAODRamlessScreenSupport() {
        if (LauncherApplication.getAppContext() != null &&
                LauncherApplication.getAppContext().getPackageManager() != null) {
            mIsAODRamlessScreenSupport = LauncherApplication.getAppContext().getPackageManager().
                    hasSystemFeature(AOD_RAMLESS_SCREEN_SUPPORT);
            return mIsAODRamlessScreenSupport;
        }
        return false;
    }

    public static float getIconBitmapScaleSize() {
        return 1.6f;
    }

    /**
     * Host (with its port, if any) of the weather service that the weather assistant asks, read
     * from the system property named here; no host is built in.
     */
    public static final String PROPERTY_WEATHER_SERVICE_HOST = "weather.service.host";

    /**
     * Reads the system property on each call and returns an empty string when it is unset, so
     * callers need to handle the empty case before building a request.
     */
    public static String getWeatherServiceUrl(Context context) {
        return System.getProperty(PROPERTY_WEATHER_SERVICE_HOST, "");
    }
}
