/*
 * Launches the video detail screen and tracks, per video id, whether that screen is showing and
 * which callback should hear its events. playInDetail does the following in order: it packs either
 * the entity or a web URL into an Intent with the play options, marks the id as showing in the
 * static sPlayList map, swaps in the new callback, starts VideoDetailActivity and sends a stat
 * event. The notify methods look up the callback by id and deliver show, next, complete and
 * dismiss events on the UI thread. Every read and write of the map happens while holding the lock
 * on sPlayList itself.
 */
package com.heytap.iflow.video.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.heytap.iflow.IFlowBaseActivity;
import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.video.OpenVideoDetailInterface;
import com.heytap.iflow.video.PlayMode;
import com.heytap.iflow.video.R;
import com.heytap.iflow.video.data.NewsVideoEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Its only instance method, open, builds a NewsVideoEntity from a feed item; all tracking state is
 * static and shared across instances.
 */
public class VideoDetailPlay implements OpenVideoDetailInterface {
    private static final String TAG = "MediaEx." + VideoDetailPlay.class.getSimpleName();

    /**
     * These Intent extra keys are shared with the detail screen in this package; the other extras
     * in playInDetail use literal keys.
     */
    final static String EXTRA_LAUNCH_DETAIL_SOURCE = "launch_source";
    final static String EXTRA_PLAY_FROM = "play_from";
    final static String EXTRA_NEWS_VIDEO_WEB_URL = "video_web_url";
    final static String EXTRA_CONTINUE_PLAY_WHEN_FINISH = "continue_play_when_finish";

    // 视频Detail界面状态回调
    public interface IDetailPlayCallback {
        void onVideoDetailShow(PlayMode playMode);
        void onVideoDetailDismiss(PlayMode playMode, boolean dismissByBack);
        void onVideoDetailPlayNext();
        void onVideoDetailPlayComplete(PlayMode playMode);
        void onVideoDetailReplaced(); // 新的VideoDetail启动，之前注册的回调被替换
    }

    // 用于标记视频Detail是否已经启动,key为视频的唯一标识
    static class DetailPlay {
        /**
         * This flag is cleared on dismiss, but the entry itself is kept while a callback is
         * registered, so later dismiss events can still reach that callback.
         */
        boolean mShowing = false;
        IDetailPlayCallback mCallback;

        private DetailPlay() {
        }
    }
    private static final Map<String, DetailPlay> sPlayList = new HashMap<>();

    /**
     * Returns the entry for videoId after updating its mShowing flag, or null for an empty id or
     * when hiding an id that has no entry. Showing creates the entry if it is missing. Hiding
     * removes the entry only when no callback is held, so an entry with a callback stays in the
     * map with mShowing false.
     */
    static DetailPlay markVideoDetailShowing(String videoId, boolean isShown) {
        if (StringUtils.isEmpty(videoId)) {
            return null;
        }
        DetailPlay detailPlay = null;
        synchronized (sPlayList) {
            detailPlay = sPlayList.get(videoId);
            if (isShown) {
                if (detailPlay == null) {
                    detailPlay = new DetailPlay();
                }
                sPlayList.put(videoId, detailPlay);
            } else {
                if (detailPlay != null) {
                    if (detailPlay.mCallback == null) {
                        sPlayList.remove(videoId);
                    }
                }
            }
        }
        // When isShown is true, detailPlay cannot be null here, because the locked block above
        // created it if needed.
        if (isShown) {
            detailPlay.mShowing = true;
        } else if (detailPlay != null) {
            detailPlay.mShowing = false;
        }
        return detailPlay;
    }

    public static boolean isVideoDetailShowing(String videoId) {
        if (StringUtils.isEmpty(videoId)) {
            return false;
        }
        DetailPlay detailPlay = null;
        synchronized (sPlayList) {
            detailPlay = sPlayList.get(videoId);
        }
        return detailPlay != null && detailPlay.mShowing;
    }

    /**
     * Returns true if any tracked video is showing; an empty map gives false.
     */
    public static boolean isVideoDetailShowing() {
        boolean isShowing = false;
        synchronized (sPlayList) {
            for (DetailPlay detailPlay : sPlayList.values()) {
                if (detailPlay != null && detailPlay.mShowing) {
                    isShowing = true;
                    break;
                }
            }
        }
        return isShowing;
    }

    private static DetailPlay getDetailPlay(String videoId) {
        synchronized (sPlayList) {
            return sPlayList.get(videoId);
        }
    }

    private static IDetailPlayCallback getDetailCallback(String videoId) {
        DetailPlay detailPlay = null;
        synchronized (sPlayList) {
            detailPlay = sPlayList.get(videoId);
        }
        return detailPlay != null ? detailPlay.mCallback : null;
    }

    /**
     * Matches the callback by identity, not equals, and removes only the first matching entry. The
     * break stops iterating right after the removal, so the key-set iterator is never advanced
     * over a changed map.
     */
    public static void unregisterVideoDetailCallback(IDetailPlayCallback callback) {
        synchronized (sPlayList) {
            for (String key : sPlayList.keySet()) {
                DetailPlay detailPlay = sPlayList.get(key);
                if (detailPlay != null && detailPlay.mCallback == callback) {
                    sPlayList.remove(key);
                    break;
                }
            }
        }
    }

    /**
     * Playback may continue after dismiss only when a callback is registered for this id.
     */
    static boolean canContinuePlayWhenDetailDismiss(String videoId) {
        IDetailPlayCallback callback = getDetailCallback(videoId);
        return callback != null;
    }

