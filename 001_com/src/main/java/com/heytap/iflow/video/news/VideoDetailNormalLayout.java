/*
 * RelativeLayout for the normal video detail mode. An optional callback can claim touches that
 * land on the video. Such touches are never intercepted from children, and they are consumed if
 * they reach this layout unhandled. Without a callback it behaves as a plain RelativeLayout.
 */
package com.heytap.iflow.video.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layout for video detail normal mode
 */
public class VideoDetailNormalLayout extends RelativeLayout {
    private IVideoTouchCallback mCallback;

    static {
        checkPkg();
    }

    public VideoDetailNormalLayout(Context context) {
        super(context);
    }

    public VideoDetailNormalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoDetailNormalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoDetailNormalLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * May be null, which turns both touch checks off.
     */
    public void setVideoTouchCallback(IVideoTouchCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets a touch on the video keep going to the child views instead of being
        // taken by this layout.
        if (mCallback != null && mCallback.isTouchOnVideo(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch on the video that no child handled is consumed here, so it does not pass up to
        // the parent.
        if (mCallback != null && mCallback.isTouchOnVideo(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Runs from the static block; if the named class cannot be found, the process exits.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e w s . V i d e o D e t a i l N o r m a l L a y o u t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
