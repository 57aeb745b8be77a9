/*
 * Reacts to changes in the step content provider by reading every step row newest first, picking
 * the row whose date text equals today's formatted date, and posting that row's step count as a
 * string to the handler given at construction. The same handler runs onChange, because it is
 * passed to the superclass, and receives the result as message what 1.
 */
package net.ixlalor.launcher.quickpage.pedometer.data;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import net.ixlalor.launcher.quickpage.pedometer.utils.DateUtil;

public class PedometerContentObserver extends ContentObserver {

    private static String TAG = PedometerContentObserver.class.getSimpleName();
    private Context mContext;
    private Handler mHandler;

    public PedometerContentObserver(Context context, Handler handler) {
        super(handler);
        mContext = context;
        mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        Log.i(TAG, "+++onChange, selfChange=" + selfChange);
        super.onChange(selfChange);
        Cursor c = mContext.getContentResolver().query(
                StepStore.StepData.getContentUri(), null, null, null,
                "date desc");
        if (c != null) {
            Log.i(TAG, "the number of send is " + c.getCount());
            String today;
            StringBuilder sb = new StringBuilder();
            // An empty table and a table with no row for today both yield the string "0".
            if (c.getCount() == 0) {
                sb.append("0");
            } else {
                today = DateUtil.generateFormatDate(System.currentTimeMillis());
                boolean found = false;
                while (c.moveToNext()) {
                    String date = c.getString(c.getColumnIndex("date"));
                    Log.i(TAG, "onChange, today=" + today + ", date=" + date);
                    // Matching is exact string equality, so the stored date text must use exactly
                    // the format that DateUtil produces for today.
                    if (!TextUtils.isEmpty(today) && today.equals(date)) {
                        String step = c.getString(c.getColumnIndex("step"));
                        sb.append(step);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    sb.append("0");
                }
            }

            c.close();
            Log.i(TAG, "onChange, sb=" + sb);

            mHandler.obtainMessage(1, sb.toString()).sendToTarget();
        } else {
            Log.i(TAG, "onChange, cursor is null");
        }
    }
}
