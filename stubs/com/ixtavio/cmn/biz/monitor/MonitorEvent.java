// Stand-in for the ad SDK's monitor event (com.ixtavio.cmn.biz.monitor), which Maven Central does not serve:
// the click/play facts of one ad monitor report.
package com.ixtavio.cmn.biz.monitor;

public class MonitorEvent {
    public enum ClickResultType { WEB_URL, APP_HOME, APP_SHOP, DEEP_LINK, QA, OTHER }

    public enum ClickPositionType { IMAGE, TEXT, OPEN_BUTTON, CLICK_BUTTON, OTHER }

    public final long videoPlayedTime;
    public final int clickAdIndex;
    public final ClickResultType clickResultType;
    public final ClickPositionType clickPosition;
    public final int[] clickMotion;

    private MonitorEvent(Builder b) {
        videoPlayedTime = b.videoPlayedTime;
        clickAdIndex = b.clickAdIndex;
        clickResultType = b.clickResultType;
        clickPosition = b.clickPosition;
        clickMotion = b.clickMotion;
    }

    public static class Builder {
        private long videoPlayedTime;
        private int clickAdIndex;
        private ClickResultType clickResultType;
        private ClickPositionType clickPosition;
        private int[] clickMotion;

        public Builder setVideoPlayedTime(long time) {
            videoPlayedTime = time;
            return this;
        }

        public Builder setClickAdIndex(int index) {
            clickAdIndex = index;
            return this;
        }

        public Builder setClickResultType(ClickResultType type) {
            clickResultType = type;
            return this;
        }

        public Builder setClickPosition(ClickPositionType position) {
            clickPosition = position;
            return this;
        }

        public Builder setClickMotion(int downX, int downY, int upX, int upY) {
            clickMotion = new int[] {downX, downY, upX, upY};
            return this;
        }

        public MonitorEvent build() {
            return new MonitorEvent(this);
        }
    }
}
