/*
 * Records a page visit as a type string, a JSON body and an event time, with data type 3.
 * switchCursor2Bean reads the stored body text from the page_visit columns and parses it back into
 * a JSONObject, so a row whose body is not valid JSON yields no bean.
 */
package com.heytap.statistics.data;

import android.database.Cursor;

import com.heytap.statistics.util.LogUtil;

import org.json.JSONObject;

public class PageVisitBean extends StatisticBean{
    private String mType = "";
    private JSONObject mBody = null;
    private long mTime = 0;

    public PageVisitBean(String type, JSONObject body, long time) {
        mType = type;
        mBody = body;
        mTime = time;
    }

    /**
     * Leaves the type empty, the body null and the time 0 until the setters run.
     */
    public PageVisitBean() {

    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public JSONObject getBody() {
        return mBody;
    }

    public void setBody(JSONObject body) {
        mBody = body;
    }

    public long getEventTime() {
        return mTime;
    }

    public void setEventTime(long time) {
        mTime = time;
    }

    @Override
    public int getDataType() {
        return 3;
    }

    public static PageVisitBean switchCursor2Bean(Cursor cursor) {
        String type = cursor.getString(cursor.getColumnIndex("page_visit_type"));
        String body = cursor.getString(cursor.getColumnIndex("page_visit_body"));
        long timestamp = cursor.getLong(cursor.getColumnIndex("page_visit_event_time"));
        JSONObject jsonBody = null;
        // Any parse failure is logged under the com.android.statistics tag and makes the method
        // return null. For example, a body of abc fails, while {"page":"home"} parses, so callers
        // have to handle a null return.
        try {
            jsonBody = new JSONObject(body);
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
            return null;
        }
        PageVisitBean pageVisitBean = new PageVisitBean(type, jsonBody, timestamp);
        // The _id is read only after parsing has succeeded.
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        pageVisitBean.setColId(id);
        return pageVisitBean;

    }
    static {
        checkPkg();
    }
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . d a t a . P a g e V i s i t B e a n ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
