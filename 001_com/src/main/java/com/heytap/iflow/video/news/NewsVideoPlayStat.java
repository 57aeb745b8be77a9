/*
 * Reports the end of a news video play to a ModelStat. Article and channel fields come from the
 * entity given at construction, and the frame name and replay count come from the play data. Small
 * videos get extra fields, and the entity then adds its own stat map. Outside preview, the stop
 * exposure is recorded through VideoStatHelper.
 */
package com.heytap.iflow.video.news;

import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.video.IMediaPlayStat;
import com.heytap.iflow.video.data.NewsVideoEntity;

/**
 * Video player stat for news video
 */

class NewsVideoPlayStat<Data extends NewsVideoPlayData>
        implements IMediaPlayStat<Data> {

    private static final String TAG = "MediaEx.News.stat";

    /**
     * Fixed at construction; if it is null, every end-of-play report only logs an error and
     * returns.
     */
    private final NewsVideoEntity mEntity;

    static {
        checkPkg();
    }

    NewsVideoPlayStat(NewsVideoEntity entity) {
        mEntity = entity;
    }

    @Override
    public void onStatPlayEnd(boolean completed, boolean isPreview, int playDuration, int playProgress,
                              int playResult, int errorCode, ModelStat stat, NewsVideoPlayData playData) {

        if (mEntity == null) {
            Log.e(TAG, "onStatPlayEnd entity is null!!!");
            return;
        }

        // videoType is smallVideo only when the entity's video type is 2; isAutoPlay is true when
        // the play trigger equals Auto, ignoring case.
        stat.category("10012").module("21001").with("url", mEntity.mUrl)// url，文章的url
                .with("Title", mEntity.mTitleText) // 文章标题
                .with("DocId", mEntity.mUniqueId) // 唯一标识id
                .with("FromID", mEntity.mFromId)  // 频道id
                .with("Name", mEntity.mChannelName) // 频道name
                .with("Position", mEntity.mPosition) // 视频在列表中的位置
                .with("Category", mEntity.mCategory) // 频道key
                .with("newsSource", mEntity.mSource) // 文章来源
                .with("AD", mEntity.isAdvert() ? "yes" : "not")
                .withStatExtraParams(mEntity.mUrl)
                .with("channelCategory", playData.getFrameName())
                .with("videoType", mEntity.mVideoType == 2 ? "smallVideo" : "shortVideo")
                .with("isAutoPlay", "Auto".equalsIgnoreCase(mEntity.mPlayTrigger));

        if (mEntity.mVideoType == 2) {

            // the following field only exists for small video
            stat.with("smallVideoFeature", mEntity.mSmallVideoFeature);
            stat.with("replayTimes", playData.mReplayTimes);
        }

        mEntity.fillStatMap(stat);

        // Preview plays skip the exposure stop; playProgress is scaled by 1000 before it is
        // passed, so 12 becomes 12000.
        if (!isPreview) {
            VideoStatHelper.exposeStopPlay(mEntity, playProgress * 1000, completed);
        }
    }

    /**
     * The lookup uses the literal with its spaces removed; if it throws, the process exits.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e w s . N e w s V i d e o P l a y S t a t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
