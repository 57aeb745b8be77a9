/*
 * Holds one app log record made of a type string, a JSON body and an event time. switchCursor2Bean
 * rebuilds it from a database row and also restores the row id through the inherited setColId.
 */
package com.heytap.statistics.data;

import android.database.Cursor;

import com.heytap.statistics.util.LogUtil;

import org.json.JSONObject;

public class AppLogBean extends StatisticBean {

    static {
        checkPkg();
    }

    private String mType = "";

    private JSONObject mBody = null;

    private long mEventTime = 0;

    public AppLogBean() {}

    public AppLogBean(String type, JSONObject appLog, long eventTime) {
        this.mType = type;
        this.mBody = appLog;
        this.mEventTime = eventTime;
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

    /**
     * Reads the cursor's current row, so the caller must position the cursor first. A null cursor
     * returns null. If app_log_body does not parse as JSON, the error is logged and null is
     * returned rather than a bean without a body.
     */
    public static AppLogBean switchCursor2Bean(Cursor cursor) {
        if (cursor == null)
            return null;
        String type = cursor.getString(cursor.getColumnIndex("app_log_type"));
        String appLog = cursor.getString(cursor.getColumnIndex("app_log_body"));
        long eventTime = cursor.getLong(cursor.getColumnIndex("app_log_event_time"));
        JSONObject body = null;

        try {
            body = new JSONObject(appLog);
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
            return null;
        }

        AppLogBean bean = new AppLogBean(type, body, eventTime);

        bean.setColId(cursor.getLong(cursor.getColumnIndex("_id")));
        return bean;
    }

    /**
     * Ends the process if this class cannot be loaded by its own fully qualified name.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . d a t a . A p p L o g B e a n ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    @Override
    public int getDataType() {
        return 4;
    }
}
