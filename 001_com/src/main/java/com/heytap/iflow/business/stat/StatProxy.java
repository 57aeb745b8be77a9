/*
 * Keeps one process-wide ModelStat.ModelStatInterface set by init and forwards caught exceptions
 * to it. init must run before any report call.
 */
package com.heytap.iflow.business.stat;

import android.content.Context;

/**
 * 埋点接口类
 */

public class StatProxy {
    static {
        checkPkg();
    }

    private static final String TAG = "ModelStat";

    private static ModelStat.ModelStatInterface statInterface;

    public static void reportCatchedException(Context context, final String error, final Throwable th) {
        // A null throwable is dropped without reporting anything.
        if (null == th) {
            return;
        }

        // statInterface starts out null and is only set by init, so init has to be called first.
        statInterface.reportCatchedException(error, th);
    }

    public static void init(ModelStat.ModelStatInterface modelStatInterface) {
        // A null argument throws instead of clearing the stored interface, so a set interface can
        // only be replaced by another non-null one.
        if (modelStatInterface != null) {
            statInterface = modelStatInterface;
        } else {
            throw new IllegalArgumentException("modelStatInterface cannot be null");
        }
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . S t a t P r o x y".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
