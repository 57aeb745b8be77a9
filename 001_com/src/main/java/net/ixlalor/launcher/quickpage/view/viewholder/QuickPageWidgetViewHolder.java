/*
 * Hosts an app widget on the quick page and keeps its holder height between a resolved minimum and
 * a resource maximum plus the header height. Both bind methods load provider info and minimum
 * height from the WidgetPanel item, move the widget into contentHolder and watch its children to
 * track scrollable content. onItemViewAttached chooses the height: a saved size clamped to the
 * maximum, a fixed start height for a pending widget, or for a real widget the wrap-content height
 * measured after 1500 ms. The chosen height is saved on the item and reported in dp through
 * updateAppWidgetSize, and a one-shot layout listener reports the laid-out height again.
 */
package net.ixlalor.launcher.quickpage.view.viewholder;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.graphics.BitmapInfo;
import net.ixlalor.launcher.graphics.DrawableFactory;
import net.ixlalor.launcher.quickpage.PendingShelfAppWidgetHostView;
import net.ixlalor.launcher.quickpage.QuickPageAdapter;
import net.ixlalor.launcher.quickpage.SpringItemAnimator;
import net.ixlalor.launcher.quickpage.data.WidgetPanel;
import net.ixlalor.launcher.quickpage.view.util.ViewGroupUtils;

