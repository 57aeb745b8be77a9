/*
 * Base RecyclerView holder that binds a Feed into a row and tracks each row's theme, read and
 * display state. onCreate caches the shared image radius and runs initView, so it has to come
 * before bindFeed. bindFeed resets the row view, stores the feed and calls bindData, which fires
 * the abstract theme and read callbacks only on change. onClick applies a 1000 ms debounce shared
 * by all rows, reports the click and marks the feed read. onExposure reports exposure only when
 * the row was not already visible, and onMoveOut makes it report again.
 */
package com.heytap.iflow.main.iflow.style;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.business.stat.StatSchema;
import com.heytap.iflow.business.stat.StatValues;
import com.heytap.iflow.common.ThemeConfig;
import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.constant.StyleConstant;
import com.heytap.iflow.main.R;
import com.heytap.iflow.main.iflow.FeedsStateHelper;
import com.heytap.iflow.main.iflow.utils.NewsTimeTextSource;

public abstract class AbsStyleSheet extends RecyclerView.ViewHolder {
    protected static final String TAG = "AbsStyleSheet";

    protected final Context mContext;
    protected IStyleNewsItemHandler itemHandler;
    protected Feed feed;
    /**
     * Shared by every holder; -1 marks it as not yet loaded, and the first onCreate fills it from
     * the dimension resource.
     */
    protected static int imageRadius = -1;

    /**
     * Starts as GONE, so the first onExposure after construction always reports.
     */
    private int displayState = DISPLAY_STATE_GONE;
    /**
     * -1 makes the first bind apply any current theme other than -1.
     */
    private int lastTheme = -1;
    /**
     * Starts false, so the first bind calls onReadStateChanged only for a feed that is already
     * read.
     */
    private boolean hasRead = false;

    private static final int DISPLAY_STATE_GONE = 0;
    private static final int DISPLAY_STATE_VISIBLE = 1;
    private static final int DISPLAY_STATE_INVISIBLE = 2;

    static {
        checkPkg();
    }

    public AbsStyleSheet(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
    }

    public void setItemHandler(IStyleNewsItemHandler handler) {
        this.itemHandler = handler;
    }

    final void onCreate() {
        if (imageRadius < 0) {
            imageRadius = getDimenPixel(R.dimen.news_image_round_radius);
        }
        initView(itemView);
    }

    /**
     * Decided by the adapter view type rather than the feed contents.
     */
    public boolean isAdvert() {
        return StyleConstant.isAdvertStyle(getItemViewType());
    }

    /**
     * init views.
     *
     * @param itemView itemView will bind feed
     */
    protected void initView(View itemView) {
        if (isClickable()) {
            itemView.setBackground(ThemeResourcesHelper.getDrawable(mContext, R.drawable.iflow_common_item_selected));
            // Rows whose isClickable returns false get neither the selectable background nor a
            // click listener.
            itemView.setOnClickListener(this::onClick);
        }
    }

    public final void bindFeed(Feed feed) {
        // Clears leftovers on a recycled row before the new feed is bound: alpha, a fixed height,
        // hidden visibility or a running animation. This assumes the row already has layout
        // params.
        resetItemView();
        this.feed = feed;
        bindData();
    }

    /**
     * Applies the current theme if it changed, and the read state if it changed.
     */
    protected void bindData() {
        // The theme goes first, so the read state's colours stay on top of the theme's.
        int theme = ThemeConfig.getCurrentTheme(mContext);
        if (theme != lastTheme) {
            onThemeChanged(theme);
            lastTheme = theme;
        }
        if (feed.isHasRead() != hasRead) {
            onReadStateChanged(feed.isHasRead());
            hasRead = feed.isHasRead();
        }
    }

    private void resetItemView() {
        View itemView = this.itemView;
        itemView.setAlpha(1f);
        itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        itemView.setVisibility(View.VISIBLE);
        itemView.clearAnimation();
    }

    protected boolean isClickable() {
        return true;
    }

