/*
 * Creates CustomToast objects that post to the UI thread and show text through one shared system
 * Toast. handleToast reuses that Toast when the previous show was within 1.5 seconds and otherwise
 * makes a new one. It then records the tag and time, so cancel(tag) works only while the last
 * shown toast had that tag. updateToastTextColor sets a night or day text colour on sContentView
 * when it is non-null.
 */
package com.heytap.iflow.common.ui;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.widget.TextView;
import android.widget.Toast;

import com.heytap.iflow.common.ThemeConfig;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.util.StringUtils;

public class ToastEx {

    public static final boolean TOAST_USE_SYSTEM = true;

    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;

    public static final int BG_COLOR = 0xcc000000;

    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int TEXT_COLOR_NIGHT = 0xFF9A9A9A;

    private static ShapeDrawable sDrawableBg;
    private static TextView sContentView;

    private static Toast sToast;
    private static String sTag;
    private static long sLastToastTime;

    private ToastEx() {

    }

    /**
     * With a null context, getString throws NullPointerException before the explicit null check in
     * the three-argument overload runs.
     */
    public static CustomToast makeText(Context context, int resId) {
        return makeText(context, context.getString(resId), LENGTH_SHORT);
    }

    public static CustomToast makeText(Context context, String text) {
        return makeText(context, text, LENGTH_SHORT);
    }

    public static CustomToast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getString(resId), duration);
    }

    public static CustomToast makeText(Context context, String text, int duration) {
        if (context == null) {
            throw new IllegalArgumentException("Input param context cannot be null");
        }
        return new CustomToast(context, text, duration);
    }

    /**
     * sTag is assigned only after sToast exists, so a matching tag implies sToast is non-null;
     * empty tags never cancel anything.
     */
    public static void cancel(String tag) {
        if (StringUtils.isNonEmpty(tag) && tag.equals(sTag)) {
            sToast.cancel();
        }
    }

    /**
     * This runs on the UI thread through CustomToast.run.
     */
    private static void handleToast(Context context, String displayText, int duration, String tag) {
        long currentTimeMillis = System.currentTimeMillis();
        // reuse the previous toast only if it was shown within the last 1.5 seconds
        if (sToast == null || (currentTimeMillis - sLastToastTime) > 1500L || (currentTimeMillis - sLastToastTime) < 0) {
            sToast = Toast.makeText(context, displayText, duration);
        }
        // A reused Toast still holds the earlier text and duration, so both are set again here.
        sToast.setText(displayText);
        sToast.setDuration(duration);

        sToast.show();

        // A null tag is stored as well, which stops any later cancel call from matching.
        sTag = tag;

        sLastToastTime = currentTimeMillis;
    }

    public static void updateToastTextColor(Context context) {
        if (sContentView != null) {
            boolean nightMode = ThemeConfig.getInstance(context).isNightMode();
            sContentView.setTextColor(nightMode ? TEXT_COLOR_NIGHT : TEXT_COLOR);
        }
    }

    public static class CustomToast implements Runnable {

        private Context context;
        private String text;
        private int duration;
        private String tag;

        private CustomToast(Context context, String text, int duration) {
            // Only the application context is kept, so the pending runnable does not hold the
            // Context that was passed in.
            this.context = context.getApplicationContext();
            this.text = text;
            this.duration = duration;
        }

        /**
         * Returns this so the tag can be chained before show.
         */
        public CustomToast tag(String tag) {
            this.tag = tag;
            return this;
        }

        public void show() {
            // Nothing is displayed here; the toast appears when the UI thread runs this object's
            // run method.
            ThreadPool.runOnUiThread(this);
        }

        @Override
        public void run() {
            handleToast(context, text, duration, tag);
        }

        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . T o a s t E x $ C u s t o m T o a s t ".replace(" ", ""));
            } catch (Exception e){
                System.exit(0);
            }
        }
    }

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . T o a s t E x ".replace(" ", ""));
        } catch (Exception e){
            System.exit(0);
        }
    }
}
