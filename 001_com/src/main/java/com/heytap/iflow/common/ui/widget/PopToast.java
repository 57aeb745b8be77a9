/*
 * Shows a short message in a PopupWindow near the bottom of an Activity, and part of that message
 * can be tapped, unlike a system toast. The constructor builds the window and its rounded
 * background once. The chained setters only store the text, button text, duration and callback.
 * show() reads those values, marks the button text as a ClickableSpan, opens the window and posts
 * mDismissRunnable as the timeout. The timeout, a tap on the button text and a direct call all end
 * in dismiss(), which cancels any pending timeout and posts the callback's onDismiss.
 */
package com.heytap.iflow.common.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.heytap.iflow.common.DebugConfig;
import com.heytap.iflow.common.R;
import com.heytap.iflow.common.ThemeConfig;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.DimenUtils;

import java.util.Locale;

/**
 * 此类通过PopupWindow实现了一个Toast，但是他和Toast不一样的地方是可以点击，
 */
public class PopToast {
    private static final String TAG = "PopToast";
    private static final boolean DEBUG = DebugConfig.DEBUG;

    /**
     * ARGB colors. The text color is chosen by night mode each time show() runs, while the button
     * color is chosen again on every redraw of the span.
     */
    private static final int BG_COLOR = 0xB2070A0E;
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int TEXT_COLOR_NIGHT = 0xFF5B5B5B;
    private static final int BUTTON_TEXT_COLOR = 0xFF3399FF;
    private static final int BUTTON_TEXT_COLOR_NIGHT = 0xFF1270B3;

    /**
     * The Activity given to the constructor; it is used for resources and the theme, and it is
     * handed to onButtonClick.
     */
    private final Context mContext;

    private final PopupWindow mPopWindow;
    private final LinearLayout mRoot;
    private final TextView mToastView;
    /**
     * The Activity's android.R.id.content view; show() uses it as the anchor for showAtLocation.
     */
    private final View mContentRoot;

    /** Toast的底部边距 */
    private final int MARGIN_BOTTOM;
    /** Toast的显示时间 */
    private int mDuration = 3000;
    private ToastCallback mCallback;
    /**
     * Both texts start empty so that the concatenation in show() never contains "null"; an empty
     * mClickText makes show() set plain text with no span.
     */
    private String mToastText = "";
    private String mClickText = "";

