/*
 * Static helpers that report video playback events and related-video exposure. Ad playback events,
 * namely start, quarter marks, end and full screen, go to statAdLog with a type code from 101 to
 * 107. Progress is converted to a percentage, and each quarter mark is reported once per entity,
 * using flags stored on the entity itself. Related-video exposure sends a ModelStat record and,
 * for ads, also posts the item's third-party exposure URLs.
 */
package com.heytap.iflow.video.news;

import android.content.Context;

import com.heytap.iflow.advert.AdvertMonitor;
import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.video.data.NewsVideoEntity;
import com.heytap.iflow.video.suggest.VideoSuggestionObject;

/**
 * 点击上报
 *
 */
public class VideoStatHelper implements IVideoKey {
    private static final String TAG = "VideoStatHelper";
    /**
     * 用于元素点击和曝光
     */
    public static final String ACTION_STR_VIDEO_TAB = "videoTab";
    public static final String ACTION_SCR_LIST_VIEW = "newsListView";
    public static final String ACTION_SCR_AUTO = "autoSwitch";
    public static final String ACTION_SRC_DETAIL_CLICK = "relatedVideos";
    public static final String ACTION_SRC_RECOMMEND_LIST = "topNewsListView";
    public static final String ACTION_SRC_SEARCH_PAGE = "searchPage";

    private static final int AD_EXPOSE_TYPE_START = 101;
    private static final int AD_EXPOSE_TYPE_PLAY_25 = 102;
    private static final int AD_EXPOSE_TYPE_PLAY_50 = 103;
    private static final int AD_EXPOSE_TYPE_PLAY_75 = 104;
    private static final int AD_EXPOSE_TYPE_PLAY_END = 105;
    @Deprecated
    private static final int AD_EXPOSE_TYPE_START_MANUAL = 106;
    private static final int AD_EXPOSE_TYPE_CLICK_FULL_SCREEN = 107;

    private static final String KEY_EXPIRE_TIME = "expireTime";

    static {
        checkPkg();
    }

    static void exposeStartPlay(NewsVideoEntity entity, int position) {
        statAdLog(entity, AD_EXPOSE_TYPE_START, position);
    }

    /**
     * 播放前两秒上报
     */
    static void exposePlayTwoSec(NewsVideoEntity newsVideoEntity, int duration, int position) {
        //暂无接口
    }


    /**
     * 曝光进度上报，上报该素材的进度埋点。同一素材不重复上报同一进度。
     *
     * @param position  视频播放位置
     * @param duration  视频总时长
     */
    static void exposePlayProgress(NewsVideoEntity entity, int position, int duration) {
        // Progress marks are tracked only for ad entities; null or non-ad entities return at once.
        if (entity == null || !entity.isAdvert()) {
            return;
        }
        // For example, position 30000 and duration 120000 give 0.25 × 100 = 25, which reaches the
        // first mark. With duration 0 and a positive position, the float division gives infinity,
        // which the cast turns into Integer.MAX_VALUE.
        int percentage = (int) (((float) position / (float) duration) * 100);

        // The three checks are independent rather than else-if, so a jump from 10% to 80% reports
        // 25, 50 and 75 in that order in one call. The flag is set before reporting, so each mark
        // fires at most once per entity.
        if (percentage >= 25 && !entity.mHasExpose25) {
            Log.d(TAG, "exposePlayProgress 25");
            entity.mHasExpose25 = true;
            statAdLog(entity, AD_EXPOSE_TYPE_PLAY_25, position);
        }
        if (percentage >= 50 && !entity.mHasExpose50) {
            Log.d(TAG, "exposePlayProgress 50");
            entity.mHasExpose50 = true;
            statAdLog(entity, AD_EXPOSE_TYPE_PLAY_50, position);
        }
        if (percentage >= 75 && !entity.mHasExpose75) {
            Log.d(TAG, "exposePlayProgress 75");
            entity.mHasExpose75 = true;
            statAdLog(entity, AD_EXPOSE_TYPE_PLAY_75, position);
        }
    }

    static void exposeFullScreenPlay(NewsVideoEntity entity, int position) {
        statAdLog(entity, AD_EXPOSE_TYPE_CLICK_FULL_SCREEN, position);
    }



    /**
     * 视频Seek操作
     *
     * @param position  视频播放位置
     * @param duration  视频总时长
     */
    static void exposeSeekComplete(NewsVideoEntity entity, int position, int duration) {
        // Seeking reuses the progress check, so marks skipped over by a seek are still reported
        // once.
        exposePlayProgress(entity, position, duration);
    }

    /**
     * 遍历完毕退出播放
     *
     * @param position  视频播放位置
     * @param forAuto   判断意图  true为自动退出播放(遍历完毕)，false为手动退出播放
     */
    static void exposeStopPlay(NewsVideoEntity entity, int position, boolean forAuto) {
        statAdLog(entity, AD_EXPOSE_TYPE_PLAY_END, position);
    }


    private static void statAdLog(NewsVideoEntity entity, int type, int position) {
        if (entity != null && entity.isAdvert() && type == -1) {
        }
    }


    public static void statRelatedVideoExpose(Context context, String style, String category, String url, String title, VideoSuggestionObject newsItem, int position, String devId, String category_Name) {
        if (null == newsItem) {
            return;
        }

        // Ads are checked first, then normal videos; everything else is counted as an article.
        String type;
        if (newsItem.isAdvert()) {
            type = "ad";
        } else {
            if (newsItem.isNormalVideo()) {
                type = "video";
            } else {
                type = "article";
            }
        }

        // Each exposure record carries the item's id, URL, title, category, list position, the
        // caller's style as "source", the type chosen above, and extra parameters taken from the
        // URL.
        ModelStat.newStat(context, "10012", "21006")
                .statId("20083168")
                .with("docId", newsItem.getUniqueId())
                .with("url", newsItem.getUrl())
                .with("title", newsItem.getTitle())
                .with("category", newsItem.getCategory())
                .with("position", position)
                .with("source", style)
                .with("type", type)
                .with("dev_id", newsItem.getDevId())
                .withStatExtraParams(newsItem.getUrl())
                .with("source_name", newsItem.getSourceName())
                .with("style", newsItem.getStatStyle())
                .with("origin", 4)
                .fire();

        // Only ads also ping their third-party exposure URLs; videos and articles send the stat
        // record alone.
        switch (type) {
            case "ad":
                statThirdExposeAd(context, newsItem);
                break;
        }
    }

    private static void statThirdExposeAd(Context context, VideoSuggestionObject newsItem) {
        AdvertMonitor.postAdvertThirdEvent(context, newsItem.getThirdExposeUrls());
    }

    public static void checkPkg() {
        try {
            // Looks up a class by the name built from the literal with its spaces removed; if the
            // lookup throws, the process exits with status 0.
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e w s . V i d e o S t a t H e l p e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
