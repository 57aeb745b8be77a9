/*
 * Routes a request to open a publisher through one static delegate, which init installs or
 * replaces.
 */
package com.heytap.iflow.video;

import android.content.Context;

import com.heytap.iflow.bean.PublisherInfo;

public class VideoDelegateManager {

    public interface IVideoDelegate {
        void onOpenPublisher(Context context, PublisherInfo info);
    }

    private static IVideoDelegate sVideoDelegate;

    public static void init(IVideoDelegate iVideoDelegate) {
        sVideoDelegate = iVideoDelegate;
    }

    public static void openPublisher(Context context, PublisherInfo info) {
        // init must have been called first; with no delegate set, this call throws
        // NullPointerException.
        sVideoDelegate.onOpenPublisher(context, info);
    }

}
