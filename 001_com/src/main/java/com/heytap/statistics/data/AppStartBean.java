/*
 * Holds an app start record made of an ssoid and a time. Both are kept as strings that default to
 * "0", and the record is rebuilt from a database row together with its _id.
 */
package com.heytap.statistics.data;

import android.database.Cursor;

public class AppStartBean extends StatisticBean {

    static {
        checkPkg();
    }

    private String mSsoid = "0";

    private String mTime = "0";

    public AppStartBean() {}

    public AppStartBean(String ssoid, String time) {
        this.mSsoid = ssoid;
        this.mTime = time;
    }

    public String getSsoid() {
        return mSsoid;
    }

    public void setSsoid(String ssoid) {
        this.mSsoid = ssoid;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        this.mTime = time;
    }

    /**
     * There is no null or closed check here, so the cursor must be open and positioned on a row.
     */
    public static AppStartBean switchCursor2Bean(Cursor cursor) {
        String ssoid = cursor.getString(cursor.getColumnIndex("app_start_ssoid"));
        String time = cursor.getString(cursor.getColumnIndex("app_start_time"));

        AppStartBean bean = new AppStartBean(ssoid, time);

        bean.setColId(cursor.getLong(cursor.getColumnIndex("_id")));
        return bean;
    }

    /**
     * Exits the process if this class fails to load by name.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . d a t a . A p p S t a r t B e a n ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    @Override
    public int getDataType() {
        return 1;
    }
}
