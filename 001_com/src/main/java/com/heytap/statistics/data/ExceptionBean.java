/*
 * Holds one recorded exception: its text, an occurrence count, the event time and the app version,
 * with getDataType returning 5. switchCursor2Bean rebuilds an instance from the exception columns
 * of the current cursor row and stores the row _id as the inherited column id.
 */
package com.heytap.statistics.data;

import android.database.Cursor;

public class ExceptionBean extends StatisticBean {
    /**
     * A fresh bean has time 0, empty text and version, and a count of 1, so a new record stands
     * for a single occurrence until setCount changes it.
     */
    private long mEventTime = 0;
    private String mException = "";
    private int mCount = 1;
    private String mAppVersion = "";

    public long getEventTime() {
        return mEventTime;
    }

    public void setEventTime(long time) {
        mEventTime = time;
    }

    public String getException() {
        return mException;
    }

    public void setException(String exception) {
        mException = exception;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    @Override
    public int getDataType() {
        return 5;
    }

    /**
     * The cursor must already sit on a row. Values are read by column name, and a NULL text column
     * can replace the empty-string defaults with null.
     */
    public static ExceptionBean switchCursor2Bean(Cursor cursor) {
        ExceptionBean bean = new ExceptionBean();
        String exception = cursor.getString(cursor.getColumnIndex("exception_body"));
        int count = cursor.getInt(cursor.getColumnIndex("exception_count"));
        long time = cursor.getLong(cursor.getColumnIndex("exception_event_time"));
        String version = cursor.getString(cursor.getColumnIndex("exception_app_version"));
        bean.setEventTime(time);
        bean.setCount(count);
        bean.setException(exception);
        bean.setAppVersion(version);
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        bean.setColId(id);
        return bean;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }
    static {
        checkPkg();
    }
    /**
     * Same load-time check as the other beans: if the class named by the space-stripped literal
     * cannot be found, the process exits.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . d a t a . E x c e p t i o n B e a n ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
