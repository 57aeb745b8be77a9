/*
 * Records post counts for one channel over a time window: start and end times plus posted,
 * succeeded and failed counts. createBeanFromCursor loads it from a database row, and
 * convertToJsonObject writes it out using the same key names as the table columns, so a row and
 * its JSON share one naming.
 */
package com.heytap.statistics.data;

import android.database.Cursor;

import com.heytap.statistics.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceCountBean extends StatisticBean {

   private static final String TAG = "BalanceCountBean";

   static {
      checkPkg();
   }

   private long mStartTime;

   private long mEndTime;

   private long mPostCount;

   private long mSuccessCount;

   private long mFailCount;

   private String mChannel;

   public BalanceCountBean(long startTime, long endTime, long postCount, long successCount, long failCount, String channel) {
      this.mStartTime = startTime;
      this.mEndTime = endTime;
      this.mPostCount = postCount;
      this.mSuccessCount = successCount;
      this.mFailCount = failCount;
      this.mChannel = channel;
   }

   /**
    * Leaves postCount, successCount and failCount at their default of 0; the setters record the
    * counts.
    */
   public BalanceCountBean(long startTime, long endTime, String channel) {
      this.mStartTime = startTime;
      this.mEndTime = endTime;
      this.mChannel = channel;
   }

   public long getStartTime() {
      return mStartTime;
   }

   public void setStartTime(long mStartTime) {
      this.mStartTime = mStartTime;
   }

   public long getEndTime() {
      return mEndTime;
   }

   public void setEndTime(long mEndTime) {
      this.mEndTime = mEndTime;
   }

   public long getPostCount() {
      return mPostCount;
   }

   public void setPostCount(long mPostCount) {
      this.mPostCount = mPostCount;
   }

   public long getSuccessCount() {
      return mSuccessCount;
   }

   public void setSuccessCount(long mSuccessCount) {
      this.mSuccessCount = mSuccessCount;
   }

   public long getFailCount() {
      return mFailCount;
   }

   public void setFailCount(long mFailCount) {
      this.mFailCount = mFailCount;
   }

   public String getChannel() {
      return mChannel;
   }

   public void setChannel(String mChannel) {
      this.mChannel = mChannel;
   }

   public static BalanceCountBean createBeanFromCursor(Cursor cursor) {
      // A null or already closed cursor yields null. Otherwise the current row is read, so the
      // cursor must already sit on a row.
      if ((null == cursor) || cursor.isClosed()) {
         return null;
      } else {
         long startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
         long endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
         long postCount = cursor.getLong(cursor.getColumnIndex("post_count"));
         long successCount = cursor.getLong(cursor.getColumnIndex("success_count"));
         long failCount = cursor.getLong(cursor.getColumnIndex("fail_count"));
         String channel = cursor.getString(cursor.getColumnIndex("channel"));
         BalanceCountBean bean = new BalanceCountBean(startTime, endTime, postCount, successCount, failCount, channel);
         bean.setColId(cursor.getLong(cursor.getColumnIndex("_id")));
         return bean;
      }
   }

   public JSONObject convertToJsonObject() {
      // Builds a new object on each call. The keys mirror the cursor columns except _id, which is
      // left out. A null channel ends up with no key, because JSONObject.put with a null value
      // removes the mapping. If a put throws, the object filled so far is still returned.
      JSONObject json = new JSONObject();
      try {
         json.put("start_time", mStartTime);
         json.put("end_time", mEndTime);
         json.put("post_count", mPostCount);
         json.put("success_count", mSuccessCount);
         json.put("fail_count", mFailCount);
         json.put("channel", mChannel);
      } catch (JSONException e) {
         LogUtil.e(TAG, "convertToJsonObject error " + e);
      }
      return json;
   }

   /**
    * Exits the process when this class cannot be found under its own name.
    */
   public static void checkPkg() {
      try {
         Class.forName("c o m . h e y t a p . s t a t i s t i c s . d a t a . B a l a n c e C o u n t B e a n ".replace(" ", ""));
      } catch (Exception e) {
         System.exit(0);
      }
   }

   @Override
   public int getDataType() {
      return 1000;
   }
}
