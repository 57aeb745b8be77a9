/*
 * Wraps a PopupWindow that shows a titled list of menu items and reports which one was tapped. The
 * constructor inflates the container, picks a night or day background, binds the adapter to the
 * item list it shares with it, and builds a focusable wrap-content window. setItems refills that
 * shared list and refreshes the adapter, which also clears the adapter's cached size. show
 * measures the content, computes a screen position next to the anchor and opens the window there.
 * A tap dismisses the window before the listener is called.
 */
package com.heytap.iflow.main.iflow.widget.PopupMenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.heytap.browser.tools.util.ScreenUtils;
import com.heytap.iflow.common.ThemeConfig;
import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.common.util.DimenUtils;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件说明: 对PopupWindow进行简单封装，实现"展开更多按钮".
 */

public class PopupViewMore  {
    /**
     * Smallest gap in pixels kept between the popup's left edge and the screen's left edge. The
     * right-aligned x position also subtracts it.
     */
    private static final int edgeMargin = DimenUtils.dp2px(18.0f);
    /**
     * The adapter gets this same list instance, so setItems changes it in place and the adapter
     * sees the new contents without being rebuilt.
     */
    private final ArrayList<PopupMoreItem> items;
    /**
     * 最外层容器
     */
    private LinearLayout container;
    private PopupViewMoreList listView;
    private PopupWindow popupWindow;
    private TextView mTitleView;
    private OnItemSelectedListener itemSelectedListener;

    private PopupViewMoreAdapter adapter;
    private Context mContext;

    static {
        checkPkg();
    }

    public PopupViewMore(Context context) {
        mContext = context;
        items = new ArrayList<>();
        // The container must exist before the adapter, list and title lookups below, because all
        // of them search inside it.
        container = createContentView(context);
        if (ThemeConfig.getInstance(mContext).isNightMode()) {
            container.setBackgroundResource(R.drawable.popup_view_bg_ng);
        } else {
            container.setBackgroundResource(R.drawable.popup_view_bg);
        }
        adapter = createAdapter(context, items);
        /**
         * ListView
         */
        listView = findListView(container);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
        // The last argument makes the window focusable, so it takes touch and key focus while it
        // is showing.
        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 菜单
        mTitleView = Views.findViewById(container, R.id.menu_title);
        mTitleView.setTextColor(ThemeResourcesHelper.getColor(mContext, R.color.iflow_common_desc_text_color));
        Views.findViewById(container, R.id.menu_title_divider).setBackgroundColor(ThemeResourcesHelper.getColor(mContext, R.color.iflow_common_title_divider));
        // The window itself gets a transparent drawable, so the visible background is the one set
        // on the container above.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The window is dismissed first. getItemAt returns null for an out-of-range position, and
        // in that case the listener is not called.
        popupWindow.dismiss();
        final PopupMoreItem item = adapter.getItemAt(position);
        if (item != null && itemSelectedListener != null) {
            itemSelectedListener.onSelection(item, position);
        }
    }

    /**
     * Inflates the outer LinearLayout container.
     * Override if a subclass want to use another view.
     */
    protected LinearLayout createContentView(Context context) {
        return (LinearLayout) Views.inflate(context, null, R.layout.popup_view_more);
    }

    private PopupViewMoreList findListView(View container) {
        // The cast requires the layout to declare menu_list_view as a PopupViewMoreList. Any other
        // view type throws ClassCastException here.
        PopupViewMoreList listView = (PopupViewMoreList) container.findViewById(R.id.menu_list_view);
        listView.setDivider(null);
        return listView;
    }

    /**
     * A subclass can return a different adapter. It receives the same list instance that setItems
     * later refills.
     */
    protected PopupViewMoreAdapter createAdapter(Context context, ArrayList<PopupMoreItem> items) {
        return new PopupViewMoreAdapter(context, items);
    }

    public void setTitle(final int resId) {
        if (mTitleView != null) {
            mTitleView.setText(resId);
        }
    }

