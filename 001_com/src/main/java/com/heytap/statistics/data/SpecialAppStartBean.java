package com.heytap.statistics.data;

import android.database.Cursor;

public class SpecialAppStartBean extends StatisticBean {

    /**
     * The only constructor always overwrites these defaults. A null argument is kept as null.
     */
    private String mSsoid = "0";

    private String mTime = "0";

    public SpecialAppStartBean(int appId, String ssoid, String time) {
        setAppId(appId);
        this.mSsoid = ssoid;
        this.mTime = time;
    }

    public String getSsoid() {
        return mSsoid;
    }

    public String getTime() {
        return mTime;
    }

    /**
     * The cursor must already be on the row to read. The _id becomes the bean's column id.
     */
    public static SpecialAppStartBean switchCursor2Bean(Cursor cursor) {
        int appId = cursor.getInt(cursor.getColumnIndex("special_app_start_appId"));
        String ssoid = cursor.getString(cursor.getColumnIndex("special_app_start_ssoid"));
        String time = cursor.getString(cursor.getColumnIndex("special_app_start_time"));

        SpecialAppStartBean bean = new SpecialAppStartBean(appId, ssoid, time);
        bean.setColId(cursor.getLong(cursor.getColumnIndex("_id")));
        return bean;
    }

    @Override
    public int getDataType() {
        // Type 7 is in ALL_DATA_TYPES but not in REAL_TIME_DATA_TYPES, so it goes out only with a
        // full upload.
        return 7;
    }
}
