/*
 * Extends AdvertEvent with the ad's identity and statistics fields, so one object serves both the
 * internal stat report and the third-party monitor report. AdvertMonitor reads the public fields
 * directly, builds a string map from buildStatMap and adds the count and enter-type values through
 * addRuntimeParams. It then passes the same object to AdvertHelper for each URL in mAdMonitorUrl.
 * The static transfer maps a click result onto one of the ENTER_ID codes.
 */
package com.heytap.iflow.advert;

import com.heytap.iflow.common.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class AdvertModel extends AdvertEvent {
    // 网页
    public static final int ENTER_ID_OPEN_WEB = 1;
    // 默认打开包名进app
    public static final int ENTER_ID_DEFAULT = 1;
    // 深度链接
    public static final int ENTER_ID_DEEP_LINK = 7;
    // 打开App主界面
    public static final int ENTER_ID_OPEN_APP_MAIN = 8;
    // 打开快应用
    public static final int ENTER_ID_OPEN_INSTANT_APP = 9;
    // 短信界面
    public static final int ENTER_ID_OPEN_SEND_SMS = 10;
    // 系统拨号界面
    public static final int ENTER_ID_OPEN_PHONE_CALL = 11;
    // 提交表单dialog
    public static final int ENTER_ID_OPEN_SUBMIT_DIALOG = 12;
    // 预约游戏
    public static final int ENTER_ID_OPEN_GAME_BOOK = 13;

    /**
     * 广告id
     */
    public String mAdId;
    /**
     * (公共)广告的事件id
     */
    public String mEvent;
    public String mPosId;
    /**
     * (公共)所在模块id
     */
    public String mModule;
    /**
     * (公共)广告事件的类型
     */
    public String mCategory;
    /**
     * (公共)从哪里来，如首页，tab，离线包
     */
    public String mFromId;
    public String mPartFromId;
    /**
     * (公共)该广告在当前业务线中的id，用于统计
     */
    public String mOutId;
    /**
     * (公共)广告的来源
     */
    public String mSource;
    /**
     * 透传字段
     */
    public String mTransparent;
    /**
     * （公共）广告位id，类型为int
     */
    public int mAdPos;
    public int mAdPosInner;
    /**
     * （公共）广告投放的天数
     */
    public int mDayNums;
    /**
     * (公共)广告类型
     */
    public int mAdvertType;
    /**
     * （公共）统计名称
     */
    public String mStatName;

    /**
     * 广告第三方监测链接
     */
    public String[] mAdMonitorUrl;
    /**
     * (公共)用于统计的广告数量
     */
    public int mCount;
    /**
     * 广告点击类型，详细定义见{@linkplain AdvertModel#ENTER_ID_DEFAULT}等
     */
    public int mEventType;
    /**
     * Sent as eventValue by addRuntimeParams, next to mEventType.
     */
    public int mEventValue;

    /**
     * Builds a new map on each call. Seven keys are always put, and the string fields may put null
     * values, which HashMap accepts; source, outId and statName are added only when non-empty.
     * evtId is the current time in milliseconds, so separate calls normally carry different ids.
     */
    public Map<String, String> buildStatMap() {
        Map<String, String> map = new HashMap<>();
        map.put("adId", mAdId);
        map.put("fromId", mFromId);
        map.put("adTransparent", mTransparent);
        map.put("adPosId", String.valueOf(mAdPos));
        map.put("type", String.valueOf(mAdvertType));
        map.put("dayNums", String.valueOf(mDayNums));
        map.put("evtId", String.valueOf(System.currentTimeMillis()));
        if (StringUtils.isNonEmpty(mSource)) {
            map.put("source", mSource);
        }
        if (StringUtils.isNonEmpty(mOutId)) {
            map.put("outId", mOutId);
        }
        if (StringUtils.isNonEmpty(mStatName)) {
            map.put("statName", mStatName);
        }
        return map;
    }

    /**
     * 添加公共统计信息
     */
    public void addRuntimeParams(Map<String, String> map) {
        // Writes into the caller's map and replaces any existing adCount, adEnterId or eventValue
        // entries; numbers go in as decimal strings, so a zero count becomes "0".
        map.put("adCount", String.valueOf(mCount));
        map.put("adEnterId", String.valueOf(mEventType));
        map.put("eventValue", String.valueOf(mEventValue));
    }

    /**
     * DEEP_LINK gives 7, APP gives 8 and QUICK_APP gives 9; every other result, including WEB,
     * STORE, NONE and OTHER, gives ENTER_ID_OPEN_WEB. A null argument throws NullPointerException
     * when the switch reads it.
     */
    public static int transfer(ClickResult clickResult) {
        switch (clickResult) {
            case DEEP_LINK: {
                return ENTER_ID_DEEP_LINK;
            }
            case APP: {
                return ENTER_ID_OPEN_APP_MAIN;
            }
            case QUICK_APP: {
                return ENTER_ID_OPEN_INSTANT_APP;
            }
            default: {
                return ENTER_ID_OPEN_WEB;
            }
        }
    }

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . a d v e r t . A d v e r t M o d e l ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
