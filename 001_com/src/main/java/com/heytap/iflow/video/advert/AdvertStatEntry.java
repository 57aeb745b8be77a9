/*
 * Holds one day's advert counters (exposures, clicks, video plays) with the day's start time in
 * milliseconds, and renders them as text for logging, with counts in single quotes.
 */
package com.heytap.iflow.video.advert;

public class AdvertStatEntry {

    public long mDate;
    public int mExpose;
    public int mClick;
    public int mVideoPlay;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AdvertStatEntry{");
        sb.append("mDate=").append(mDate);
        sb.append(", mExpose='").append(mExpose).append('\'');
        sb.append(", mClick='").append(mClick).append('\'');
        sb.append(", mVideoPlay='").append(mVideoPlay).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
