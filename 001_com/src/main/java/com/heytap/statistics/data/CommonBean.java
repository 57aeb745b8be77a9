/*
 * Holds a generic record whose body is a raw string rather than JSON. It also carries a type, an
 * optional log tag and event ID, and a realtime flag that selects the data type code.
 */
package com.heytap.statistics.data;

import android.database.Cursor;
import android.text.TextUtils;

public class CommonBean extends StatisticBean {

    static {
        checkPkg();
    }

    private String mBody;

    private boolean mRealtime = false;

    private String mType;

    private String mLogTag;

    private String mEventID;

    public CommonBean() {}

    public CommonBean(String tag, String eventID) {
        mLogTag = tag;
        mEventID = eventID;
    }

    @Override
    public String getLogTag() {
        return mLogTag;
    }

    @Override
    public String getEventID() {
        return mEventID;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String Body) {
        this.mBody = Body;
    }

    public boolean isRealtime() {
        return mRealtime;
    }

    public void setRealtime(boolean realtime) {
        this.mRealtime = realtime;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        // Null or empty input falls back to "common": setType("") and setType(null) both store
        // "common", so getType is non-null once this has run.
        if (TextUtils.isEmpty(type)) {
            this.mType = "common";
        } else {
            this.mType = type;
        }
    }

    public static CommonBean getBeanByCursor(Cursor cursor) {
        // Null or closed cursors return null. Otherwise the current row fills body, type, _id and
        // app_id, and because type goes through setType, a null column becomes "common". The
        // realtime flag is not read from the row, so these beans report type 10.
        if ((null == cursor) || cursor.isClosed()) {
            return null;
        } else {
            CommonBean bean = new CommonBean();
            String body = cursor.getString(cursor.getColumnIndex("common_body"));
            bean.setBody(body);
            String type = cursor.getString(cursor.getColumnIndex("common_type"));
            bean.setType(type);
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            bean.setColId(id);
            int appId = cursor.getInt(cursor.getColumnIndex("app_id"));
            bean.setAppId(appId);
            return bean;
        }
    }

    @Override
    public int getDataType() {
        return mRealtime ? 11 : 10;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . d a t a . C o m m o n B e a n ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