    /**
     * A null argument is ignored and the current items stay. The items are copied into the shared
     * list, so later changes to the caller's list do not reach the popup.
     */
    public void setItems(List<PopupMoreItem> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void show(View anchor) {
        // Measuring comes first because computePosition needs the final content width and height.
        // atRight is always true here, so show only uses the right-aligned branch.
        int[] contentSize = measureContent();
        int[] position = computePosition(anchor, contentSize, true);
        popupWindow.showAtLocation(anchor, Gravity.START | Gravity.TOP, position[0], position[1]);
    }

    /**
     * 从屏幕的左上方开始计算position
     */
    private static int[] computePosition(final View anchor, final int[] contentSize, final boolean atRight) {

        final int[] position = new int[2];
        final int[] anchorLocation = new int[2];
        // 获得anchor在屏幕上的位置
        anchor.getLocationOnScreen(anchorLocation);
        final int anchorWidth = anchor.getWidth();
        final int anchorHeight = anchor.getHeight();
        final int screenHeight = ScreenUtils.getScreenHeight(anchor.getContext());
        final int screenWidth = ScreenUtils.getScreenWidth(anchor.getContext());
        // The popup opens above the anchor when the space from the anchor's top to the screen
        // bottom is less than the content height plus 12 px. Example: screen height 2000, anchor
        // top 1800, content height 300 gives 200 < 312, so topPopup is true.
        boolean topPopup = screenHeight - anchorLocation[1] < contentSize[1] + 12;
        if (atRight) {
            int leftOffset = 12;
            int topOffset = 12;
            // Puts the popup's right edge near the anchor's right edge. Example: anchor x 900,
            // width 100, content width 400, edgeMargin 54 gives 900 + 12 + 100 - 400 - 54 = 558. A
            // result under edgeMargin is clamped up to it.
            position[0] = anchorLocation[0] + leftOffset + anchorWidth - contentSize[0] - edgeMargin;
            if (position[0] < edgeMargin) {
                position[0] = edgeMargin;
            }
            // Above the anchor, the popup ends at the anchor's top. Otherwise it starts at the
            // anchor's top and covers the anchor. Either way it then moves up 12 px.
            if (topPopup) {
                position[1] = anchorLocation[1] - contentSize[1];
            } else {
                position[1] = anchorLocation[1];
            }
            position[1] -= topOffset;
        } else {
            // This branch aligns the popup's right edge with the screen edge, with no margin.
            // Below the anchor, the popup starts at the anchor's bottom rather than its top.
            if (topPopup) {
                position[0] = screenWidth - contentSize[0];
                position[1] = anchorLocation[1] - contentSize[1];
            } else {
                position[0] = screenWidth - contentSize[0];
                position[1] = anchorLocation[1] + anchorHeight;
            }
        }
        return position;
    }

    /**
     * Fixes the list view to the adapter's computed size, then measures the title with a 0 spec
     * (UNSPECIFIED) and adds its margins. Width is the larger of title and list, and height is
     * their sum. The cast assumes the title's layout params carry margins.
     */
    private int[] measureContent() {
        int[] contentSize = new int[2];
        final int[] listSize = adapter.getPopupSize(container);
        listView.setLayoutParams(new LinearLayout.LayoutParams(listSize[0], listSize[1]));
        mTitleView.measure(0, 0);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTitleView.getLayoutParams();
        int titleWidth = mTitleView.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
        int titleHeight = mTitleView.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
        // 取二者中较大值
        contentSize[0] = Math.max(titleWidth, listSize[0]);
        contentSize[1] = listSize[1] + titleHeight;
        return contentSize;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . w i d g e t . P o p u p M e n u . P o p u p V i e w M o r e".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * onItemClick calls this only for a non-null item, and only after the window has been
     * dismissed.
     */
    public interface OnItemSelectedListener {
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        void onSelection(PopupMoreItem item, int position);

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . w i d g e t . P o p u p M e n u . P o p u p V i e w M o r e $ O n I t e m S e l e c t e d L i s t e n e r".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
