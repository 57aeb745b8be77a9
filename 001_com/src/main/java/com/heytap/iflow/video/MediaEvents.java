/*
 * Defines the string names of media playback events, each equal to the matching standard HTML5
 * media element event name, so event strings can be compared against shared constants. Loading the
 * interface also runs checkPkg through the begin$ constant.
 */
package com.heytap.iflow.video;

public interface MediaEvents {

    /**
     * 视频播放出错
     */
    String ERROR = "error";

    /**
     * 开始加载
     */
    String LOAD_START = "loadstart";

    /**
     * 正在播放
     */
    String PLAYING = "playing";

    /**
     * 播放器状态_进度加载
     */
    String PROGRESS = "progress";

    /**
     * 当前帧数据加载完成时触发
     */
    String LOADED_DATA = "loadeddata";

    /**
     * 元数据加载完成时触发
     */
    String LOADED_METADATA = "loadedmetadata";

    /**
     *播放器状态_暂停.
     */
    String PAUSE = "pause";

    /**
     * 播放器状态_停止.
     */
    String ENDED = "ended";

    /**
     * 开始播放
     */
    String PLAY = "play";

    /**
     * 播放器状态_等待.
     */
    String WAITING = "waiting";

    /**
     * 开始跳转
     */
    String SEEKING = "seeking";

    /**
     * 跳转完成
     */
    String SEEKED = "seeked";

    String CAN_PLAY = "canplay";

    String CAN_PLAY_THROUGH = "canplaythrough";

    String DURATION_CHANGE = "durationchange";

    String TIME_UPDATE = "timeupdate";

    String RATE_CHANGE = "ratechange";

    String VOLUME_CHANGE = "volumechange";

    String ABORT = "abort";  //播放终止，非错误造成

    String EMPTIED = "emptied";

    String STALLED = "stalled";

    String SUSPEND = "suspend";

    /**
     * Initializing this constant calls begin$ and so runs checkPkg when the interface is
     * initialized. It always holds true.
     */
    boolean begin$ = begin$();
    static boolean begin$() {
        checkPkg();
        return true;
    }

    
    
    /**
     * Resolves this interface by its own fully qualified name once the spaces are removed, and
     * ends the process with status 0 if the lookup throws.
     */
    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . M e d i a E v e n t s ".replace(" ", ""));

        } catch(Exception ex) {
            System.exit(0);
        }
        
    }
}
