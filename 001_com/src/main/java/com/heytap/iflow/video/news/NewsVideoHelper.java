/*
 * Static helpers for news video views: turning a play count into a localized string and sizing the
 * video area to the screen. Loading the class runs checkPkg, which ends the process if the class
 * cannot be found by its own name.
 */
package com.heytap.iflow.video.news;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.heytap.browser.tools.util.ScreenUtils;
import com.heytap.iflow.video.R;
import com.heytap.iflow.video.VideoRect;

public class NewsVideoHelper {
    static {
        checkPkg();
    }

    public static String getFriendlyNumber(int playCount, Resources res) {
        String val;
        // The first three ranges make the same call, so 10000 to 99999999 all use time1 with the
        // count in units of 10000: 25000 gives 2, 15000000 gives 1500. From 100000000 up, time2
        // uses units of 100000000; below 10000, including negatives, the raw count is used.
        if (playCount >= 10000 && playCount < 1000000) {
            val = res.getString(R.string.video_detail_view_time1, playCount / 10000);
        } else if (playCount >= 1000000 && playCount < 10000000) {
            val = res.getString(R.string.video_detail_view_time1, playCount / 10000);
        } else if (playCount >= 10000000 && playCount < 100000000) {
            val = res.getString(R.string.video_detail_view_time1, playCount / 10000);
        } else if (playCount >= 100000000) {
            val = res.getString(R.string.video_detail_view_time2, playCount / 100000000);
        } else {
            val = res.getString(R.string.video_detail_view_time, playCount);
        }
        return val;
    }

    public static VideoRect buildVideoRect(Context context, View videoView, int videoW, int videoH, int maxWidth, int maxHeight) {
        VideoRect rect = new VideoRect();
        rect.top = 0;
        rect.left = 0;
        int[] mScreen = ScreenUtils.getScreenSize(context, true);
        // Width is the screen width capped by a positive maxWidth, less the view's horizontal
        // padding.
        final int screenWidth = maxWidth > 0 ? Math.min(maxWidth, mScreen[0]) : mScreen[0];
        rect.right = screenWidth - videoView.getPaddingLeft() - videoView.getPaddingRight();
        if (maxHeight > 0) {
            rect.bottom = maxHeight;
        } else {
            // Example: width 1080 and a 1920x1080 video give round(607.5) = 608, then capped at
            // three quarters of the screen height. A positive maxHeight skips this scaling.
            int scaleHeight = Math.round(rect.right * (float) videoH / videoW);
            final int screenHeight = mScreen[1] * 3 / 4;
            rect.bottom = scaleHeight > screenHeight ? screenHeight : scaleHeight;
        }
        return rect;
    }

    // Exits the process when this class cannot be resolved by its name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e w s . N e w s V i d e o H e l p e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
