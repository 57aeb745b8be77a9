package net.ixlalor.launcher.quickpage.assistantscreen.base.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import net.ixlalor.launcher.Utilities;

/**
 * Process-wide singleton that reads device and build details for network requests.
 */
public class DeviceInfoModel {
    private static final String TAG = "DeviceInfoModel";

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private volatile static DeviceInfoModel sDeviceInfoModel;
    private Context mContext;
    private static final String OPPO_ROM_VERSION = "ro.build.version.opporom";

    public static DeviceInfoModel getInstance(Context context) {
        if(null == sDeviceInfoModel) {
            synchronized (DeviceInfoModel.class) {
                if(null == sDeviceInfoModel) {
                    // Keeps the application context, so the singleton never holds an Activity
                    // alive.
                    sDeviceInfoModel = new DeviceInfoModel(context.getApplicationContext());
                }
            }
        }
        return sDeviceInfoModel;
    }

    private DeviceInfoModel(Context context) {
        mContext = context;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * return the ROM version from system property ro.build.time.fix,
     * or Build.DISPLAY when it is not set.
     */
    public String getMobileVersion() {
        String buildTimeFix = Utilities.getSystemProperty("ro.build.time.fix", "");
        if(TextUtils.isEmpty(buildTimeFix)) {
            buildTimeFix = Build.DISPLAY;
        }
        return buildTimeFix;
    }

    /**
     * return colorOS real version from system property ro.build.version.opporom,
     * or V1.0.0 when it is empty
     */
    public String getColorOSVersion() {
        String opporomVersion = Utilities.getSystemProperty(OPPO_ROM_VERSION, "");
        // The property read defaults to "", so an unset property falls back to "V1.0.0".
        if(opporomVersion == null || opporomVersion.length() == 0) {
            opporomVersion = "V1.0.0";
        }
        return opporomVersion;
    }

    /**
     * @return region code read from ro.oppo.regionmark
     */
    public String getRegion() {
        // Returns "" when the property is unset. No fallback is applied here, unlike
        // getColorOSVersion.
        return Utilities.getSystemProperty("ro.oppo.regionmark", "");
    }

    /**
     * GET android version, example ANDROID 9 return 9
     */
    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * app version code as a string
     * @return getAPPVersionCode(mContext)
     */
    public String getAPPVersion() {
        // Yields "-1" when the package lookup fails.
        return Integer.toString(getAPPVersionCode(mContext));
    }

    /**
     * GET current app version code, or -1 if the package is not found
     */
    private static int getAPPVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        int versionCode = -1;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            // versionCode is the int field; it does not carry the long version code of newer
            // platforms.
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * check device info class is exists .
     * if not local class exists will to exit
     */
    public static void checkPkg() {
        try {
            // Loads this class by name. If the lookup throws, the process exits with status 0.
            Class.forName("net.ixlalor.launcher.quickpage.assistantscreen.base.network.DeviceInfoModel".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    static {
        // Runs on first use of the class, before getInstance can return.
        DeviceInfoModel.checkPkg();
    }
}
