/*
 * Holds the result of an APK interception check in public, mutable fields. Every field starts at
 * UNDEFINED, null, zero or false until code in this package sets it.
 */
package com.heytap.iflow.downloads.procedure;

import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.downloads.custom.Intercept;

public class ApkIntercept {
    public String apkAppName = null;
    public String apkPkgName = null;
    public long apkSize = 0;
    public String apkVerName = null;
    public int apkVerCode = 0;
    public String channel = null;
    public long costTimeMillis = 0;
    public boolean highlight = false;
    public String icon = null;
    public Intercept intercept = Intercept.UNDEFINED;
    public boolean bundling = false;
    public String traceId = null;

    static {
        checkPkg();
    }

    /**
     * Package-private, so only classes in this package can create one and fill in its fields.
     */
    ApkIntercept() {
    }

    /**
     * True only when intercept is INTERCEPT and a package name is present. INTERCEPT with a null
     * or empty apkPkgName still counts as not intercepted.
     */
    public boolean isApkIntercept() {
        return this.intercept == Intercept.INTERCEPT && StringUtils.isNonEmpty(this.apkPkgName);
    }

    /**
     * Reports the bundling field as it stands; it is false until set.
     */
    public boolean isBundlingRedirect() {
        return this.bundling;
    }

    @Override
    public String toString() {
        // Writes every field into one brace-wrapped string of key:value pairs, in a fixed order
        // that differs from the order the fields are declared in.
        return "{intercept:" + this.intercept + ",highlight:" + this.highlight + ",apkPkgName:" + this.apkPkgName + ",apkAppName:" + this.apkAppName + ",apkVerName:" + this.apkVerName + ",apkVerCode:" + this.apkVerCode + ",apkSize:" + this.apkSize + ",channel:" + this.channel + ",traceId:" + this.traceId + ",bundling:" + this.bundling + ",icon:" + this.icon + ",costTimeMillis:" + this.costTimeMillis + "}";
    }

    // Exits the process if this class cannot be found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . d o w n l o a d s . p r o c e d u r e . A p k I n t e r c e p t ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
