package com.heytap.iflow.video;

/**
 * 播放视频
 */
public interface VideoRecAutoPlayListener {
    /**
     * play video
     */
    void autoPlay();
}
