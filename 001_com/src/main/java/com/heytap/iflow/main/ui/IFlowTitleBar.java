/*
 * Builds a title bar by inflating a fixed layout into itself, with a back button, left and right
 * containers, and a divider. The constructor saves the inflated back-button and divider drawables
 * so that applyTheme can switch between the colorful-theme resources and those defaults. setTitle
 * lazily puts a text view into the left container, using the color of the last theme applied. Back
 * clicks go through handleBackClick and notifyBackClick to an optional listener.
 */
package com.heytap.iflow.main.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.iflow.common.GlobalStyle;
import com.heytap.iflow.common.ThemeConfig;
import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.main.R;

public class IFlowTitleBar extends RelativeLayout {
    /*interface*/
    public interface IFlowTitleBarClickListener {
        // 接口初始化时执行包名校验
        boolean PKG_CHECKED = runPkgCheck();

        /**
         * The PKG_CHECKED initializer calls this, so the check runs when the interface is
         * initialized.
         */
        static boolean runPkgCheck() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName(("c o m . h e y t a p . i f l o w . m a i n" +
                        " . u i . I F l o w T i t l e B a r $ I F l o w T i t l e B a r C l i c k L i s t e n e r ").replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        //标题栏回传事件
        void onBackClick();
    }

    /*attribute*/
    private boolean nightMode;
    /**
     * Null until setTitleBarClickListener is called; back clicks are then ignored.
     */
    private IFlowTitleBarClickListener clickListener;
    /*UI*/
    protected final ImageView backButton; //后退
    protected final RelativeLayout leftContainer;
    protected final RelativeLayout rightContainer;
    protected View divider; //分隔符
    protected TextView titleText;
    /**
     * These three hold the drawables from the inflated layout, saved before any theme change, so
     * the non-colorful branch of applyTheme can restore them.
     */
    private Drawable defaultBackBg;
    private Drawable defaultBackImage;
    private Drawable defaultDividerBg;

    public IFlowTitleBar(Context context) {
        this(context, null);
    }

    public IFlowTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IFlowTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 标题栏
        Views.inflate(context, this, R.layout.iflow_common_title_bar, true);
        backButton = Views.findViewById(this, R.id.left_back);
        leftContainer = Views.findViewById(this, R.id.left_container);
        rightContainer = Views.findViewById(this, R.id.right_container);
        divider = Views.findViewById(this, R.id.title_divider);
        // The saved defaults must be read here, before applyTheme can replace them.
        defaultBackBg = backButton.getBackground();
        defaultBackImage = backButton.getDrawable();
        defaultDividerBg = divider.getBackground();

        backButton.setOnClickListener(v -> IFlowTitleBar.this.handleBackClick(v));
        //颜色
        setBackgroundColor(ThemeResourcesHelper.getColor(
                getContext(), R.color.iflow_common_title_bg));
        //尺寸
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.iflow_titlebar_height));
        // A fixed pixel height, so IFlowContainer.addTitleBar takes its fixed-height path and adds
        // the status bar height to it.
        setLayoutParams(layoutParams);
    }

    /**
     *  后退事件回传
     * @param v
     */
    private void handleBackClick(View v) {
        notifyBackClick();
    }

    /**
     * 主题更新
     */
    public void applyTheme() {
        Resources resources = getResources();
        // The colorful theme loads the _co and _ng resources directly, and nightMode is set so
        // that a title created later by setTitle gets the matching color.
        if (ThemeConfig.getInstance(getContext()).getCurrentTheme() == ThemeConfig.THEME_MODE_COLORFUL) {
            nightMode = true;
            setBackgroundColor(resources.getColor(R.color.iflow_common_title_bg_co));
            backButton.setBackgroundResource(R.drawable.iflow_common_circle_ng);
            backButton.setImageResource(R.drawable.iflow_common_back_ng);
            divider.setBackgroundColor(resources.getColor(R.color.iflow_common_title_divider_ng));

            if (titleText != null) {
                titleText.setTextColor(resources.getColor(R.color.iflow_common_title_text_color_ng));
            }
        } else {
            // Restores the themed background and the drawables saved in the constructor; nightMode
            // is cleared for later setTitle calls.
            nightMode = false;
            setBackgroundColor(ThemeResourcesHelper.getColor(
                    getContext(), R.color.iflow_common_title_bg));
            backButton.setBackground(defaultBackBg);
            backButton.setImageDrawable(defaultBackImage);
            divider.setBackground(defaultDividerBg);

            if (titleText != null) {
                titleText.setTextColor(ThemeResourcesHelper.getColor(getContext(),
                        R.color.iflow_common_title_text_color));
            }
        }
    }

    /**
     *  分隔条显示/隐藏设置
     * @param show
     */
    public void setShowDivider(boolean show) {
        // GONE rather than INVISIBLE, so a hidden divider also gives up its space.
        divider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     *  文本类型标题
     * @param title
     */
    public void setTitle(final String title) {
        // The first call clears the left container and adds a 16 sp title view colored for the
        // current nightMode; later theme changes reach it through applyTheme.
        if (titleText == null) {
            leftContainer.removeAllViews();
            titleText = new TextView(getContext());
            if (nightMode) {
                titleText.setTextColor(getResources().getColor(R.color.iflow_common_title_text_color_ng));
            } else {
                titleText.setTextColor(ThemeResourcesHelper.getColor(getContext(),
                        R.color.iflow_common_title_text_color));
            }
            titleText.setTextSize(16);
            GlobalStyle.setTitleTextAppearance(titleText);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            leftContainer.addView(titleText, lp);
        }
        // Later calls reuse the existing view and only change its text.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     *  后退点击事件回传
     */
    protected void notifyBackClick() {
        if (clickListener != null) {
            clickListener.onBackClick();
        }
    }


    /**
     * A later call replaces the listener, and null stops click delivery.
     */
    public void setTitleBarClickListener(IFlowTitleBarClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Looks up the class named by the literal once spaces are removed, and exits the process with
     * status 0 if the lookup throws.
     */
    public static void checkPkg() {
        try {
            Class.forName(("c o m . h e y t a p . i f l o w . m a i n" +
                    " . u i . I F l o w T i t l e B a r ").replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    static {checkPkg();}
}
