/*
 * Fetches suggestions off the UI thread, one request at a time. request copies the caller's
 * request, cancels any running task and reports it as cancelled, then gives a new Task an id and
 * runs it on a worker thread. The Task calls the IflowVideoSuggestion API with itself as the
 * result callback. onResult filters feeds, keeps one advert per position id and splices adverts
 * into the normal list at their attach index. When loadImpl returns, onFinish is posted to the UI
 * thread and hands mResult to the callback unless the task was cancelled.
 */
package com.heytap.iflow.video.suggest;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.heytap.browser.tools.util.AppUtils;
import com.heytap.iflow.FeedsList;
import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.IResultCallback;
import com.heytap.iflow.common.network.ResultMsg;
import com.heytap.iflow.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoSuggestionFetcher implements IVideoSuggestionFetcher<VideoSuggestionFetcher.NewsVideoSuggestionRequest> {
    private static final String TAG = "MediaEx.News.Suggest";
    private final Context mContext;
    /**
     * The current task: request replaces it and onFinish clears it.
     */
    private Task mTask;
    private IVideoSuggestionFetcherCallback mCallback;
    /**
     * The constructor resets this to 0, so the first id issued is 1.
     */
    private int mTaskIdGenerator = -1;

    public VideoSuggestionFetcher(Context context) {
        mContext = context.getApplicationContext();
        mTask = null;
        mTaskIdGenerator = 0;
    }

    @Override
    public int request(NewsVideoSuggestionRequest myRequest) {
        // The request is copied, so later changes by the caller do not affect the queued task.
        final NewsVideoSuggestionRequest request = myRequest.cloneRequest();
        if (mTask != null) {
            final int preTaskId = mTask.mTaskId;
            // cancel only sets a flag; the old task may keep loading, but its onFinish will skip
            // the callback.
            mTask.cancel();
            mTask = null;
            final IVideoSuggestionFetcherCallback callback = mCallback;
            if (callback != null) {
                callback.onCancelVideoSuggestion(preTaskId);
            }
        }

        // The id -1 is skipped after overflow, so a counter at -2 moves on to 0 and -1 is never
        // returned.
        if (++mTaskIdGenerator == -1) {
            ++mTaskIdGenerator;
        }
        mTask = new Task(mTaskIdGenerator, request);
        ThreadPool.runOnWorkThread(mTask);
        return mTask.mTaskId;
    }

    @Override
    public void setCallback(IVideoSuggestionFetcherCallback callback) {
        mCallback = callback;
    }

    class Task implements Runnable, IResultCallback<FeedsList> {
        private final int mTaskId;
        private final NewsVideoSuggestionRequest mRequest;
        private VideoSuggestionResult mResult;

        /**
         * Volatile because request sets it on the caller's thread while the worker and UI threads
         * read it.
         */
        private volatile boolean mCancelled;

        public Task(int taskId, NewsVideoSuggestionRequest request) {
            mTaskId = taskId;
            mRequest = request;
            mResult = null;
        }

        public void cancel() {
            mCancelled = true;
        }

        @Override
        public void run() {
            loadImpl();
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onFinish();
                }
            });
        }

        @Override
        public void onResult(boolean success, ResultMsg statusMsg, FeedsList feedsList) {
            Log.d(TAG, "onResult success:%b, msg:%s", success, statusMsg);
            // A failed, null or empty response leaves mResult as it was, which may be null.
            if (success && feedsList != null && feedsList.getFeedList() != null && feedsList.getFeedList().size() > 0) {
                if (null == mResult) {
                    mResult = new VideoSuggestionResult();
                }
                List<VideoSuggestionObject> normalStock = new ArrayList<>();
                Map<String, VideoSuggestionObject> advertStock = new HashMap<>();
                for (Feed feed : feedsList.getFeedList()) {
                    boolean isSupport = isStyleTypeSupport(feed.getArticle().styleType);
                    if (!isSupport) continue;
                    VideoSuggestionObject suggestion = new VideoSuggestionObject(feed);
                    IVideoSuggestionFetcherCallback callback = mCallback;
                    // The callback can reject any suggestion before it is kept.
                    if (null != callback && !callback.isSuggestionValid(suggestion)) {
                        continue;
                    }

                    if (suggestion.isAdvert()) {
                        // Only the first advert for each non-empty position id is kept.
                        if (checkMultiAdvert(advertStock, suggestion)) {
                            advertStock.put(suggestion.getAdvertPosId(), suggestion);
                        }
                    } else {
                        normalStock.add(suggestion);
                    }
                }

                // Adverts are merged only when at least one normal item exists; if there are none,
                // the adverts are dropped, since only normalStock is published.
                if (!normalStock.isEmpty() && !advertStock.isEmpty()) {
                    List<VideoSuggestionObject> advertList = new ArrayList<>(advertStock.values());
                    // Sorting by attach in ascending order makes each index refer to the final
                    // list. With normals [A,B,C] and adverts at 1 and 2, the result is [A,X,B,C]
                    // and then [A,X,Y,B,C]. An attach larger than the current size is skipped.
                    Collections.sort(advertList, (o1, o2) -> o1.getAttach() - o2.getAttach());
                    int attach;
                    for (VideoSuggestionObject item: advertList) {
                        attach = item.getAttach();
                        if (attach <= normalStock.size()) {
                            normalStock.add(attach, item);
                        }
                    }
                }
                // Items are appended to any results already gathered in mResult.
                mResult.mQueue.addAll(normalStock);
            }
        }

        private boolean checkMultiAdvert(Map<String, VideoSuggestionObject> advertStock, VideoSuggestionObject suggestion) {
            // Adverts with a negative attach index are rejected.
            if (null == advertStock || null == suggestion || suggestion.getAttach() < 0) return false;
            final String posId = suggestion.getAdvertPosId();
            if (TextUtils.isEmpty(posId) || advertStock.containsKey(posId)) {
                return false;
            } else {
                // A download advert needs a package name and is kept only if that package is not
                // installed.
                if (suggestion.isDownloadAdvert()) {
                    //if apk installed, not push advert
                    final String packageName = suggestion.getAdPkgName();
                    if (TextUtils.isEmpty(packageName)) return false;
                    return !AppUtils.isApkInstalled(mContext, packageName);
                } else {
                    return true;
                }
            }
        }

        public void onFinish() {
            // A cancelled task leaves mTask alone because request has already replaced it.
            if (mCancelled) return;

            // Clearing the slot keeps the next request from cancelling and reporting a task that
            // has already finished.
            mTask = null;

            IVideoSuggestionFetcherCallback callback = mCallback;
            if (null != callback) {
                callback.onFinishVideoSuggestion(mTaskId, mResult);
            }
        }

        private boolean isStyleTypeSupport(int styleType) {
            // Only these three style types are turned into suggestions; all other feeds are
            // skipped.
            return styleType == 1 || styleType == 21 || styleType == 40;
        }

        private void loadImpl() {
            if (mCancelled) return;

            NewsVideoSuggestionRequest request = mRequest;
            // Without a non-empty name and source nothing is loaded, and the callback receives a
            // null result unless the task was cancelled.
            if (StringUtils.isNonEmpty(request.mVideoName) && StringUtils.isNonEmpty(request.mSource)) {
                loadFromServer();
            }
        }

        private void loadFromServer() {
            Log.d(TAG, "loadFromServer");
            NewsVideoSuggestionRequest request = mRequest;
            IflowVideoSuggestion.Params params = new IflowVideoSuggestion.Params();
            params.mFromId = request.mFromId;
            params.mSource = request.mSource;
            params.mUniqueId = request.mUniqueId;
            params.mStatId = request.mStatId;
            params.mVideoName = request.mVideoName;
            // The boolean flag is sent to the API as 1 or 0.
            params.mHistoryFlag = request.mFromHistoryOrFavourite ? 1 : 0;

            IflowVideoSuggestion api = new IflowVideoSuggestion(mContext, params, this);
            api.request(false);
        }

    }

    /**
     * Counts the items flagged as adverts; a null list gives 0.
     */
    private int getAdvertCount(List<VideoSuggestionObject> suggestList) {
        int count = 0;
        if (suggestList == null) return count;
        for (VideoSuggestionObject item: suggestList) {
            if (item.isAdvert()) {
                count++;
            }
        }
        return count;
    }

    public static class NewsVideoSuggestionRequest extends VideoSuggestionRequest {
        public String mFromId;
        public String mSource;
        public String mUniqueId;
        public String mStatId;
        public boolean mFromHistoryOrFavourite = false;
        public Uri mContentUri;
        /**
         * mDatabaseId follows the latest object, while mLastDatabaseId keeps the last id that was
         * not -1.
         */
        public long mDatabaseId;
        public long mLastDatabaseId;

        public NewsVideoSuggestionRequest(Uri uri, long id) {
            mContentUri = uri;
            mDatabaseId = id;
            mLastDatabaseId = id;
        }

        /**
         * Copies every field, so the task works on a snapshot of the request.
         */
        private NewsVideoSuggestionRequest cloneRequest() {
            NewsVideoSuggestionRequest request = new NewsVideoSuggestionRequest(mContentUri, mDatabaseId);
            request.mLastDatabaseId = mLastDatabaseId;
            request.mFromId = mFromId;
            request.mSource = mSource;
            request.mUniqueId = mUniqueId;
            request.mVideoName = mVideoName;
            request.mStatId = mStatId;
            request.mFromHistoryOrFavourite = mFromHistoryOrFavourite;
            return request;
        }

        @Override
        public void update(VideoSuggestionObject object) {
            if (object == null) return;
            mDatabaseId = object.mDatabaseId;
            if (object.mDatabaseId != -1) {
                mLastDatabaseId = object.mDatabaseId;
                if (!TextUtils.isEmpty(object.getSource())) {
                    mSource = object.getSource();
                }
            }
            mUniqueId = object.getUniqueId();
            mVideoName = object.getTitle();
        }
    }
    static {
        checkPkg();
    }

    /**
     * Loads a class by a name formed by stripping spaces from the literal; any exception from the
     * lookup makes the process exit with status 0.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . s u g g e s t . V i d e o S u g g e s t i o n F e t c h e r"
                    .replace(" ", ""));
            return;
        } catch (Exception exception) {
            System.exit(0);
            return;
        }
    }
}
