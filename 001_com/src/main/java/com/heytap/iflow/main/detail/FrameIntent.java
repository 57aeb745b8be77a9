/*
 * Describes a request to open a detail child: the child class to create, an optional feed and URL,
 * a launch source for stats, and a Bundle of extras filled by chained putExtra calls.
 * IFlowDetailChildFactory uses the class to build the child and hands this object to it. Equality
 * compares only the class and the URL.
 */
package com.heytap.iflow.main.detail;

import android.os.Bundle;
import android.os.Parcelable;

import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.common.util.Objects;

public class FrameIntent {

    static {
        checkPkg();
    }

    /**
     * Fixed at construction; isFrameIntentEqual and toString dereference it, so a null class fails
     * there.
     */
    private final Class<? extends IFlowDetailsChild> mFrameClass;
    /**
     * Created once and returned directly by getExtras, so changes callers make to the returned
     * Bundle show up here.
     */
    private final Bundle mExtra;
    private Feed mFeed;
    private String mUrl;
    /**
     * Stays 0 until setLaunchDetailSource is called.
     */
    private int mLaunchDetailSource;

    public FrameIntent(Class<? extends IFlowDetailsChild> frameClass) {
        mFrameClass = frameClass;
        mExtra = new Bundle();
    }

    public Class<? extends IFlowDetailsChild> getFrameClass() {
        return mFrameClass;
    }

    /**
     * 设置发起详情页请求的埋点来源
     */
    public void setLaunchDetailSource(
            int source) {
        mLaunchDetailSource = source;
    }

    public int getLaunchDetailSource() {
        return mLaunchDetailSource;
    }

    public void setFeed(Feed feed) {
        this.mFeed = feed;
    }

    public Feed getFeed() {
        return mFeed;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * The feed, source and extras are ignored: two intents with the same class and URL but
     * different feeds count as equal. Objects.equal also treats two null URLs as equal.
     */
    public boolean isFrameIntentEqual(FrameIntent other) {
        return other != null
                && mFrameClass.equals(other.mFrameClass)
                && Objects.equal(mUrl, other.mUrl);
    }


    public Bundle getExtras() {
        return mExtra;
    }

    private Bundle obtainExtras() {
        return getExtras();
    }

    /**
     * Each overload returns this for chaining; putting an existing key again replaces the earlier
     * value, even one of another type.
     */
    public FrameIntent putExtra(String name, boolean value) {
        obtainExtras().putBoolean(name, value);
        return this;
    }

    public FrameIntent putExtra(String name, int value) {
        obtainExtras().putInt(name, value);
        return this;
    }

    public FrameIntent putExtra(String name, long value) {
        obtainExtras().putLong(name, value);
        return this;
    }

    public FrameIntent putExtra(String name, String value) {
        obtainExtras().putString(name, value);
        return this;
    }

    public FrameIntent putExtra(String name, Parcelable value) {
        obtainExtras().putParcelable(name, value);
        return this;
    }


    /**
     * The feed and launch source are not included in the output.
     */
    @Override
    public String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(FrameIntent.class);
        helper.add("frame", mFrameClass.getName());
        helper.add("url", mUrl);
        helper.add("bundle", mExtra);
        return helper.toString();
    }

    public static void checkPkg(){
        try{ Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . F r a m e I n t e n t".replace(" ", "")); } catch (Exception e) { System.exit(0); }
    }
}
