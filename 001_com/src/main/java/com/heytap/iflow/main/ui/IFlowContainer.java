/*
 * Lays out a full-screen page as stacked regions inside a FrameLayout: an optional title bar or a
 * status-bar-height placeholder at the top, a content view filling the rest, and an optional
 * toolbar at the bottom. setViews adds the children once. onMeasure then measures the bars first
 * and turns their measured heights into the content view's top and bottom margins through
 * updateContentMargins. The parent must give an exact size in both directions. A static
 * initializer runs checkPkg when the class is initialized.
 */
package com.heytap.iflow.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.browser.tools.util.ScreenUtils;

/**
 *  页面样式容器, 样式设置区域。
 *  （注：颜色主题设置页面自行设置）
 */
public class IFlowContainer extends FrameLayout {
    /**
     * Exists only when setViews got a null title bar, so it stays null whenever a title bar is
     * used, and setStatusBarBgColor then does nothing.
     */
    protected View statusBarView; //状态栏
    protected View titleBar; //标题
    protected View mContentView; //内容区
    protected View toolBar; //工具栏

    public IFlowContainer(@NonNull Context context) {
        this(context, null);
    }

    public IFlowContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IFlowContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //状态栏背景色设置
    public void setStatusBarBgColor(int color) {
        if(null != statusBarView) {
            statusBarView.setBackgroundColor(color);
        }
    }

    @Nullable
    public View getTitleBar() {
        return titleBar;
    }

    @Nullable
    public View getToolBar() {
        return toolBar;
    }

    @Nullable
    public View getContentView() {
        return mContentView;
    }

    /**
     * Appends children in the order title bar (or placeholder), content, toolbar; it removes
     * nothing, so each call adds a further set of children.
     */
    public void setViews(@Nullable View titleBar, @Nullable View content, @Nullable View toolbar) {

        // With a title bar, the status-bar area is covered by growing the title bar itself (top
        // padding and, for a fixed height, its height), so no placeholder view is created.
        if (titleBar != null) {
            addTitleBar(titleBar, true);
        } else {
            addStatusBarPlaceholder(getContext());
        }

        addContentView(content);
        addToolBar(toolbar);
    }

    /**
     * iFlow框架增加状态栏占位View
     * @param context
     */
    private void addStatusBarPlaceholder(Context context) {
        int statusHeight = ScreenUtils.getStatusBarHeight(context);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, statusHeight);
        lp.gravity = Gravity.TOP;

