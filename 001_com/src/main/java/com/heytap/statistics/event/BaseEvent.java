/*
 * Models one statistics event: a category and name that together identify it, a count, a duration
 * in seconds, an app id and an optional extra map. Subclasses fill extra and call
 * ensureAddDcsMsgId so the map carries a random message id, and fire hands the event to
 * NearMeStatistics.onBaseEvent. To time an event, call start and then end on the same object; this
 * leaves whole elapsed seconds in duration.
 */
package com.heytap.statistics.event;

import android.content.Context;

import com.heytap.statistics.NearMeStatistics;

import java.util.Map;
import java.util.UUID;

/**
 * @Description 统计事件父类
 */
public abstract class BaseEvent {

    // Default value
    public static final int DEFAULT_COUNT = 1;
    public static final int DEFAULT_DURATION = 0;

    private static final String DEFAULT_CATEGORY = "default";

    private static final String KEY_DCS_MSG_ID = "dcsMsgId";

    /**
     * 缺省时最大统计间隔，表示事件的统计时长超过24小时以上的无效数据
     */
    private static final long TIME_SECONDS_PER_DAY = 24 * 60 * 60L;

    /**
     * App id
     */
    private int mAppId = Integer.MAX_VALUE;

    /**
     * 事件类别（Category）
     *
     * 分类，对一类事件进行归类，分类与事件名一起作为一个标识，一般情况下，为了更好的管理，以程序的Package Name作为事件类别
     */

    protected String category = DEFAULT_CATEGORY;

    /**
     * 事件名称（Name） 具体事件的名称
     */
    protected String name;

    /**
     * 事件统计次数 事件累计发生的次数
     */
    protected int count = DEFAULT_COUNT;

    /**
     * 事件的统计时长（以秒为单位）
     */
    protected long duration = 0;

    /**
     * extra 数据
     */
    protected Map extra = null;

    /**
     * Each constructor assigns category and name as given, even null, so the "default" initializer
     * of category never survives construction. Count and duration keep 1 and 0 unless they are
     * passed.
     */
    public BaseEvent(String category, String name) {
        super();
        this.name = name;
        this.category = category;
    }

    public BaseEvent(String category, String name, int count) {
        super();
        this.name = name;
        this.category = category;
        this.count = count;
    }

    public BaseEvent(String category, String name, int count, long duration) {
        super();
        this.name = name;
        this.category = category;
        this.count = count;
        this.duration = duration;
    }

    public void fire(Context context) {
        NearMeStatistics.onBaseEvent(context, this);
    }

    public void start() {
        // Stores minus the current epoch seconds so that end can add the later time; for example,
        // a start at 1000 s leaves -1000.
        duration = 0 - (System.currentTimeMillis() / 1000);
    }

    public void end() {
        // Continuing the example, an end at 1090 s gives 90. If start was not called first, the
        // sum is roughly the current epoch time, which is far above a day and is reset to 0 below.
        duration = duration + System.currentTimeMillis() / 1000;

        // Negative spans, such as after the clock moves back, and spans over 86,400 seconds are
        // stored as 0.
        if (((duration < 0) || (duration > TIME_SECONDS_PER_DAY))) {
            duration = 0;
        }
    }

    /**
     * Returns the string "true", not a boolean, when both name and category are set; otherwise it
     * returns a message naming the fields.
     */
    public String isValidData() {
        String ret = null;

        if ((name == null) || (category == null)) {
            ret = "name or category is null!";
        } else {
            ret = "true";
        }

        return ret;
    }

    /**
     * @Description: Get Category value
     */
    public String getCategory() {
        return category;
    }

    /**
     * @Description: set Category value
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * @Description: Get Name value
     */
    public String getName() {
        return name;
    }

    /**
     * @Description: set Name value
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @Description: Get Count value
     */
    public int getCount() {
        return count;
    }

    /**
     * @Description: set Count value
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * @Description: Get Duration value
     */
    public long getDuration() {
        return duration;
    }

    /**
     * @Description: set Duration value
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * @Description: Get App id
     */
    public int getAppId() {
        // Integer.MAX_VALUE unless setAppId has been called; no constructor sets it.
        return mAppId;
    }

    /**
     * @Description: set App id
     */
    public void setAppId(int appId) {
        this.mAppId = appId;
    }

    protected void ensureAddDcsMsgId() {
        // Adds an id only when a map exists and has none yet, so repeated calls keep the first id.
        // The UUID is written into the map object itself, which subclasses may have taken from the
        // caller.
        if (extra != null && !extra.containsKey(KEY_DCS_MSG_ID)) {
            extra.put(KEY_DCS_MSG_ID, String.valueOf(UUID.randomUUID()));
        }
    }
    static {
        checkPkg();
    }
    public static void checkPkg() {
        String className = "c o m . h e y t a p . s t a t i s t i c s . e v e n t . B a s e E v e n t ".replace(" ", "");
        try {
            Class.forName(className);
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
