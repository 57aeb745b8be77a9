/*
 * Keeps, in memory, the last playback position and duration for each video unique id so that
 * playback can resume there. Positions are reported during play and dropped on completion. A
 * lookup gives 0 when the id is absent or the saved position is at the end. The insertion-ordered
 * LinkedHashMap drops its oldest entry once it holds more than 100.
 */
package com.heytap.iflow.video.news;

import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.video.PlaybackData;
import com.heytap.iflow.video.data.NewsVideoEntity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用于保存视频最近播放位置，当用户未全部播放完毕
 */
public class VideoPosKeeper {
    // 最多缓存100条记录
    private static final int KEEPER_MAX_SIZE = 100;

    private static class PosInfo {
        private int currPos = 0;
        private int duration = 0;
    }

    private final static LinkedHashMap<String, PosInfo> sPosKeeper = new LinkedHashMap<String, PosInfo>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, PosInfo> eldest) {
            return size() > KEEPER_MAX_SIZE;
        }
    };

    static void reportCurrPosition(final NewsVideoEntity videoEntity, final PlaybackData mediaData) {
        if (videoEntity == null || mediaData == null || StringUtils.isEmpty(videoEntity.mUniqueId)) {
            return;
        }

        if (videoEntity.isAdvert() || videoEntity.mVideoType == 2) {
            // 广告及类型为2的视频不缓存
            return;
        }

        // An existing entry is updated in place, so its place in the eviction order does not move.
        PosInfo posInfo = sPosKeeper.get(videoEntity.mUniqueId);
        if (posInfo == null) {
            posInfo = new PosInfo();
            sPosKeeper.put(videoEntity.mUniqueId, posInfo);
        }

        posInfo.currPos = mediaData.mCurrentPosition;
        posInfo.duration = mediaData.mDuration;
    }

    static void reportPlayCompletion(final NewsVideoEntity videoEntity) {
        if (videoEntity == null || StringUtils.isEmpty(videoEntity.mUniqueId)) {
            return;
        }

        sPosKeeper.remove(videoEntity.mUniqueId);
    }

    public static int getLastPosition(NewsVideoEntity entity) {
        if (entity == null || StringUtils.isEmpty(entity.mUniqueId)) {
            return 0;
        }

        final PosInfo posInfo = sPosKeeper.get(entity.mUniqueId);
        if (posInfo == null) {
            return 0;
        }
        // A position equal to the duration counts as finished and gives 0. For example, 30000 of
        // 30000 gives 0, while 12000 of 30000 gives 12000.
        return posInfo.currPos == posInfo.duration ? 0 : posInfo.currPos;
    }
}