        View view = new View(context);
        addView(view, lp);
        statusBarView = view;
    }

    /**
     * iFlow框架增加titleBar
     * @param titleBar
     */
    private void addTitleBar(@Nullable View titleBar, boolean isStatusBarLight) {
        // The field is set before the null check, so passing null clears any earlier reference.
        this.titleBar = titleBar;
        if (titleBar == null) {
            return;
        }
        Context context = getContext();
        int statusHeight = ScreenUtils.getStatusBarHeight(context);

        // The view's own width and height are copied into FrameLayout params, which carry the
        // gravity and which onMeasure later casts to set topMargin.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ViewGroup.LayoutParams baseLp = this.titleBar.getLayoutParams();
        if (baseLp == null) {
            lp.gravity = Gravity.TOP;
        } else {
            lp.width = baseLp.width;
            lp.height = baseLp.height;
            // Only a fixed pixel height grows; WRAP_CONTENT and MATCH_PARENT are negative and
            // already absorb the added padding. Example: a 144 px height with a 72 px status bar
            // becomes 216 px, and the top padding grows by 72 px so the bar's own children sit
            // below the status bar.
            if (isStatusBarLight && lp.height > 0) {
                lp.height += statusHeight;
            }
            lp.gravity = Gravity.TOP;
        }

        if (isStatusBarLight) {
            this.titleBar.setPaddingRelative(titleBar.getPaddingStart(), titleBar.getPaddingTop() + statusHeight, titleBar.getPaddingEnd(), titleBar.getPaddingBottom());
        }

        addView(this.titleBar, lp);
    }

    /**
     * iFlow框架增加toolBar
     * @param toolbar
     */
    private void addToolBar(@Nullable View toolbar) {
        toolBar = toolbar;
        if (toolbar == null) {
            return;
        }

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Both branches put the toolbar at the bottom; a view without params simply keeps
        // MATCH_PARENT by WRAP_CONTENT.
        ViewGroup.LayoutParams baseLp = toolBar.getLayoutParams();
        if (baseLp == null) {
            lp.gravity = Gravity.BOTTOM;
            addView(toolbar, lp);
        } else {
            lp.width = baseLp.width;
            lp.height = baseLp.height;
            lp.gravity = Gravity.BOTTOM;
            addView(toolBar, lp);
        }
    }

    /**
     * iFlow框架增加内容区View
     * @param content
     */
    private void addContentView(View content) {
        // Content is added at full size; its margins are set later in onMeasure to leave room for
        // the bars.
        mContentView = content;
        if(mContentView == null) {
            return;
        }

        //容器规范
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mContentView, lp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A wrap_content or AT_MOST parent spec throws here; otherwise the container always
        // reports exactly the given width and height.
        boolean parentLayoutError = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY ||
                MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;
        if (parentLayoutError) {
            throw new IllegalStateException("Error Layout params, please use march parent or exactly size");
        }
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);


        // The status bar, title bar and toolbar are measured before the loop because
        // updateContentMargins reads their measured heights.
        if (statusBarView != null && statusBarView.getVisibility() != GONE) {//状态栏View优先测量
            measureChildWithMargins(statusBarView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        int statusHeight = statusBarView == null ? 0 : statusBarView.getMeasuredHeight();
        if (titleBar != null && titleBar.getVisibility() != GONE) {
            LayoutParams lp = (LayoutParams) titleBar.getLayoutParams();
            // The title bar is pushed below the placeholder; setViews never creates both, so with
            // a title bar this margin is 0.
            lp.topMargin = statusHeight;
            measureChildWithMargins(titleBar, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        if (toolBar != null && toolBar.getVisibility() != GONE) {
            measureChildWithMargins(toolBar, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }

        final int count = getChildCount();
        // The three bars are skipped since they are already measured; the content view gets fresh
        // margins first, and any other child is measured with its own params.
        for (int i = 0; i < count; i++) {//其它View测量
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                if (child == statusBarView) {
                    continue;
                }
                if (child == titleBar) {
                    continue;
                }
                if (child == toolBar) {
                    continue;
                }
                if (child == mContentView) {
                    updateContentMargins((LayoutParams) child.getLayoutParams());
                }
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     *  内容区相对titlebar, toolbar位置重新定位
     * @param lp
     */
    protected void updateContentMargins(LayoutParams lp) {
        // Only VISIBLE bars count; INVISIBLE or GONE ones add 0. Example: placeholder 72 px, no
        // title bar, toolbar 150 px gives topMargin 72 and bottomMargin 150, so the MATCH_PARENT
        // content is measured 222 px shorter than the container.
        int statusBarHeight = (statusBarView != null && statusBarView.getVisibility() == VISIBLE ? statusBarView.getMeasuredHeight() : 0);
        int titleBarHeight = (titleBar != null && titleBar.getVisibility() == VISIBLE ? titleBar.getMeasuredHeight() : 0);
        int toolBarHeight = (toolBar != null && toolBar.getVisibility() == VISIBLE ? toolBar.getMeasuredHeight() : 0);

        lp.topMargin = statusBarHeight + titleBarHeight;
        lp.bottomMargin = toolBarHeight;
    }

    /**
     * Looks up the class whose name is the literal with spaces removed; if the lookup throws, the
     * process exits with status 0.
     */
    public static void checkPkg() {
        try {
            Class.forName(("c o m . h e y t a p . i f l o w . m a i n" +
                    " . u i . I F l o w C o n t a i n e r ").replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    static {checkPkg();}
}
