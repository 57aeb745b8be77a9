/*
 * Caches the identifiers that HeytapIDSDK supplies in one process-wide instance. getInstance
 * builds the instance, and the constructor initialises the SDK with the first context it is given.
 * Each getter queries the SDK only while its cached field is empty, and returns "" whenever the
 * SDK reports that it is unsupported.
 */
package com.heytap.statistics.util;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.openid.sdk.HeytapIDSDK;

public class IdentifierManager {
    /**
     * Must be volatile for the double-checked locking in getInstance, so other threads never see a
     * partly constructed instance.
     */
    private static volatile IdentifierManager sInstance;
    private static final String TAG = "IdentifierManager";
    private String mGUID;
    private String mOUID;
    private String mDUID;
    private String mAUID;
    private String mAPID;

    /**
     * HeytapIDSDK.init runs once, with the context of the first getInstance caller; contexts
     * passed in later calls are not used for initialisation.
     */
    private IdentifierManager(Context context) {
        mGUID = null;
        mOUID = null;
        mDUID = null;
        mAUID = null;
        mAPID = null;
        HeytapIDSDK.init(context);
    }

    /**
     * The unlocked check skips synchronisation once the instance exists, and the locked check
     * stops two racing threads from both constructing it.
     */
    public static IdentifierManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (IdentifierManager.class) {
                if (sInstance == null) {
                    sInstance = new IdentifierManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * An empty SDK result is stored but does not stick: the next call sees the field empty and
     * asks again. For example, a first call that gets "" is followed by a second call that queries
     * the SDK anew. The other four getters follow the same pattern.
     */
    public String getGUID(Context context) {
        if (HeytapIDSDK.isSupported()) {
            if (TextUtils.isEmpty(mGUID)) {
                mGUID = HeytapIDSDK.getGUID(context);
            }
            return mGUID;
        }
        return "";
    }

    public String getOUID(Context context) {
        if (HeytapIDSDK.isSupported()) {
            if (TextUtils.isEmpty(mOUID)) {
                mOUID = HeytapIDSDK.getOUID(context);
            }
            return mOUID;
        }
        return "";
    }

    public String getDUID(Context context) {
        if (HeytapIDSDK.isSupported()) {
            if (TextUtils.isEmpty(mDUID)) {
                mDUID = HeytapIDSDK.getDUID(context);
            }
            return mDUID;
        }
        return "";
    }

    public String getAUID(Context context) {
        if (HeytapIDSDK.isSupported()) {
            if (TextUtils.isEmpty(mAUID)) {
                mAUID = HeytapIDSDK.getAUID(context);
            }
            return mAUID;
        }
        return "";
    }

    public String getAPID(Context context) {
        if (HeytapIDSDK.isSupported()) {
            if (TextUtils.isEmpty(mAPID)) {
                mAPID = HeytapIDSDK.getAPID(context);
            }
            return mAPID;
        }
        return "";
    }


    // 进行包名校验
    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . u t i l . I d e n t i f i e r M a n a g e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
