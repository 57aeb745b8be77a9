/*
 * Reads a fixed set of device feature flags and a region mark through loadFeatureOption, caches
 * them in static fields, and hands them out through plain getters. Every flag starts false and the
 * region starts null, so getters called before a successful load report false. Each load
 * overwrites every cached value. A null Context or PackageManager leaves the earlier values as
 * they were. The state is shared across the whole process and is not synchronized.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import net.ixlalor.launcher.Utilities;

public class FeatureOption {
    private static final String AMOLED_THEME_FEATURE = "oppo.amoled.theme";
    private static final String EXP_VERSTION_FEATURE = "oppo.version.exp";
    private static final String IS_DISABLE_SCENESERVICE_CARD = "oppo.common_center.disable.sceneservice.card";
    private static final String IS_SHOW_SCENESERVICE_CARD = "oppo.common_center.show.sceneservice.card";
    private static final String IS_SUPPORT_EDGE_GESTURE_STRING = "oppo.common.support.edge.gesture";
    private static final String MEMORIES_INTERNATIONAL_FEATURE = "oppo.gallery.memories.international";
    private static final String ONE_STEP_WIFI_FEATURE = "oppo.common_center.wifi.smart_connect";
    private static final String OPPO_CONTACT_HIDE_CARD_RECOGNIZE = "oppo.contacts.hide.card.recognize";
    public static final String OPPO_REGION_MARK = "ro.oppo.regionmark";
    private static final String REGION_INDIA = "IN";
    private static final String SCREEN_HETEROMORPHISM_FEATURE = "com.oppo.feature.screen.heteromorphism";
    private static final String TAG = "FeatureOption";
    /**
     * Null until a load runs; after that it is "" when the property is unset, because that is the
     * default passed to the property read.
     */
    private static String mCurrentRegion = null;
    private static boolean mIsContactNotSupportCardRecognize = false;
    private static boolean sIsAmoledTheme = false;
    private static boolean sIsDisableSceneserviceCard = false;
    private static boolean sIsExpVersion = false;
    private static boolean sIsMemoriesInternational = false;
    private static boolean sIsScreenHeteromorphism = false;
    private static boolean sIsShowSceneserviceCard = false;
    private static boolean sIsSupportEdgeGesture = false;
    private static boolean sIsSupportSensorStepCounter = false;
    private static boolean sIsSupportWifiCard = false;

    /**
     * Calls PackageManager.hasSystemFeature once per feature name, one field per query, and also
     * reads the region property; these are the only writes to the cached fields.
     */
    public static void loadFeatureOption(Context context) {
        DebugLog.d(TAG, "loadFeatureOption start");
        // Returning early here keeps whatever an earlier load stored, or the defaults if no load
        // has run.
        if (context == null) {
            DebugLog.e(TAG, "loadFeatureOption, context is null!");
            return;
        }
        PackageManager manager = context.getPackageManager();
        if (manager == null) {
            DebugLog.e(TAG, "loadFeatureOption, cannot get packageManager!");
            return;
        }
        sIsScreenHeteromorphism = manager.hasSystemFeature(SCREEN_HETEROMORPHISM_FEATURE);
        sIsExpVersion = manager.hasSystemFeature(EXP_VERSTION_FEATURE);
        sIsAmoledTheme = manager.hasSystemFeature(AMOLED_THEME_FEATURE);
        sIsSupportSensorStepCounter = manager.hasSystemFeature("android.hardware.sensor.stepcounter");
        // The region is read as a system property rather than as a feature, so it holds a text
        // mark instead of a boolean.
        mCurrentRegion = Utilities.getSystemProperty("ro.oppo.regionmark", "");
        sIsSupportWifiCard = manager.hasSystemFeature(ONE_STEP_WIFI_FEATURE);
        sIsMemoriesInternational = manager.hasSystemFeature(MEMORIES_INTERNATIONAL_FEATURE);
        sIsSupportEdgeGesture = manager.hasSystemFeature(IS_SUPPORT_EDGE_GESTURE_STRING);
        mIsContactNotSupportCardRecognize = manager.hasSystemFeature(OPPO_CONTACT_HIDE_CARD_RECOGNIZE);
        sIsDisableSceneserviceCard = manager.hasSystemFeature(IS_DISABLE_SCENESERVICE_CARD);
        sIsShowSceneserviceCard = manager.hasSystemFeature(IS_SHOW_SCENESERVICE_CARD);
        DebugLog.d(TAG, "loadFeatureOption end");
    }

    public static boolean isScreenHeteromorphism() {
        return sIsScreenHeteromorphism;
    }

    public static boolean isExpVersion() {
        return sIsExpVersion;
    }

    public static boolean isAmoledTheme() {
        return sIsAmoledTheme;
    }

    public static boolean isSupportSensorStepCounter() {
        return sIsSupportSensorStepCounter;
    }

    /**
     * Delegates to the region check, so the card is offered exactly when the region mark is India.
     */
    public static boolean isSupportIndiaCard() {
        return isInIndiaRegion();
    }

    /**
     * A null or empty region gives false. Otherwise the mark is trimmed and compared without
     * regard to case, so " in " and "IN" both give true, while "IND" gives false.
     */
    public static boolean isInIndiaRegion() {
        return (TextUtils.isEmpty(mCurrentRegion) || !REGION_INDIA.equalsIgnoreCase(mCurrentRegion.trim())) ? false : true;
    }

    public static boolean isMemoriesInternational() {
        return sIsMemoriesInternational;
    }

    public static boolean isSupportWifiCard() {
        return sIsSupportWifiCard;
    }

    /**
     * Answers with the edge-gesture feature flag.
     */
    public static boolean isCurvedScreen() {
        return sIsSupportEdgeGesture;
    }

    public static boolean isContactNotSupportCardRecognize() {
        return mIsContactNotSupportCardRecognize;
    }

    /**
     * Logs the cached value on every call, so each caller adds one log line.
     */
    public static boolean isDisableSceneserviceCard() {
        DebugLog.i(TAG, "isDisableSceneserviceCard, sIsDisableSceneserviceCard = " + sIsDisableSceneserviceCard);
        return sIsDisableSceneserviceCard;
    }

    public static boolean isShowSceneserviceCard() {
        DebugLog.i(TAG, "isShowSceneserviceCard, sIsShowSceneserviceCard = " + sIsShowSceneserviceCard);
        return sIsShowSceneserviceCard;
    }

    /**
     * May be null before loading, or empty when the property was unset.
     */
    public static String getCurrentRegion() {
        return mCurrentRegion;
    }
}