public class QuickPageWidgetViewHolder extends QuickPageViewHolder
        implements IHeaderViewHolder, View.OnLayoutChangeListener, ViewGroup.OnHierarchyChangeListener {

    private static final String TAG = QuickPageWidgetViewHolder.class.getSimpleName();
    private static final boolean DEBUG = false;

    private RelativeLayout mHeader;
    private TextView mTitle;
    private AppWidgetHostView mWidget;
    private AppWidgetProviderInfo mAppWidgetProviderInfo;
    /**
     * Serves as the minimum height when there is no provider info, and plus the header as the
     * start height of a pending widget.
     */
    private int mWidgetDefaultHeight;
    private int mProviderMinHeight;
    /**
     * Computed in onItemViewAttached and returned by getMinHeight.
     */
    private int mResolvedMinHeight;
    private boolean mHasScrollableContent;

    public QuickPageWidgetViewHolder(ViewGroup parent, View container, SpringItemAnimator itemAnimator,
                                     QuickPageAdapter adapter) {
        super(container, itemAnimator, adapter);
        mContext = parent.getContext();
        mWidgetDefaultHeight = mContext.getResources().getDimensionPixelSize(R.dimen.widget_panel_container_size);
        // Here the header height is the widget's top plus bottom padding, replacing the value the
        // superclass read.
        mHeaderHeight = mContext.getResources().getDimensionPixelSize(R.dimen.quick_page_widget_padding_top)
                + mContext.getResources().getDimensionPixelSize(R.dimen.quick_page_widget_padding_bottom);
    }

    /**
     * Needs quickPageItem to be a WidgetPanel, or the casts throw. Both bind methods call it
     * first, so provider info and minimum height are current before the title and sizes are worked
     * out.
     */
    private void initializeLayout() {
        contentHolder.removeAllViews();
        contentHolder.setTag(this);
        updateItemEditableLayout();
        mAppWidgetProviderInfo = ((WidgetPanel) quickPageItem).getWidgetInfo();
        mProviderMinHeight = ((WidgetPanel) quickPageItem).getProviderMinHeight();
    }

    public void bindViewHolder(AppWidgetHostView widget) {
        initializeLayout();
        mWidget = widget;
        // The widget may still sit in an earlier holder and must be removed before it is added
        // here.
        if (mWidget.getParent() != null) {
            ((ViewGroup) mWidget.getParent()).removeView(widget);
        }

        mHeader = container.findViewById(R.id.content_header);
        mTitle = mHeader.findViewById(R.id.quick_page_item_title);
        if (mAppWidgetProviderInfo != null) {
            mTitle.setText(mAppWidgetProviderInfo.loadLabel(mContext.getPackageManager()).toUpperCase());
            Log.d(TAG, "bindViewHolder_Currently launched application:" + mAppWidgetProviderInfo.loadLabel(mContext.getPackageManager()).toUpperCase());
        }
        // Scrollability is computed before the widget is added; the hierarchy listener keeps it
        // current as the widget's children change.
        setHasScrollableContent();
        contentHolder.addView(mWidget);
        mWidget.setOnHierarchyChangeListener(this);

        onItemViewAttached();
    }

    public void bindPendingViewHolder(PendingShelfAppWidgetHostView widget) {
        initializeLayout();
        mWidget = widget;

        contentHolder.removeAllViews();
        if (mWidget != null) {
            if (mWidget.getParent() != null) {
                ((ViewGroup) mWidget.getParent()).removeView(mWidget);
            }

            mHeader = container.findViewById(R.id.content_header);
            mTitle = mHeader.findViewById(R.id.quick_page_item_title);
            if (mAppWidgetProviderInfo != null) {
                mTitle.setText(mAppWidgetProviderInfo.loadLabel(mContext.getPackageManager()).toUpperCase());
                Log.d(TAG, "bindPendingViewHolder_Currently launched application:" + mAppWidgetProviderInfo.loadLabel(mContext.getPackageManager()).toUpperCase());
            } else {
                // With no provider info the title is left empty.
                android.os.UserHandle user = android.os.Process.myUserHandle();
                LauncherAppState app = LauncherAppState.getInstance(mContext);
                BitmapInfo bitmap = app.getAssetCache().getIcon(widget.getIconLookupIntent(), user);
                DrawableFactory.INSTANCE.get(mContext).newIcon(bitmap).setIsDisabled(true);
                mTitle.setText("");
            }
            setHasScrollableContent();
            contentHolder.addView(mWidget);
            mWidget.setOnHierarchyChangeListener(this);
        }
        // Runs even when the widget is null, so minimum height and size are still resolved.
        onItemViewAttached();
    }

    @Override
    public View getView() {
        return mWidget;
    }

    @Override
    public int getMinHeight() {
        return mResolvedMinHeight;
    }

    @Override
    public int getMaxHeight() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.quick_page_item_max_size) + mHeaderHeight;
    }

    @Override
    public void onItemViewAttached() {
        final ViewGroup holder = contentHolder;
        // Example: provider minimum 300 px and header 40 px give 340 px, then capped at the
        // maximum, which is the item max size dimension plus the header.
        mResolvedMinHeight = mAppWidgetProviderInfo != null ? mProviderMinHeight + mHeaderHeight : mWidgetDefaultHeight;
        mResolvedMinHeight = Math.min(mResolvedMinHeight, getMaxHeight());

        if (holder != null) {
            holder.setMinimumHeight(mResolvedMinHeight);

            // -1 means the item has no saved size yet.
            if (quickPageItem.getSize() != -1) {
                int hp = Math.min(quickPageItem.getSize(), getMaxHeight());
                holder.getLayoutParams().height = hp;
                holder.requestLayout();
                // The listener removes itself on the first layout change, so it reports just one
                // height.
                holder.addOnLayoutChangeListener(this);
                quickPageItem.setSize(hp);
                onItemResizeProgress(hp);
            } else {
                if (mWidget instanceof PendingShelfAppWidgetHostView) {
                    // A pending widget gets a fixed start height and is never measured later.
                    int startupHeight = mWidgetDefaultHeight + mHeaderHeight;
                    holder.getLayoutParams().height = startupHeight;
                    Log.d(TAG, "PendingShelfAppWidgetHostView: " + holder.getLayoutParams().height);
                } else {
                    holder.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                holder.requestLayout();

                if (!(mWidget instanceof PendingShelfAppWidgetHostView)) {
                    // The height is measured 1500 ms after the wrap-content layout request,
                    // clamped to the maximum, fixed on the holder and saved on the item.
                    holder.postDelayed(() -> {
                        int hp = holder.getMeasuredHeight();

                        if (hp > getMaxHeight()) {
                            hp = getMaxHeight();
                        }
                        holder.getLayoutParams().height = hp;
                        holder.requestLayout();
                        holder.addOnLayoutChangeListener(this);
                        quickPageItem.setSize(hp);
                        onItemResizeProgress(hp);
                    }, 1500);
                }
            }
        }
    }

    @Override
    public void onItemViewDetached() {
        super.onItemViewDetached();
        if (mWidget != null) {
            // Stops child changes in a detached widget from updating this holder's scrollable
            // state.
            mWidget.setOnHierarchyChangeListener(null);
        }
    }

    @Override
    public void onItemResizeProgress(int hp) {
        if (mWidget == null) {
            return;
        }
        // Width is the provider minWidth if known, else the item view width. Height leaves out the
        // header. Example: hp 440, header 40, density 2.0 gives 200 dp.
        int width = covertPxTpDp(mAppWidgetProviderInfo != null ? mAppWidgetProviderInfo.minWidth
                : itemView.getWidth());
        int height = covertPxTpDp(hp - mHeaderHeight);
        // Minimum and maximum sizes are the same, so the widget is told one fixed size.
        mWidget.updateAppWidgetSize(null, width, height, width, height);
    }

    @Override
    public void onItemResizeFinished() {
        // Unlike resize progress, the width here comes from the measured contentHolder; the final
        // height is saved and the item is notified.
        int hp = contentHolder.getMeasuredHeight();
        int width = covertPxTpDp(contentHolder.getMeasuredWidth());
        int height = covertPxTpDp(hp - mHeaderHeight);
        if (mWidget != null) {
            mWidget.updateAppWidgetSize(null, width, height, width, height);
        }
        quickPageItem.setSize(hp);
        quickPageItem.notifyItemSizeChanged();
    }

    @Override
    public boolean hasScrollableContent() {
        return mHasScrollableContent;
    }

    private int covertPxTpDp(int px) {
        // Adding 0.5 before truncating rounds to the nearest dp; 301 px at density 2.0 gives 151.
        return (int) ((px / mContext.getResources().getDisplayMetrics().density) + 0.5);
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public ViewGroup getHeaderView() {
        return mHeader;
    }

    @Override
    public int getStandardHeight(int height) {
        // Heights are taken as given, with no snapping to a standard size.
        return height;
    }

    @Override
    public void onLayoutChange(final View v, final int left, final int top, final int right,
                               final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        // Self-removal makes this a one-shot report of the first layout after a height is set.
        v.removeOnLayoutChangeListener(this);
        onItemResizeProgress(bottom - top);
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        setHasScrollableContent();
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        setHasScrollableContent();
    }

    private void setHasScrollableContent() {
        // Recomputed on every bind and on each child added or removed.
        mHasScrollableContent = ViewGroupUtils.hasScrollableChildren(mWidget);
        contentHolder.setContentScrollable(mHasScrollableContent);
    }
}
