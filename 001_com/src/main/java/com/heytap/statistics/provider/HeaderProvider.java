/*
 * Builds two slash-separated header strings from device, network, app and account details; a
 * static initializer runs checkPkg before either method can be used.
 */
package com.heytap.statistics.provider;

import android.content.Context;

import com.heytap.statistics.upload.StrategyManager;
import com.heytap.statistics.util.AccountUtil;
import com.heytap.statistics.util.ApkInfoUtil;
import com.heytap.statistics.util.NetInfoUtil;
import com.heytap.statistics.util.SystemInfoUtil;

@Deprecated
public class HeaderProvider {
    static {
        checkPkg();
    }

    public static String getExtSystem(Context context) {
        StringBuilder systemBuilder = new StringBuilder();
        // Seven values are joined in a fixed order: model, OS version, platform, network type id,
        // app code, version name, channel.
        systemBuilder.append(SystemInfoUtil.getModel())
                .append("/").append(SystemInfoUtil.getOsVersion())
                .append("/").append(SystemInfoUtil.getPlatForm())
                .append("/").append(NetInfoUtil.getNetTypeId(context))
                .append("/").append(ApkInfoUtil.getAppCode(context))
                .append("/").append(ApkInfoUtil.getVersionName(context))
                .append("/").append(ApkInfoUtil.getChannel(context));
        return systemBuilder.toString();
    }

    public static String getExtUser(Context context) {
        String imei = "";
        // When the strategy reports Europe, the IMEI stays empty, so the result still has three
        // fields, e.g. ssoId followed by "//0".
        if (!StrategyManager.getInstance(context).isEurope()) {
            imei = SystemInfoUtil.getImei(context);
        }
        return AccountUtil.getSsoId(context) + "/" +
                imei + "/" +
                "0";
    }


    // Exits the process if this class can't be found under its original name.
    public static void checkPkg() {
        try {
            // Spaces are stripped from the literal before the lookup; if the lookup throws, the
            // catch exits the process with status 0.
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . p r o v i d e r . H e a d e r P r o v i d e r".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
