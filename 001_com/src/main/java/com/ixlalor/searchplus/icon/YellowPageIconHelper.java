/*
 * Process-wide singleton around the yellow-pages SDK instance, which it gets from the SDK builder
 * with the first context passed. getIcon looks up a sender id and returns the stored logo bitmap
 * as a circle, or null.
 */
package com.ixlalor.searchplus.icon;

import android.content.Context;
import android.graphics.Bitmap;

import io.evrilor.yellowpages.MaskDetails;
import io.evrilor.yellowpages.Shape;
import io.evrilor.yellowpages.Transformation;
import io.evrilor.yellowpages.YellowPagesSDKBuilder;
import io.evrilor.yellowpages.YellowpagesSDK;

/**
 * Sender logos for SMS results from the yellow-pages SDK: only what it has stored, and nothing
 * until that SDK has been initialized.
 */
public class YellowPageIconHelper {
    private static YellowPageIconHelper sInstance;
    private final YellowpagesSDK mSdk;

    private YellowPageIconHelper(Context context) {
        // The SDK handle is fetched once, at construction. A context passed to later get calls is
        // not applied.
        mSdk = YellowPagesSDKBuilder.getInstance().setContext(context).sdk();
    }

    public static synchronized YellowPageIconHelper get(Context context) {
        if (sInstance == null) {
            sInstance = new YellowPageIconHelper(context);
        }
        return sInstance;
    }

    public Bitmap getIcon(String senderId) {
        // Before the SDK reports that it is initialized, every lookup returns null without
        // querying it.
        if (!mSdk.isInitialized()) {
            return null;
        }
        // Cache-only lookup with a circular shape and no transformation. A sender with no stored
        // brand gives null details and so a null bitmap.
        MaskDetails maskDetails = mSdk.getBrandDetailsFromCacheOnly(senderId, Shape.CIRCULAR, Transformation.NONE);
        return maskDetails != null ? maskDetails.getBitmap() : null;
    }
}
