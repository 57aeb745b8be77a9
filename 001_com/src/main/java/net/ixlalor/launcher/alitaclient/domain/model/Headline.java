/*
 * Holds headline banner settings as plain mutable fields with getters and setters: an on/off flag,
 * light and dark banner image strings, and three link strings. dump serializes the object to JSON
 * through fastjson. Loading the class runs checkPkg from its static initializer, so a failed class
 * lookup ends the process before any instance can be created.
 */
package net.ixlalor.launcher.alitaclient.domain.model;

import com.alibaba.fastjson.JSON;

public class Headline {

    /**
     * Removes every space from the literal and loads the class of that name; any exception from
     * the lookup, such as ClassNotFoundException, makes the process exit with status 0.
     */
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . a l i t a c l i e n t . d o m a i n . m o d e l . H e a d l i n e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    static {
        checkPkg();
    }

    private boolean mSwitchOn;
    private String mBannerImageLight;
    private String mBannerImageDark;
    private String mBannerLink;
    private String mCheckTicketLink;
    private String mCheckLocationLink;

    public boolean isSwitchOn() {
        return mSwitchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        mSwitchOn = switchOn;
    }

    public String getBannerImageLight() {
        return mBannerImageLight;
    }

    public void setBannerImageLight(String bannerImageLight) {
        mBannerImageLight = bannerImageLight;
    }

    public String getBannerImageDark() {
        return mBannerImageDark;
    }

    public void setBannerImageDark(String bannerImageDark) {
        mBannerImageDark = bannerImageDark;
    }

    public String getBannerLink() {
        return mBannerLink;
    }

    public void setBannerLink(String bannerLink) {
        mBannerLink = bannerLink;
    }

    public String getCheckTicketLink() {
        return mCheckTicketLink;
    }

    public void setCheckTicketLink(String checkTicketLink) {
        mCheckTicketLink = checkTicketLink;
    }

    public String getCheckLocationLink() {
        return mCheckLocationLink;
    }

    public void setCheckLocationLink(String checkLocationLink) {
        mCheckLocationLink = checkLocationLink;
    }

    /**
     * fastjson builds the JSON from the public getters, so the keys follow the getter names
     * (isSwitchOn gives switchOn) rather than the m-prefixed field names, and renaming a getter
     * changes the output.
     */
    public String dump() {
        return JSON.toJSONString(this);
    }
}
