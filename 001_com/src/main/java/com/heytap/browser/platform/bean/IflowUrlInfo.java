package com.heytap.browser.platform.bean;

import android.net.Uri;
import android.text.TextUtils;

/**
 * What a feed article url says about itself in its query: the publisher it is from and whether
 * it is a slide collection.
 */
public class IflowUrlInfo {
    private String mPublishInfoId = "";
    private boolean mSlides;

    /**
     * This never returns null. An empty or null url gives "" and false.
     */
    public static IflowUrlInfo parse(String url) {
        IflowUrlInfo info = new IflowUrlInfo();
        if (TextUtils.isEmpty(url)) {
            return info;
        }
        try {
            Uri uri = Uri.parse(url);
            String publisher = uri.getQueryParameter("publish_info_id");
            // A missing parameter becomes "", so getPublishInfoId never returns null.
            info.mPublishInfoId = publisher == null ? "" : publisher;
            // Only the exact value "1" marks slides; "true" or "01" do not.
            info.mSlides = "1".equals(uri.getQueryParameter("slides"));
        } catch (UnsupportedOperationException e) {
            // an opaque uri has no query: nothing to read
        }
        return info;
    }

    public String getPublishInfoId() {
        return mPublishInfoId;
    }

    public boolean isSlides() {
        return mSlides;
    }
}
