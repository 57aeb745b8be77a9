/*
 * Deprecated entry point that hands out the ext-system and ext-user header strings built by
 * HeaderProvider. Each getter comes in two forms: one reads the header as it stands, and the other
 * first passes the given ssoId to NearMeStatistics.setSsoID and then reads the header. When the
 * class initializes, its static block runs checkPkg, which ends the process if the class name
 * lookup fails.
 */
package com.heytap.statistics.open;

import android.content.Context;

import com.heytap.statistics.NearMeStatistics;
import com.heytap.statistics.provider.HeaderProvider;

/**
 * <p>针对OHM统计点击,升级为NearMe统计点击</p>
 */
@Deprecated
public class MobileClickAgent {

    static {
        if (true) {
            // Runs once, when the class initializes, so a failed lookup stops the process before
            // any getter can run.
            checkPkg();
        }
    }

    /**
     * 此方法与getExtSystem(Context context, String ssoId)区别在于：此方法通过NearMeStatistics.setSsoID(String
     * ssoId)方法设置
     * ssoId，getExtSystem(Context context, String ssoId)传值的ssoId优先级高于NearMeStatistics.setSsoID(String ssoId
     * )方法传的值
     */
    public static String getExtSystem(Context context) {
        // Uses whatever ssoId was set earlier through NearMeStatistics.setSsoID.
        return HeaderProvider.getExtSystem(context);
    }

    public static String getExtSystem(Context context, String ssoId) {
        // The ssoId is handed to NearMeStatistics before HeaderProvider is queried, so the header
        // is read only after the id has been set.
        NearMeStatistics.setSsoID(context, ssoId);
        return HeaderProvider.getExtSystem(context);
    }

    /**
     * 此方法与getExtUser(Context context, String ssoId)区别在于：此方法通过NearMeStatistics.setSsoID(String ssoId)
     * 方法设置
     * ssoId，getExtUser(Context context, String ssoId)传值的ssoId优先级高于NearMeStatistics.setSsoID(String ssoId)
     * 方法传的值
     */
    public static String getExtUser(Context context) {
        return HeaderProvider.getExtUser(context);
    }

    public static String getExtUser(Context context, String ssoId) {
        // Same order as in getExtSystem: the id is set first and the user header is read after it.
        NearMeStatistics.setSsoID(context, ssoId);
        return HeaderProvider.getExtUser(context);
    }

    public static void checkPkg() {
        try {
            // Removes the spaces from the literal and loads the class with the resulting name; if
            // that throws, System.exit(0) ends the whole process.
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . o p e n . M o b i l e C l i c k A g e n t".replace(
                    " ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
