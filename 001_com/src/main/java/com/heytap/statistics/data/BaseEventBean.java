/*
 * Holds a base event made of a type, a JSON body and an event time, plus an optional log tag,
 * event ID and realtime flag. It can map a database row back to a bean, and the realtime flag
 * chooses which data type code getDataType reports.
 */
package com.heytap.statistics.data;

import android.database.Cursor;

import com.heytap.statistics.util.LogUtil;

import org.json.JSONObject;

public class BaseEventBean extends StatisticBean {

    private static final String TAG = "BaseEventBean";

    static {
        checkPkg();
    }

    private String mType = "";

    private JSONObject mBody = null;

    private long mEventTime = 0;

    private boolean mRealtime = false;

    private String mLogTag;

    private String mEventID;

    public BaseEventBean() {}

    public BaseEventBean(String type, JSONObject baseEvent, long eventTime) {
        // Delegates with a null log tag and a null event ID.
        this(type, baseEvent, eventTime, null, null);
    }

    public BaseEventBean(String type, JSONObject baseEvent, long eventTime, String logTag, String eventID) {
        this.mType = type;
        this.mBody = baseEvent;
        this.mEventTime = eventTime;
        this.mLogTag = logTag;
        this.mEventID = eventID;
    }

    @Override
    public String getLogTag() {
        return mLogTag;
    }

    @Override
    public String getEventID() {
        return mEventID;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public JSONObject getBody() {
        return mBody;
    }

    public void setAppLog(JSONObject appLog) {
        this.mBody = appLog;
    }

    public long getEventTime() {
        return mEventTime;
    }

    public void setEventTime(long eventTime) {
        mEventTime = eventTime;
    }

    public boolean isRealtime() {
        return mRealtime;
    }

    public void setRealtime(boolean realtime) {
        mRealtime = realtime;
    }

    /**
     * Reads the current row. A null cursor, or a base_event_body that fails to parse, returns null
     * after logging. Only type, body, time, app_id and _id come from the row, so realtime, log tag
     * and event ID keep their defaults and the bean reports type 9.
     */
    public static BaseEventBean switchCursor2Bean(Cursor cursor) {
        if (cursor == null)
            return null;
        String type = cursor.getString(cursor.getColumnIndex("base_event_type"));
        String baseEvent = cursor.getString(cursor.getColumnIndex("base_event_body"));
        long eventTime = cursor.getLong(cursor.getColumnIndex("base_event_event_time"));
        JSONObject body = null;

        try {
            body = new JSONObject(baseEvent);
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
            return null;
        }

        BaseEventBean bean = new BaseEventBean(type, body, eventTime);

        bean.setAppId(cursor.getInt(cursor.getColumnIndex("app_id")));
        bean.setColId(cursor.getLong(cursor.getColumnIndex("_id")));
        return bean;
    }

    @Override
    public int getDataType() {
        if (mRealtime) {
            return 17;
        }
        return 9;
    }

    /**
     * Exits the process if this class cannot be resolved by its fully qualified name.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . d a t a . B a s e E v e n t B e a n ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