    /**
     * The callback is read now and captured, so it receives the show event 1000 ms later even if
     * it is replaced in the meantime.
     */
    static void notifyVideoDetailShow(String videoId, PlayMode playMode) {
        final IDetailPlayCallback callback = getDetailCallback(videoId);
        if (callback == null) {
            return;
        }

        // 延时1000ms通知显示
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onVideoDetailShow(playMode);
            }
        }, 1000);
    }

    static void notifyVideoDetailPlayComplete(String videoId, PlayMode playMode) {
        IDetailPlayCallback callback = getDetailCallback(videoId);
        if (callback == null) {
            return;
        }

        // Unlike the show and next events, this call passes no 1000 ms delay.
        ThreadPool.postOnUiThread(()->callback.onVideoDetailPlayComplete(playMode), false);
    }

    static void notifyVideoDetailPlayNext(String videoId, PlayMode playMode) {
        IDetailPlayCallback callback = getDetailCallback(videoId);
        if (callback == null) {
            return;
        }

        // 延时1000ms通知播放下一个
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onVideoDetailPlayNext();
            }
        }, 1000);
    }

    static void notifyVideoDetailDismiss(String videoId, PlayMode playMode, boolean dismissByBack) {
        final DetailPlay detailPlay = getDetailPlay(videoId);
        if (detailPlay == null) {
            return;
        }
        // The flag is cleared even when there is no callback, so isVideoDetailShowing turns false
        // at once while the entry stays in the map.
        detailPlay.mShowing = false;

        if (detailPlay.mCallback == null) {
            return;
        }

        // 关闭的时候延时300ms通知
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mCallback is read again when the runnable runs, so a callback replaced or
                // cleared during the 300 ms delay decides who is told; show and next capture the
                // callback up front instead.
                if (detailPlay.mCallback != null) {
                    detailPlay.mCallback.onVideoDetailDismiss(playMode, dismissByBack);
                }
            }
        }, 300);
    }

    /**
     * Returns false when createByFeed gives no entity; otherwise it opens from the list through
     * playVideoWithEntity.
     */
    @Override
    public boolean open(Context context, Feed feedItem, int fromId, int launchSource, boolean wrapTaskRoot) {
        NewsVideoEntity entity = NewsVideoEntity.createByFeed(feedItem, fromId, launchSource);
        if (entity != null) {
            return playVideoWithEntity(context, entity, PlayFrom.PLAY_FROM_LIST, launchSource, wrapTaskRoot);
        }
        return false;
    }

    /**
     * Opens in portrait mode with no web URL and no callback, with continue-on-finish off and both
     * the third-party and redirect-ignore flags off.
     */
    public static boolean playVideoWithEntity(Context context, NewsVideoEntity videoEntity, PlayFrom playFrom,
                                              int launchSrc, boolean wrapTaskRoot) {
        return playInDetail(context, videoEntity, null, playFrom, PlayMode.DEFAULT_PORTRAIT, false, null,
                false, false, launchSrc, wrapTaskRoot);
    }


    /**
     * Returns false only when there is neither an entity nor a non-empty web URL, and does so
     * before any tracking state changes; otherwise it returns true after starting the activity.
     * The tracking key is the entity's mUrl, or webUrl when no entity is given.
     */
    private static boolean playInDetail(Context context, NewsVideoEntity videoEntity, String webUrl, PlayFrom playFrom,
                                       PlayMode playMode, boolean continuePlayWhenFinish,
                                       IDetailPlayCallback callback, boolean fromThird, boolean ignoreFromIdRedirect,
                                       int launchSrc, boolean wrapTaskRoot) {
        String videoId = videoEntity != null ? videoEntity.mUrl : webUrl;
        final Intent intent = new Intent(context, VideoDetailActivity.class);
        if (videoEntity != null) {
            intent.putExtra("video_entity", videoEntity);
        } else {
            if (StringUtils.isNonEmpty(webUrl)) {
                intent.putExtra(EXTRA_NEWS_VIDEO_WEB_URL, webUrl);
            } else {
                return false;
            }
        }
        // Stored as the enum constant's name string, not as the enum itself.
        intent.putExtra(EXTRA_PLAY_FROM, playFrom.name());
        intent.putExtra("play_mode", playMode);

        intent.putExtra(EXTRA_CONTINUE_PLAY_WHEN_FINISH, continuePlayWhenFinish);
        if (fromThird) {
            intent.putExtra("from_third", true);
        }
        intent.putExtra(EXTRA_LAUNCH_DETAIL_SOURCE, launchSrc);

        // The flag is true when either the argument or the entity's own mIgnoreFromIdRedirect asks
        // for it.
        intent.putExtra("ignore_fromid_redirect",
                ignoreFromIdRedirect || (videoEntity != null && videoEntity.mIgnoreFromIdRedirect));

        // markVideoDetailShowing returns null for an empty id; in that case no callback is tracked
        // for this launch.
        final DetailPlay detailPlay = markVideoDetailShowing(videoId, true);
        if (detailPlay != null) {
            // A different, non-null earlier callback is told on the UI thread that it has been
            // replaced. Passing the same callback again sends no notice, and passing null clears
            // the registration.
            if (detailPlay.mCallback != null && detailPlay.mCallback != callback) {
                final IDetailPlayCallback oldCallback = detailPlay.mCallback;
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        oldCallback.onVideoDetailReplaced();
                    }
                });
            }
            detailPlay.mCallback = callback;
        }

        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK. When wrapTaskRoot is set, IFlowBaseActivity prepares the intent
        // instead.
        if (wrapTaskRoot) {
            IFlowBaseActivity.wrapIFlowTaskRootIntent(intent);
        } else if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
        // The slide transition can only be overridden when the context is an Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.base_slide_enter,
                    R.anim.base_slide_remain);
        }

        ModelStat modelStat = ModelStat.newStat(context, "20001", "90004");
        modelStat.statId("20190017");
        modelStat.with("launchSource", launchSrc);
        modelStat.send();
        return true;
    }
}
