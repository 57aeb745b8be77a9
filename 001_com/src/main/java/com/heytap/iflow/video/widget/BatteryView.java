/*
 * Draws one filled rectangle whose width follows the battery charge, inset from the view edges by
 * fixed fractions of its size. While the view is attached to a window it listens for
 * battery-changed broadcasts. Each broadcast converts the reported level to a percentage and calls
 * setBatteryLevel, which recomputes the rectangle and requests a redraw that onDraw paints.
 * onSizeChanged reapplies the last level so the rectangle follows new dimensions. The view and its
 * receiver each load a named class in a static initializer and end the process if that load fails.
 */
package com.heytap.iflow.video.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 *
 * 电池的ProgressBar
 *
 */
public class BatteryView extends View {

    /**
     * Last level applied, in percent, kept so a size change can rebuild the bar without waiting
     * for another broadcast.
     */
    private int mBatteryLevel = 0;
    private int mBatteryWidth;
    private int mBatteryHeight;
    /**
     * The four fractions inset the bar from the left, top, right and bottom edges; the fill spans
     * the width left between the left and right insets, scaled by the level.
     */
    private final float WIDTH_LEFT_PERCENT = 0.17F;
    private final float HEIGHT_TOP_PERCENT = 0.285F;
    private final float WIDTH_RIGHT_PERCENT = 0.2F;
    private final float HEIGHT_BOTTOM_PERCENT = 0.255F;
    /**
     * ARGB fill colour for the bar, applied to mPaint in the constructor.
     */
    private final int POWER_COLOR = 0xFFFEFEFE;

    private Rect mDstRect = new Rect();
    private Paint mPaint = new Paint();
    BatteryTracker mTracker = new BatteryTracker();

    static {
        checkPkg();
    }


    public BatteryView(Context context) {
        this(context, null);
    }


    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(POWER_COLOR);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mBatteryWidth = w;
        mBatteryHeight = h;
        // Width and height are zero until the first size change, so a level received earlier
        // yields an empty rectangle; rerunning setBatteryLevel here rebuilds it with the real
        // size.
        setBatteryLevel(mBatteryLevel);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Battery-changed is a sticky broadcast, so the receiver gets the current battery state
        // soon after registering, not only on the next change.
        getContext().registerReceiver(mTracker, intentFilter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getContext().unregisterReceiver(mTracker);
    }

    private class BatteryTracker extends BroadcastReceiver {

        /**
         * The battery level in percent
         */
        int level;

        /**
         * Whether the battery is plugged or not
         */
        boolean plugged;

        /**
         * The type of plug for the charger
         */
        int plugType;

        /**
         * The current battery health
         */
        int health;

        /**
         * The current battery status
         */
        int status;

        /**
         * The current battery technology
         */
        String technology;

        /**
         * The current battery voltage level
         */
        int voltage;

        /**
         * The current battery temperature
         */
        int temperature;

        String percentStr;

        static {
            checkPkg();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                int rawLevel = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                // Normalises the raw level to a percentage using the reported scale; for example,
                // level 45 with scale 50 gives 90.
                this.level = (int) (rawLevel * 100.0F / scale);
                this.plugType = intent.getIntExtra("plugged", 0);
                // Any nonzero plug type counts as plugged.
                this.plugged = this.plugType != 0;
                this.health = intent.getIntExtra("health", 1);
                this.status = intent.getIntExtra("status", 1);
                this.technology = intent.getStringExtra("technology");
                this.voltage = intent.getIntExtra("voltage", 0);
                this.temperature = intent.getIntExtra("temperature", 0);
                // Only the level feeds the drawing; the other values are just stored on the
                // receiver.
                setBatteryLevel(this.level);
            }
        }

        /**
         * Strips the spaces from the string and loads the class it names; any exception during
         * that load ends the process with status 0.
         */
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . w i d g e t . B a t t e r y V i e w $ B a t t e r y T r a c k e r".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public void setBatteryLevel(int level) {
        mBatteryLevel = level;
        // Example: a 100x40 view at level 50 gives left 17, top 11 (from 11.4), right 17 +
        // 100*0.63*0.5 = 48.5, truncated to 48, and bottom 29 (from 29.8).
        mDstRect.set((int)(mBatteryWidth*WIDTH_LEFT_PERCENT), (int)(mBatteryHeight*HEIGHT_TOP_PERCENT),
                (int)(mBatteryWidth*WIDTH_LEFT_PERCENT+mBatteryWidth*(1-WIDTH_RIGHT_PERCENT-WIDTH_LEFT_PERCENT)*mBatteryLevel/100f),
                (int)(mBatteryHeight*(1-HEIGHT_BOTTOM_PERCENT)));
        // postInvalidate, unlike invalidate, can be called off the UI thread, so this method works
        // from the receiver or any other thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(mDstRect, mPaint);
    }

    /**
     * Runs from the static initializer when the class loads; if the named class cannot be loaded,
     * the process exits.
     */
    public static void checkPkg() {
    try {
        Class.forName("c o m . h e y t a p . i f l o w . v i d e o . w i d g e t . B a t t e r y V i e w".replace(" ", ""));
    } catch (Exception e) {
        System.exit(0);
    }
}
}
