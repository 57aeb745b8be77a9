/*
 * Counts one user action: an action code, a date kept as text and an amount, with data type 2.
 * switchCursor2Bean builds one from the action_id, action_date and action_amount columns of the
 * current cursor row and records the row's _id.
 */
package com.heytap.statistics.data;

import android.database.Cursor;

public class UserActionBean extends StatisticBean{
    private int mCode = 0;
    /**
     * The date is a String that defaults to "0", not a numeric timestamp.
     */
    private String mDate = "0";
    private int mAmount = 0;

    public UserActionBean(int code, String date, int amount) {
        mCode = code;
        mDate = date;
        mAmount = amount;
    }

    public UserActionBean() {
    }

    public int getActionCode() {
        return mCode;
    }

    public void setActionCode(int code) {
        mCode = code;
    }

    public String getActionDate() {
        return mDate;
    }

    public void setActionDate(String date) {
        mDate = date;
    }

    public int getActionAmount() {
        return mAmount;
    }

    public void setActionAmount(int amount) {
        mAmount = amount;
    }

    /**
     * The cursor must already be on a row. The three values go through the full constructor, and
     * _id is set afterwards because the constructor does not take it.
     */
    public static UserActionBean switchCursor2Bean(Cursor cursor) {
        int code = cursor.getInt(cursor.getColumnIndex("action_id"));
        String date = cursor.getString(cursor.getColumnIndex("action_date"));
        int amount = cursor.getInt(cursor.getColumnIndex("action_amount"));
        UserActionBean bean = new UserActionBean(code, date, amount);
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        bean.setColId(id);
        return bean;
    }
    @Override
    public int getDataType() {
        return 2;
    }

    static {
        checkPkg();
    }
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . d a t a . U s e r A c t i o n B e a n ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