    /**
     * Static, so the debounce is shared by all rows. If the last accepted tap was at t=5000, a tap
     * at 5600 on any row (difference 600) is swallowed, a tap at 6000 (difference 1000) is
     * accepted, and a non-positive difference is also accepted.
     */
    private static long lastClickTime;

    /**
     * default to process read and visited state.
     *
     * @return true if handled specially
     */
    public boolean onClick(View v) {
        final long curPositionTime = System.currentTimeMillis();
        long timexxxxx = curPositionTime - lastClickTime;
        if (timexxxxx > 0 && timexxxxx < 1000) {
            return true;
        }
        // The click is reported before the read flag changes, so subclasses building the stat
        // still see the feed's earlier read state.
        reportClick();
        if (!feed.isHasRead()) {
            feed.setHasRead(true);
            // Keeps the cached flag in step with the feed, so the next bindData does not fire the
            // read callback a second time.
            hasRead = true;
            onReadStateChanged(true);
        }
        // Updated only for accepted taps, so repeated rapid taps do not keep extending the window.
        lastClickTime = curPositionTime;
        return false;
    }

    protected void reportClick() {
    }

    public final void onExposure() {
        // Only the first exposure after construction or after onMoveOut reports; further calls
        // while visible are ignored.
        if (displayState != DISPLAY_STATE_VISIBLE) {
            reportExpose();
        }
        displayState = DISPLAY_STATE_VISIBLE;
    }

    public abstract void onReadStateChanged(boolean visited);

    public abstract void onThemeChanged(int theme);

    /**
     * some views were removed or status changed when move out screen
     */
    public void onMoveOut() {
        displayState = DISPLAY_STATE_INVISIBLE;
    }

    protected boolean hasFilterWords() {
        return false;
    }

    protected int getDimenPixel(int resId) {
        Resources res = mContext.getResources();
        return res.getDimensionPixelSize(resId);
    }

    protected int getInteger(int resId) {
        return mContext.getResources().getInteger(resId);
    }

    protected Drawable createPlaceholder() {
        return ThemeResourcesHelper.getDrawable(mContext, R.drawable.image_place_holder);
    }

    /**
     * Returns "" for every count.
     */
    protected String formatCommentCount(int count) {
        return "";
    }

    protected String formatPublishTime(long timestamp) {
        // Zero or negative timestamps yield "" instead of a formatted time.
        if (timestamp > 0) {
            return NewsTimeTextSource.getInstance(mContext).format(timestamp);
        }
        return "";
    }

    public void onDisplayChanged(boolean isDisplayed) {
        Log.d(TAG, "onDisplayChanged:%b", isDisplayed);
    }

    /**
     * Builds the generic exposure stat, tags advert view types, and lets subclasses add fields
     * through appendStat just before sending.
     */
    protected void reportExpose() {
        ModelStat stat = createStat("20190004");
        fillStatInfo(stat);
        stat.with("isHomePage",
                StatSchema.nBoolean(FeedsStateHelper.getInstance().isFeedsVisibleState()));

        if (isAdvert()) {
            stat.with("type", "Adv");
        }

        appendStat(stat);
        stat.send();
    }

    protected void fillStatInfo(ModelStat stat) {
        stat.with("url", feed.getUrl());
        stat.with("title", feed.getTitle());
        stat.with("docId", feed.getFeedId());
        stat.with("source", feed.getSource());
        stat.with("rating", feed.getRating());
        stat.with("position", getAdapterPosition());
        stat.with("source_name", feed.getSourceName());
        stat.with("category", feed.getCategoryAsString());
        stat.with("style", feed.getStyle());
        stat.with("type", StatValues.ContentType.getValue(feed.getContentType()));
        stat.with("stat_id", feed.getStatId());
    }

    protected void appendStat(ModelStat statBuilder) {

    }

    protected ModelStat createStat(String eventId) {
        // Default category 20001 and module 90001, with the caller's event id.
        ModelStat stat = ModelStat.newStat(mContext, "20001", "90001");
        stat.statId(eventId);
        return stat;
    }

    /**
     * Loads a class by the name left after removing the spaces from the literal; any exception
     * from the lookup exits the process.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . A b s S t y l e S h e e t".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
