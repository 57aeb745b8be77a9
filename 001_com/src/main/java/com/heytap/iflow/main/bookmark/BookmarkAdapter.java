/*
 * Feeds bookmarked news items to a RecyclerView by handing holder creation and binding to style
 * sheets built by an IFlowSheetFactory. setBookmarks replaces the adapter's own list and triggers
 * a full refresh. Each bookmark's fake style becomes the view type, which the factory uses to pick
 * a sheet, and binding turns the bookmark into a feed with toFakeFeed. The factory is given an
 * item handler that formats publish times as today, yesterday or a resource-defined date pattern.
 * Loading the outer class runs checkPkg, and loading the handler's class runs a separate check.
 */
package com.heytap.iflow.main.bookmark;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.heytap.iflow.bean.NewsBookmark;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.Preconditions;
import com.heytap.iflow.main.R;
import com.heytap.iflow.main.iflow.style.AbsStyleSheet;
import com.heytap.iflow.main.iflow.style.IFlowSheetFactory;
import com.heytap.iflow.main.iflow.style.IStyleNewsItemHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BookmarkAdapter extends RecyclerView.Adapter {
    /**
     * Shared by every adapter and created on the first call that needs a full date, so the pattern
     * is read from resources only once per process.
     */
    private static SimpleDateFormat dateFormat;
    /**
     * The adapter keeps its own list; setBookmarks copies the elements in, so later changes to the
     * caller's list do not reach it.
     */
    private final List<NewsBookmark> mDataList = new ArrayList();
    /**
     * Passed to the sheet factory, whose sheets call it for time text and the launch source.
     */
    private final IStyleNewsItemHandler itemHandler = new IStyleNewsItemHandler() {
        static {
            // Runs when the anonymous class is first loaded, separately from the outer class's
            // check.
            checkPkg();
        }

        @Override
        public String getPublishTimeText(Context context, long publishTime) {
            return BookmarkAdapter.formatPublishTime(context, publishTime);
        }

        // Exits the process if this handler class cannot be found under its expected name.
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . b o o k m a r k . B o o k m a r k A d a p t e r $ 1 "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        @Override
        public int getLaunchDetailSource() {
            // Every item shown by this adapter reports the same value.
            return 4;
        }
    };
    private final IFlowSheetFactory sheetFactory;

    static {
        // Runs once, when the class is first loaded and before any instance exists.
        checkPkg();
    }

    public BookmarkAdapter(Context context) {
        // Field initializers run before the constructor body, so itemHandler is already set when
        // the factory receives it.
        this.sheetFactory = new IFlowSheetFactory(context, this.itemHandler);
    }

    /**
     * A null argument leaves the adapter empty, just like an empty list.
     */
    public void setBookmarks(List<NewsBookmark> newsList) {
        this.mDataList.clear();
        if (newsList != null) {
            this.mDataList.addAll(newsList);
        }
        notifyDataSetChanged();
    }

    public AbsStyleSheet createSheet(ViewGroup parent, int style) {
        Log.d("IFlowBaseAdapter", "onCreateViewHolder:%d", Integer.valueOf(style));
        return this.sheetFactory.createSheet(parent, style);
    }

    /**
     * The position must lie within the list, because getBookmark returns null outside it and the
     * result is used directly.
     */
    public void bindSheet(AbsStyleSheet holder, int position) {
        Log.d("IFlowBaseAdapter", "onBindViewHolder:%d", Integer.valueOf(position));
        holder.bindFeed(getBookmark(position).toFakeFeed());
    }

    /**
     * Range-checked lookup that returns null for an out-of-range position instead of throwing.
     */
    public NewsBookmark getBookmark(int position) {
        if (position < 0 || position >= this.mDataList.size()) {
            return null;
        }
        return this.mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike getBookmark, an out-of-range position fails the precondition check rather than
        // yielding null.
        Preconditions.checkArgument(isValidPosition(position));
        return this.mDataList.get(position).getDatabaseId();
    }

    @Override
    public int getItemViewType(int position) {
        Preconditions.checkArgument(isValidPosition(position));
        // This value reaches onCreateViewHolder as viewType and is passed on to the factory.
        return this.mDataList.get(position).getFakeStyle();
    }

    @Override
    public int getItemCount() {
        return this.mDataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSheet(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder is produced by createSheet.
        bindSheet((AbsStyleSheet) holder, position);
    }

    private boolean isValidPosition(int position) {
        return position >= 0 && position < getItemCount();
    }

    /**
     * Compares the year, month and day of month (Calendar fields 1, 2 and 5) of the publish time
     * against now and against one day earlier. Any hour on the current day gives the "today"
     * string, and any hour on the previous day gives "yesterday". Two days back, or the same day
     * in another year, gets the date pattern. Because add rolls over boundaries, on the first of a
     * month "yesterday" is the last day of the previous month.
     */
    private static String formatPublishTime(Context context, long publishTime) {
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(5, -1);
        Calendar news = Calendar.getInstance();
        Date newsDate = new Date(publishTime);
        news.setTime(newsDate);
        Resources res = context.getResources();
        String time = "";
        // All three fields must match, since the day of month alone repeats every month.
        if (today.get(1) == news.get(1) && today.get(2) == news.get(2) && today.get(5) == news.get(5)) {
            time = res.getString(R.string.news_favorite_time_today);
        } else if (yesterday.get(1) == news.get(1) && yesterday.get(2) == news.get(2) && yesterday.get(5) == news.get(5)) {
            time = res.getString(R.string.news_favorite_time_yesterday);
        } else {
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat(res.getString(R.string.news_favorite_time_one_year_ago), Locale.getDefault());
            }
            time = dateFormat.format(newsDate);
        }
        return time;
    }

    // Exits the process if this class cannot be found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . b o o k m a r k . B o o k m a r k A d a p t e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
