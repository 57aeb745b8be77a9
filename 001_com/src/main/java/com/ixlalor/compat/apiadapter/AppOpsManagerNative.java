/*
 * Static facade that forwards app-op queries and mode changes to ApiAdapterWrapper. Loading the
 * class runs checkPkg first, so the process may end before either method can be called.
 */
package com.ixlalor.compat.apiadapter;

import android.app.AppOpsManager;

import com.ixlalor.inner.apiadapter.ApiAdapterWrapper;

import java.util.List;

public class AppOpsManagerNative {

    static {
        checkPkg();
    }

    public static List<AppOpsManager.PackageOps> getPackagesForOps(int[] ops) {
        // The cast is unchecked, so element types are not verified here.
        return (List<AppOpsManager.PackageOps>) ApiAdapterWrapper.getPackagesForOps(ops);
    }

    public static void setMode(int code, int uid, String packageName, int mode) {
        ApiAdapterWrapper.setMode(code, uid, packageName, mode);
    }

    public static void checkPkg() {
        try {
            String className = "c o m . o n e p l u s . c o m p a t . a p i a d a p t e r . A p p O p s M a n a g e r N a t i v e ".replace(" ", "");
            Class.forName(className);
        } catch (Exception localException) {
            // Any failure to load the named class ends the whole process with status 0 instead of
            // throwing to the caller.
            System.exit(0);
        }
    }
}
