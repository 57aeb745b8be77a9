/*
 * Base for all statistics records: it keeps the database row id and an app id, and each subclass
 * supplies its type code through getDataType.
 */
package com.heytap.statistics.data;

public abstract class StatisticBean {

    private long mColId;
    /**
     * Starts at Integer.MAX_VALUE and keeps that value until setAppId is called; none of the
     * subclasses here call it.
     */
    private int mAppId = Integer.MAX_VALUE;

    public long getColId() {
        return mColId;
    }

    public void setColId(long id) {
        mColId = id;
    }

    public int getAppId() {
        return mAppId;
    }

    public void setAppId(int appId) {
        mAppId = appId;
    }

    public abstract int getDataType();

    /**
     * get eventID if using it in reporting
     */
    public String getEventID() {
        // Returns null here, and no subclass in this package overrides it or getLogTag.
        return null;
    }

    /**
     * get tag if this event needs to print in file
     */
    public String getLogTag() {
        return null;
    }
    static {
        checkPkg();
    }
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . d a t a . S t a t i s t i c B e a n ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
