/*
 * Bottom tool bar of a detail page: a frame layout that finds its back, comment, bookmark and like
 * buttons after inflation and routes their clicks, by view id, to one IFlowInfoToolBarListener. A
 * CountDrawable badge with the comment count is drawn over the children in dispatchDraw and placed
 * relative to the comment-or-like view. onLayout marks the badge for re-layout, so its bounds are
 * recomputed on the next draw. applyTheme picks the background from atlas mode and night mode. The
 * view also consumes every touch and stops its parent from intercepting touches.
 */
package com.heytap.iflow.main.detail.bar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.iflow.common.ThemeConfig;
import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.common.ui.widget.CountDrawable;
import com.heytap.iflow.common.util.DimenUtils;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.main.R;

public class IFlowDetailToolBar extends FrameLayout implements
        View.OnClickListener {
    private ImageView backButton;
    private ImageView bookmarkButton;
    /**
     * Last count applied; it starts at 0, so a first call with 0 changes nothing.
     */
    private int commentCount;
    private View commentOrLikeView;
    private ImageView commentPageButton;
    /**
     * Intrinsic size of the comment icon, used to place the badge at the icon's top-right corner;
     * it stays 0 if the inflated button has no drawable.
     */
    private int commentIconWidth;
    private int commentIconHeight;
    /**
     * Belongs to no child view and is drawn by hand after the children, so it sits on top of them.
     */
    private final CountDrawable countDrawable;
    /**
     * Pixel shift applied after centering the badge: 2 dp to the left and 3 dp down.
     */
    private int countOffsetX;
    private int countOffsetY;
    private IFlowInfoToolBarListener infoBarListener;
    private TextView likeButton;
    private LinearLayout normalToolbar;
    private int mType = 2;
    private boolean atlasMode = false;

    static {
        checkPkg();
    }
    
    public IFlowDetailToolBar(final Context context) {
        this(context, null, 0);
    }

    public IFlowDetailToolBar(final Context context,
            final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The badge starts hidden, and only setCommentCount with a count above zero shows it.
     */
    public IFlowDetailToolBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        countDrawable = new CountDrawable(context);
        countDrawable.setCallback(this);
        countDrawable.setVisible(false, false);
        countDrawable.setTextBold(true);
        countOffsetX = DimenUtils.dp2px(context, -2.0f);
        countOffsetY = DimenUtils.dp2px(context, 3.0f);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.iflow_toolbar_height));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The badge is drawn only while both the normal toolbar and the comment button are
        // VISIBLE, so setMenuShowing(true) or setShowBackButtonOnly(true) also hides the count.
        if (normalToolbar != null
                && normalToolbar.getVisibility() == VISIBLE
                && commentPageButton.getVisibility() == View.VISIBLE) {
            drawCommentCount(canvas);
        }
    }

    /**
     * Forcing left-to-right keeps the button order and the badge offsets the same in right-to-left
     * locales.
     */
    public static IFlowDetailToolBar inflateToolBar(
            final Context context, final ViewGroup parent) {
        final IFlowDetailToolBar view = Views.inflate(context,
                parent, R.layout.iflow_detail_tool_bar);
        view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        return view;
    }

    public void setIsBookmark(boolean isBookmark) {
        bookmarkButton.setSelected(isBookmark);
    }

    public void setCommentCount(int count) {
        // An unchanged count returns early; a count of 0 or below hides the badge but still stores
        // the formatted text.
        if (commentCount == count) {
            return;
        }
        commentCount = count;
        countDrawable.setVisible(count > 0, false);
        countDrawable.setCount(CountDrawable.formatCount(count));
    }

    /**
     * Layout happens here, at draw time, so the badge uses the anchor's position from the latest
     * onLayout.
     */
    private void drawCommentCount(Canvas canvas) {
        final CountDrawable drawable = countDrawable;
        if (!drawable.isVisible()) {
            return;
        }
        if (drawable.isLayoutRequested()) {
            layoutCountDrawable(drawable);
        }
        if (drawable.isVisible()) {
            drawable.draw(canvas);
        }

    }

    /**
     * Centers the badge on the icon's top-right corner within the anchor, then applies the
     * offsets. Example: anchor left 300, top 0, size 120×150, icon 72×72, badge 40×30, offsets -6
     * and 9. Then left = 300 + 60 + 36 - 20 - 6 = 370 and top = 0 + 75 - 36 - 15 + 9 = 33, giving
     * bounds 370,33 to 410,63.
     */
    private void layoutCountDrawable(CountDrawable drawable) {
        View anchor = commentOrLikeView;
        drawable.measure();
        final int width = drawable.getMeasureWidth();
        final int height = drawable.getMeasureHeight();

        final int left = anchor.getLeft();
        final int top = anchor.getTop();

        int countLeft = left
                + (anchor.getWidth() / 2 + commentIconWidth/2 - width / 2);
        int countTop = top + (anchor.getHeight() / 2 - commentIconHeight/2 - height / 2);
        countLeft += countOffsetX;
        countTop += countOffsetY;
        drawable.setBounds(countLeft, countTop, countLeft + width, countTop
                + height);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The back and comment buttons start GONE, so no badge is drawn until the comment button
        // is made visible, for example by setShowBackButtonOnly(false).
        normalToolbar = Views.findViewById(this, R.id.normal_toolbar);
        backButton = Views.findViewById(this, R.id.back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.GONE);
        commentPageButton = Views.findViewById(this, R.id.comment_page);
        commentPageButton.setOnClickListener(this);
        commentPageButton.setVisibility(View.GONE);
        Drawable commentIcon = commentPageButton.getDrawable();
        if (commentIcon != null) {
            commentIconWidth = commentIcon.getIntrinsicWidth();
            commentIconHeight = commentIcon.getIntrinsicHeight();
        }
        bookmarkButton = Views.findViewById(this, R.id.bookmark);
        bookmarkButton.setOnClickListener(this);
        likeButton =  Views.findViewById(this, R.id.toolbar_like);
        likeButton.setOnClickListener(this);
        commentOrLikeView = Views.findViewById(this, R.id.comment_or_like);
        // applyTheme uses bookmarkButton, so it must run after the lookups above.
        applyTheme();
    }


    public void setIFlowInfoBarListener(
            IFlowInfoToolBarListener listener) {
        infoBarListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are dropped; dispatch is by id, so clicks
        // from any other view are ignored.
        IFlowInfoToolBarListener listener = infoBarListener;
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.back) {
            listener.onBackButtonClick(this, v);
        } else if (id == R.id.comment_page) {
            listener.onViewCommentButtonClick(this, v);
        } else if (id == R.id.bookmark) {
            listener.onBookmarkButtonClick(this, v);
        } else if (id == R.id.toolbar_like) {
            listener.onLikeClick(this, v);
        }

    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setAtlas(boolean isAtlas){
        if(atlasMode != isAtlas){
            atlasMode = isAtlas;
            applyTheme();
        }
    }

    private void applyTheme() {
        getResources();
        // Only day mode outside atlas mode gets the drawable background; atlas mode or night mode
        // gets the solid night title color. The bookmark drawable is reloaded on every call so it
        // follows the current theme.
        if (!atlasMode && !ThemeConfig.getInstance(getContext()).isNightMode()) {
            setBackgroundResource(R.drawable.iflow_detail_bg_toolbar);
        } else {
            setBackgroundColor(ThemeResourcesHelper
                    .getColor(getContext(), R.color.iflow_common_title_bg_ng));
            
        }
        bookmarkButton.setImageDrawable(ThemeResourcesHelper
                .getDrawable(getContext(), R.drawable.iflow_collect_selector));
    }

    /**
     * Keeps the cached icon size in step with the new icon, because layoutCountDrawable uses that
     * size to place the badge.
     */
    private void setCommentPageButtonImageResource(int resId) {
        final Resources res = getResources();
        Drawable drawable = res.getDrawable(resId);
        commentIconWidth = drawable.getIntrinsicWidth();
        commentIconHeight = drawable.getIntrinsicHeight();
        commentPageButton.setImageDrawable(drawable);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Marks the badge so drawCommentCount recomputes its bounds from the anchor's new
        // position.
        countDrawable.requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children still receive the event, but their result is discarded and true is returned, so
        // this view claims every gesture. The parent is told not to intercept, so a scrolling
        // parent cannot take touches that begin on the bar.
        super.dispatchTouchEvent(ev);
        ViewParent parent = getParent();
        boolean disallowInterceptTouchEvent = true;
        parent.requestDisallowInterceptTouchEvent(disallowInterceptTouchEvent);
        return true;
    }

    public void setMenuShowing(final boolean showing) {
        if (showing) {
            normalToolbar.setVisibility(View.GONE);
        } else {
            normalToolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps each button's space, so the layout does not shift; invalidate redraws so the
     * badge follows the comment button's visibility.
     */
    public void setShowBackButtonOnly(boolean isShowBackButtonOnly) {
        // 设置工具条按钮
        if (isShowBackButtonOnly) {
            commentPageButton.setVisibility(View.INVISIBLE);
            bookmarkButton.setVisibility(View.INVISIBLE);
            // The like button is hidden here and made visible again in the else branch.
            likeButton.setVisibility(View.INVISIBLE);
        } else {
            commentPageButton.setVisibility(View.VISIBLE);
            bookmarkButton.setVisibility(View.VISIBLE);
            likeButton.setVisibility(View.VISIBLE);
        }
        invalidate();
    }

    // Exits the process if this class cannot be resolved under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . b a r . I F l o w D e t a i l T o o l B a r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
    
    /**
     * Receives the four toolbar clicks from onClick. PACKAGE_CHECKED runs the class-name check as
     * part of initializing the interface.
     */
    public interface IFlowInfoToolBarListener {
        boolean PACKAGE_CHECKED = runPackageCheck();

        static boolean runPackageCheck() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . b a r . I F l o w D e t a i l T o o l B a r $ I F l o w I n f o T o o l B a r L i s t e n e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        void onBackButtonClick(IFlowDetailToolBar toolBar,
                View backButton);

        void onBookmarkButtonClick(IFlowDetailToolBar toolBar,
                View bookmarkButton);
        void onViewCommentButtonClick(IFlowDetailToolBar toolBar,
                View viewCommentButton);
        void onLikeClick(IFlowDetailToolBar toolBar,
                View viewCommentButton);
    }


}