    /**
     * Posted after each successful show() and removed by dismiss(), so a manual dismiss cancels
     * the timer. It checks isShowing() because the window may already have closed.
     */
    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            boolean showing = mPopWindow.isShowing();
            if (DEBUG) {
                Log.d(TAG, "dismiss on time. showing: " + showing);
            }
            if (showing) {
                dismiss();
            }
        }
    };
    /**
     * One span instance is reused on every show(). A tap calls onButtonClick before dismiss(), so
     * the button callback always runs before onDismiss.
     */
    private ClickableSpan mClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (DEBUG) {
                Log.d(TAG, "button click");
            }
            if (mCallback != null) {
                mCallback.onButtonClick(mContext);
            }
            dismiss();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            boolean isNight = ThemeConfig.getInstance(mContext).isNightMode();
            ds.setColor(isNight ? BUTTON_TEXT_COLOR_NIGHT : BUTTON_TEXT_COLOR);
            ds.setUnderlineText(false);
        }
    };

    // =======================================================================
    // Public Methods
    // =======================================================================

    /**
     * 点击提示文本后的回调，可以在此处做跳转页面等相关业务逻辑处理
     */
    public static class ToastCallback {
        /**
         * 点击当前的Toast提示框后执行本方法
         * @param context context
         */
        public void onButtonClick(Context context) {
        }

        public void onGotoCloudMainActivity() {
        }

        /**
         * toast消失时回调
         */
        public void onDismiss() {
        }
    }

    /**
     * Builds the whole view tree and window once; later show() calls only change the text and its
     * color.
     */
    public PopToast(Activity context) {
        mContext = context;
        // Passed as the y offset together with Gravity.BOTTOM, so the popup sits 114dp above the
        // bottom of the anchor's window.
        MARGIN_BOTTOM = DimenUtils.dp2px(context, 114);
        mContentRoot = context.findViewById(android.R.id.content);

        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.HORIZONTAL);
        mRoot.setGravity(Gravity.CENTER);
        mRoot.setFocusable(true);
        mRoot.setFocusableInTouchMode(true);
        float radius = DimenUtils.dp2px(context, 5);
        // RoundRectShape takes an x/y radius pair for each of the four corners, so eight equal
        // values round every corner by 5dp; the null inset and inner radii give a filled shape.
        float[] outerRadiusArr = new float[]{
            radius, radius, radius, radius, radius, radius, radius, radius, };
        RoundRectShape rectShape = new RoundRectShape(outerRadiusArr, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(rectShape);
        shapeDrawable.getPaint().setColor(BG_COLOR);
        mRoot.setBackground(shapeDrawable);

        mToastView = new TextView(context);
        mToastView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mToastView.setGravity(Gravity.CENTER);
        int paddingHorizontal = DimenUtils.dp2px(context, 13);
        int paddingVertical = DimenUtils.dp2px(mContext, 6);
        mRoot.setPaddingRelative(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        // Width 0 with weight 1 gives the TextView all the horizontal space the root has after its
        // padding.
        mRoot.addView(mToastView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        mPopWindow = new PopupWindow(mRoot, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setContentView(mRoot);
        mPopWindow.setAnimationStyle(R.style.pop_toast_style);
        // A non-focusable window that ignores outside touches leaves focus and touches outside it
        // with the Activity, while setTouchable(true) still lets the span receive taps.
        mPopWindow.setFocusable(false);
        mPopWindow.setOutsideTouchable(false);
        mPopWindow.setTouchable(true);
    }

    /**
     * 设置toast的显示文本
     *
     * @param id 显示的字符串ID
     * @return PopToast
     */
    public PopToast setToastText(@StringRes int id) {
        // The string is resolved at once; an unknown id throws Resources.NotFoundException.
        mToastText = mContext.getResources().getString(id);
        return this;
    }

    /**
     * 设置toast的显示文本
     *
     * @param toastText 显示的字符串
     * @return PopToast
     */
    public PopToast setToastText(CharSequence toastText) {
        // toString() drops any styling in the given text, and a null argument throws
        // NullPointerException.
        mToastText = toastText.toString();
        return this;
    }

    /**
     * 设置点击文本的显示文本
     *
     * @param id 显示的字符串ID
     * @return PopToast
     */
    public PopToast setButtonText(@StringRes int id) {
        mClickText = mContext.getResources().getString(id);
        return this;
    }

    /**
     * 设置点击文本的显示文本
     *
     * @param buttonText 显示的字符串
     * @return PopToast
     */
    public PopToast setButtonText(CharSequence buttonText) {
        mClickText = buttonText.toString();
        return this;
    }

    /**
     * 设置toast显示时长
     *
     * @param duration 时长，单位：ms
     * @return PopToast
     */
    public PopToast setDuration(int duration) {
        // Read only by show(), so a new value does not change a toast that is already showing.
        mDuration = duration;
        return this;
    }

    /**
     * 设置toast点击和消失时候的回调
     *
     * @param callback 回调
     * @return PopToast
     */
    public PopToast setToastCallback(ToastCallback callback) {
        // Replaces any earlier callback; null turns off the button and dismiss notifications.
        mCallback = callback;
        return this;
    }

    /**
     * 判断Toast当前是否显示
     *
     * @return true 显示，否则false
     */
    public boolean isShowing() {
        return mPopWindow.isShowing();
    }

    /**
     * 展示toast，按照构建toast时的配置展示
     */
    public void show() {
        // A repeated call while visible changes nothing: the text is not updated and the timeout
        // is not restarted.
        if (isShowing()) {
            Log.w(TAG, "pop toast is showing. Do not call again!!");
            return;
        }
        if (DEBUG) {
            Log.d(TAG, String.format(Locale.US, "show. duration: %d ms", mDuration));
        }
        boolean isNightMode = ThemeConfig.getInstance(mContext).isNightMode();
        mToastView.setTextColor(isNightMode ? TEXT_COLOR_NIGHT : TEXT_COLOR);
        // No separator is added. For example, "Saved." and "Undo" give "Saved.Undo", and the span
        // covers indexes 6 to 10, so only "Undo" can be tapped.
        String totalText = mToastText + mClickText;
        if (!TextUtils.isEmpty(mClickText)) {
            SpannableString spannableString = new SpannableString(totalText);
            spannableString.setSpan(mClickableSpan, mToastText.length(), totalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mToastView.setText(spannableString);
            // ClickableSpan receives taps only when LinkMovementMethod is set; the transparent
            // highlight hides the selection tint shown on press.
            mToastView.setMovementMethod(LinkMovementMethod.getInstance());
            mToastView.setHighlightColor(Color.TRANSPARENT);
        } else {
            mToastView.setText(totalText);
        }
        // If showing fails, the method logs and returns before the timeout is posted, so neither
        // the timer nor onDismiss fires for that attempt.
        try {
            mPopWindow.showAtLocation(mContentRoot, Gravity.BOTTOM, 0, MARGIN_BOTTOM);
        } catch (Throwable e) {
            Log.w(TAG, "show exception: %s", e.getMessage());
            return;
        }
        // Removing the timeout before posting it again keeps at most one pending timeout.
        ThreadPool.removeOnUiThread(mDismissRunnable);
        if (mDuration > 0) {
            ThreadPool.runOnUiThread(mDismissRunnable, mDuration);
        }
    }

    /**
     * 取消显示当前的Toast
     */
    public void dismiss() {
        boolean isShowing = isShowing();
        if (DEBUG) {
            Log.d(TAG, "dismiss isShowing: " + isShowing);
        }
        ThreadPool.removeOnUiThread(mDismissRunnable);
        if (isShowing) {
            try {
                mPopWindow.dismiss();
                // onDismiss is posted instead of called directly, so it runs after the window has
                // closed and dismiss() has returned. It is posted only when the window was
                // showing, so a second dismiss() call produces no second onDismiss.
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onDismiss();
                        }
                    }
                });
            } catch (Throwable e) {
                Log.w(TAG, e, "dismiss");
            }
        }
    }
}
