/*
 * Holds a video's on-screen rectangle in pixels, either empty or built from JSON whose x, y, width
 * and height are scaled by display density. parseFromJson is the JSON entry point and yields null
 * instead of throwing, while updateFrom copies another rect in place.
 */
package com.heytap.iflow.video;

import android.content.Context;

import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.DimenUtils;
import com.heytap.iflow.common.util.StringUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRect {

    private static final String TAG = "MediaEx.VideoRect";

    public int left;
    public int top;
    public int right;
    public int bottom;
    public boolean isFixed = false;

    /**
     * Returns null when StringUtils.isNonEmpty rejects the input or the JSON is malformed or lacks
     * a key; JSON errors are logged, not rethrown.
     */
    public static VideoRect parseFromJson(Context context, String videoRectJson) {
        VideoRect videoRect = null;
        if (StringUtils.isNonEmpty(videoRectJson)) {
            try {
                videoRect = new VideoRect(context, videoRectJson);
            } catch (JSONException ex) {
                Log.w(TAG, "parseFromJson error: " + videoRectJson, ex);
            }
        }
        return videoRect;
    }

    public VideoRect() {
    }

    private VideoRect(Context context, String videoRectJson) throws JSONException {
        JSONObject jsonObject = new JSONObject(videoRectJson);
        float displayMetricsDensity = DimenUtils.getDensity(context);
        // Each value is read as a long, multiplied by density and rounded; e.g. x=10 at density
        // 2.5 gives left 25.
        left = Math.round(jsonObject.getLong("x") * displayMetricsDensity);
        top = Math.round(jsonObject.getLong("y") * displayMetricsDensity);
        // Edges add the separately rounded scaled size, so width 101 at density 1.5 gives width()
        // 152.
        right = left + Math.round(jsonObject.getLong("width") * displayMetricsDensity);
        bottom = top + Math.round(jsonObject.getLong("height") * displayMetricsDensity);
        // A missing isFixed key throws JSONException, failing the whole parse.
        isFixed = jsonObject.getBoolean("isFixed");
    }

    /**
     * other must be non-null.
     */
    public void updateFrom(VideoRect other) {
        left = other.left;
        top = other.top;
        right = other.right;
        bottom = other.bottom;
        isFixed = other.isFixed;
    }

    public int width() {
        return right - left;
    }

    public int height() {
        return bottom - top;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || !(o instanceof VideoRect)) {
            return false;
        }

        VideoRect other = (VideoRect)o;
        return (left == other.left) && (top == other.top) && (right == other.right) && (bottom == other.bottom) &&
                (isFixed == other.isFixed);
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "VideoRect: [%d, %d, %d, %d], fixed: %b", left, top, right, bottom, isFixed);
    }
}
