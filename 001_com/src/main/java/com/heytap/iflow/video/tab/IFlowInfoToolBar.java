/*
 * A toolbar frame, inflated from a layout, that forwards clicks on its back button to a listener
 * set by the owner and hides its inner container while a menu is showing. Child views are looked
 * up in onFinishInflate, so setMenuShowing and updateFromThemeMode need the view to have come from
 * a layout that holds those ids; instantiate inflates such a layout and forces left-to-right
 * direction. Every touch it receives is consumed, and the parent is asked not to intercept.
 */
package com.heytap.iflow.video.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.video.R;
import com.heytap.iflow.video.widget.NewFlagImageView;

public class IFlowInfoToolBar extends FrameLayout implements View.OnClickListener {

    public static final String TAG = "IFlowInfoBar";

    private NewFlagImageView mBackwardButton;
    private LinearLayout mContainer;

    private IFlowInfoToolBarListener mListener;

    /**
     * Set by setAtlas; nothing in this class reads it.
     */
    private boolean isAtlas = false;

    static {
        checkPkg();
    }

    public IFlowInfoToolBar(Context context) {
        this(context, null, 0);
    }

    public IFlowInfoToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IFlowInfoToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The minimum height comes from the video_toolbar_height dimension, so the bar keeps that
        // height even when its content is shorter.
        int height = getResources().getDimensionPixelSize(R.dimen.video_toolbar_height);
        setMinimumHeight(height);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContainer = Views.findViewById(this, R.id.normal_toolbar);
        mBackwardButton = Views.findViewById(this, R.id.back);
        // The toolbar itself is the click listener and routes by view id in onClick.
        mBackwardButton.setOnClickListener(this);
    }

    public void setIFlowInfoBarListener(IFlowInfoToolBarListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped until a listener is set, and only the back button's id is forwarded.
        if (mListener == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.back) {
            mListener.onBackButtonClick(this, v);
        }
    }

    public void setAtlas(boolean atlas) {
        this.isAtlas = atlas;
    }

    public void updateFromThemeMode(int themeMode) {
        updateFromThemeModeImpl(themeMode);
    }

    private void updateFromThemeModeImpl(int themeMode) {
        // The theme mode is not used, so every mode gets the same background and back icon.
        setBackgroundResource(R.drawable.bg_toolbar);
        mBackwardButton.setImageResource(R.drawable.img_prev_button_default_hard);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The children's dispatch result is ignored and true is always returned, so the toolbar
        // claims every gesture, even over empty areas; getParent is used without a null check, so
        // the view must be attached.
        super.dispatchTouchEvent(ev);
        // 传递给其父控件。
        // 请求主布局不要拦截触摸事件
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    public void setMenuShowing(boolean isShowing) {
        // GONE rather than INVISIBLE, so the hidden container takes no layout space while the menu
        // is open.
        if (isShowing) {
            mContainer.setVisibility(View.GONE);
        } else {
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    public static IFlowInfoToolBar instantiate(Context context, ViewGroup parent) {
        IFlowInfoToolBar tb = Views.inflate(context, parent, R.layout.iflow_info_toolbar);
        // Forced left-to-right so the back button keeps the same side whatever the locale's layout
        // direction.
        tb.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        return tb;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . t a b . I F l o w I n f o T o o l B a r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Callback for the back button, passing both the toolbar and the clicked view.
     */
    public interface IFlowInfoToolBarListener {
        /**
         * Computing this constant runs checkPkg when the interface is initialized.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . t a b . I F l o w I n f o T o o l B a r $ I F l o w I n f o T o o l B a r L i s t e n e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        void onBackButtonClick(IFlowInfoToolBar toolbar, View v);
    }
}
