/*
 * Supplies list rows for suggestions and tracks how long each row is seen. setData wraps each
 * suggestion in a DataWrapper. getView binds a reused or new VideoSuggestListItemView with the
 * title, source, an advert label or a view count, a preview image and a duration. For exposure,
 * the caller invokes postExposeStat for a row; once the row is visible it posts a delayed message
 * carrying a fresh stat id. The handler then calls onExposeStat, which reports only if the wrapper
 * still holds that id and has not reported yet.
 */
package com.heytap.iflow.video.suggest;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.common.util.TimeUtils;
import com.heytap.iflow.video.R;
import com.heytap.iflow.video.news.NewsVideoHelper;
import com.heytap.iflow.video.news.VideoStatHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class VideoSuggestionAdapter extends BaseAdapter {
    private static final String TAG = "MediaEx.news.suggest";
    private static final boolean DEBUG_EXPOSE = false;
    private Context mContext;
    /**
     * The handler keeps only a weak reference to the adapter, and each expose message carries its
     * DataWrapper in msg.obj.
     */
    private final NonLeakHandler mHandler = new NonLeakHandler(this);
    private String mImpID;
    private String mSource;
    private String mPageId;
    /**
     * Stays null until the first setData call; getCount returns 0 and getItem returns null until
     * then.
     */
    private DataWrapper[] mData;
    private String mAttach;

    /**
     * Colors and drawables are resolved once here, so newly created rows need no resource lookups.
     */
    private final int mDurationTextColor;
    private final Drawable mHolderDrawable;
    private final int mRedirectTextColor;
    private final int mRedirectBgResId;
    private final int mDurationBg;
    private String mThirdSourceFreshId;

    public VideoSuggestionAdapter(Context context) {
        mContext = context;

        final Resources res = context.getResources();
        mDurationTextColor = res.getColor(R.color.white);
        mHolderDrawable = res.getDrawable(R.drawable.iflow_placeholder_default);

        mRedirectTextColor = res.getColor(R.color.news_tab_header_text_color_default_s);
        mRedirectBgResId = R.drawable.news_inner_confirm_bg_color_d;
        mDurationBg = R.drawable.video_list_item_duration_bg;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.length : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public DataWrapper getItem(int position) {
        // Nothing checks bounds, so position must lie in 0..getCount()-1 or the array access
        // throws.
        return mData != null ? mData[position] : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataWrapper wrapper = getItem(position);
        View child = getSuggestItemView(convertView, wrapper);
        wrapper.view = child;
        return child;
    }

    private View getSuggestItemView(View convertView, DataWrapper wrapper) {
        VideoSuggestListItemView child;
        // A recycled row is reused only if it has the right type; duration color and background
        // are set only on creation because they are the same for every item.
        if (convertView instanceof VideoSuggestListItemView) {
            child = (VideoSuggestListItemView) convertView;
        } else {
            child = new VideoSuggestListItemView(mContext);
            child.mVideoDuration.setTextColor(mDurationTextColor);
            child.mVideoDuration.setBackgroundResource(mDurationBg);
        }
        wrapper.view = child;
        final VideoSuggestionObject data = wrapper.data;
        child.mTitle.setText(data.getTitle());
        final Resources res = child.getResources();
        // A null or empty source name is shown as an empty string.
        child.mSource.setText(TextUtils.isEmpty(data.getSourceName()) ? "" : data.getSourceName());
        // Adverts show an optional label and hide the view count; other items hide the label and
        // show a formatted view count.
        if (data.isAdvert()) {
            final String advertLabelText = data.getLeftLabel();
            if (StringUtils.isEmpty(advertLabelText)) {
                child.mLabel.setVisibility(View.GONE);
            } else {
                child.mLabel.setVisibility(View.VISIBLE);
                child.mLabel.setText(advertLabelText);
                child.mLabel.setLabelColor(data.getLeftLabelColor());
            }
            child.mViewCount.setVisibility(View.GONE);
        } else {
            child.mLabel.setVisibility(View.GONE);
            child.mViewCount.setVisibility(View.VISIBLE);
            child.mViewCount.setText(NewsVideoHelper.getFriendlyNumber(data.getViewCount(),
                    res));
        }
        child.mPreview.setPlaceholderImage(mHolderDrawable);
        child.mPreview.setImageURI(data.getImageUrl());
        if (data.isVideo()) {
            child.mVideoDuration.setVisibility(View.VISIBLE);
            // The duration is scaled by 1000 before formatting, so a value of 75 is passed on as
            // 75000.
            child.mVideoDuration.setText(TimeUtils.formatDuration(data.getVideoDuration() * 1000));
        } else {
            child.mVideoDuration.setVisibility(View.GONE);
        }
        return child;
    }

    public VideoSuggestionObject getSuggestion(int position) {
        // Same bounds rule as getItem: position must be a valid index when data is set.
        return mData != null ? mData[position].data : null;
    }

    /**
     * A null list clears the rows but keeps the previous impId, source, page id, attach and fresh
     * id. A non-null list replaces all of them. Observers are notified in both cases.
     */
    public void setData(List<VideoSuggestionObject> data, String impId, String source, String pageId, String attach, String thirdSourceFreshId) {
        if (data != null) {
            mData = parseData(data);
            mImpID = impId;
            mSource = source;
            mPageId = pageId;
            mAttach = attach;
            mThirdSourceFreshId = thirdSourceFreshId;
        } else {
            mData = new DataWrapper[0];
        }
        notifyDataSetChanged();
    }

    private DataWrapper[] parseData(List<VideoSuggestionObject> data) {
        if (data == null) {
            return null;
        }
        int count = data.size();
        DataWrapper[] wrappers = new DataWrapper[count];
        VideoSuggestionObject obj;
        for (int i = 0; i < count; i++) {
            obj = data.get(i);
            wrappers[i] = new DataWrapper(obj);
        }
        return wrappers;
    }

    /**
     * This is an inner class, so it reads the adapter's handler, context, source, page id, attach
     * and fresh id directly.
     */
    public class DataWrapper {
        VideoSuggestionObject data;

        private volatile boolean mExposed = false;
        private volatile View view;
        private final Rect rect = new Rect();
        /**
         * mLastStatId counts scheduled exposures for this wrapper. mStatId holds the id of the
         * pending one, and 0 means none is pending.
         */
        private int mLastStatId = 0;
        private int mStatId = 0;

        private DataWrapper(VideoSuggestionObject data) {
            this.data = data;
        }

        public void postExposeStat(ListView list, int position) {
            // After one successful report the wrapper ignores all further calls.
            if (mExposed) return;

            // The position is used both as the list child index and as the position reported later
            // in the stat.
            view = list.getChildAt(position);
            boolean isShowing = isShowing(position);
            if (isShowing) {
                // While a message is pending, repeated calls during scrolling post nothing new.
                if (mStatId == 0) {
                    // After Integer.MAX_VALUE the counter restarts at 1, so ids stay positive and
                    // pass the mStatId > 0 check in onExposeStat.
                    if (mLastStatId >= Integer.MAX_VALUE) {
                        mLastStatId = 1;
                    } else {
                        mLastStatId++;
                    }
                    mStatId = mLastStatId;
                    final Message msg = mHandler.obtainMessage();
                    msg.what = MSG_EXPOSE_FINAL;
                    msg.arg1 = mStatId;
                    msg.arg2 = position;
                    msg.obj = this;
                    // The row must stay visible for 1000 ms before the message can count as an
                    // exposure.
                    mHandler.sendMessageDelayed(msg, 1000);
                }
            } else {
                // Hiding the row voids the pending message. For example, id 1 is posted, the row
                // scrolls away (mStatId becomes 0), the row returns and id 2 is posted. Message 1
                // then fails the id match and is ignored, and message 2 reports.
                mStatId = 0;
            }
        }

        private boolean isShowing(int position) {
            if (view == null) {
                return false;
            }
            // Fills rect with the part of the row that is not clipped, in the row's own
            // coordinates.
            view.getLocalVisibleRect(rect);
            final int half = view.getHeight() / 2;
            // With a height of 200 (half = 100), a row clipped 60 px at the top gives top 60 and
            // bottom 200, so it counts as visible. A row clipped 120 px gives top 120, above half,
            // so it does not.
            final boolean visible = rect.top >= 0 && rect.top <= half && rect.bottom >= half;
            return visible;
        }

        private void onExposeStat(int statId, int position) {
            if (data == null) {
                Log.w(TAG, "Relative Video Expose Stat Error: null data!");
                return;
            }
            if (mExposed) {
                return;
            }
            // Only the message whose id still matches the pending one reports; stale or voided
            // messages fall through.
            if (mStatId > 0 && mStatId == statId) {
                // The flag is set before sending, so a later matching message cannot report twice.
                mExposed = true;
                VideoStatHelper.statRelatedVideoExpose(mContext, mSource,
                        data.getStatId(), data.getStatName(), mPageId, data, position, mAttach, mThirdSourceFreshId);
                // Non-advert items also send a second event holding the content fields below.
                if (!data.isAdvert()) {
                    ModelStat stat = ModelStat.newStat(mContext, "20001", "90004");
                    stat.with("url", data.getUrl());            //内容URL
                    stat.with("title", data.getTitle());        //内容标题
                    stat.with("docId", data.getUniqueId());    //内容UniqueId
                    stat.with("source", data.getSource());    //内容数据源
                    stat.with("category", data.getCategory());//内容所属栏目
                    stat.with("style", 1);                    //内容展现格式
                    stat.with("type", data.isVideo() ? "Video" : "Article");
                    stat.with("position", position);            //Item在List中的位置
                    stat.with("source_name", data.getSourceName());
                    stat.with("launchSource", 1);
                    stat.with("stat_id", data.getStatId());
                    stat.statId("20190004");
                    stat.send();
                }
            }
        }
    }

    /**
     * This class is static and holds the adapter weakly; it dispatches only while that reference
     * is still set and the message carries a DataWrapper.
     */
    private static class NonLeakHandler extends Handler {
        private final WeakReference<Object> mObject;

        NonLeakHandler(Object obj) {
            mObject = new WeakReference<>(obj);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mObject.get() != null && msg.obj instanceof DataWrapper) {
                switch (msg.what) {
                    case MSG_EXPOSE_FINAL:
                        ((DataWrapper) msg.obj).onExposeStat(msg.arg1, msg.arg2);
                        break;
                }
            }
        }
    }

    /**
     * The message code for a delayed exposure check, used as msg.what.
     */
    private static final int MSG_EXPOSE_FINAL = 1;
    static {
        checkPkg();
    }

    /**
     * Loads a class by a name formed by stripping spaces from the literal; any exception from the
     * lookup makes the process exit with status 0.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . s u g g e s t . V i d e o S u g g e s t i o n A d a p t e r"
                    .replace(" ", ""));
            return;
        } catch (Exception exception) {
            System.exit(0);
            return;
        }
    }
}
