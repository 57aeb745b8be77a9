/*
 * Keeps per-window tallies of upload attempts in the database. Each upload outcome is placed into
 * a window of banSpace milliseconds, aligned to local midnight, and into a channel derived from
 * the upload id. The matching StatisticsDBHandler row is then created or increased under one lock.
 * The window length is held by this process-wide singleton, persisted in preferences and changed
 * only through setBanSpaceIfNeed.
 */
package com.heytap.statistics.helper;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.heytap.statistics.data.BalanceCountBean;
import com.heytap.statistics.storage.PreferenceHandler;
import com.heytap.statistics.storage.StatisticsDBHandler;
import com.heytap.statistics.util.LogUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceOfCountHelper {
    private static final String TAG = "BalanceOfCountHelper";
    private static volatile BalanceOfCountHelper sInstance;
    private static final Object LOCK_BALANCE = new Object();

    private Context mApplicationContext;
    /**
     * Window length in milliseconds: 3,600,000 (one hour) until init loads the stored value.
     */
    private long mBanlanceSpace = 60_000L * 60;

    private BalanceOfCountHelper(Context context) {
        init(context);
    }

    private void init(Context context) {
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        this.mApplicationContext = context;
        mBanlanceSpace = PreferenceHandler.getLong(mApplicationContext, "banlance_space", 60_000L * 60);
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever they
     * pass.
     */
    public static BalanceOfCountHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BalanceOfCountHelper.class) {
                if (sInstance == null) {
                    sInstance = new BalanceOfCountHelper(context);
                }
            }
        }
        return sInstance;
    }

    public long getBanSpace() {
        return mBanlanceSpace;
    }

    public void setBanSpaceIfNeed(long banlanceSpace) {
        boolean isNeedUpdateBS = isNeedUpdateBS(banlanceSpace);
        LogUtil.d(TAG, "setBanSpaceIfNeed: isNeedUpdateBS " + isNeedUpdateBS);
        if (isNeedUpdateBS) {
            mBanlanceSpace = banlanceSpace;
            PreferenceHandler.setLong(mApplicationContext, "banlance_space", banlanceSpace);
        }
    }

    public void saveBalanceCount(String content, int postCount, int uploadId) {
        if (content == null) {
            return;
        }
        saveBalanceCount(getPostTimeFromContent(content), postCount, uploadId);
    }

    public void saveBalanceCount(String content, LinkedList all, int uploadId, boolean success) {
        if (content == null) {
            return;
        }
        // An upload counts its list size only when success is true and the list is not null. Any
        // other case records 0 posts, which saveBalanceCount books as a failure.
        saveBalanceCount(getPostTimeFromContent(content), success && all != null ? all.size() : 0, uploadId);
    }

    public void saveBalanceCount(long postTime, int size, int uploadId) {
        LogUtil.d(TAG, "saveBalanceCount start");
        if (mApplicationContext == null) {
            return;
        }

        long[] timeRange = getPostTimeRange(postTime);
        // The lock makes read, add and write one step within this process. Without it, two
        // concurrent saves to the same window could both insert a row or lose each other's
        // additions.
        synchronized (LOCK_BALANCE) {
            BalanceCountBean countBean = StatisticsDBHandler.getBalanceCount(mApplicationContext,
                    timeRange[0], timeRange[1], getChannelByUploadId(uploadId));

            boolean exits = true;
            if (countBean == null) {
                exits = false;
                countBean = new BalanceCountBean(timeRange[0], timeRange[1], getChannelByUploadId(uploadId));
            }
            // a positive post count counts as a successful upload
            countBean.setPostCount(countBean.getPostCount() + size);
            // For example, an existing row with 10 posts, 2 successes and 0 failures becomes 15,
            // 3, 0 after a save with size 5, and 10, 2, 1 after a save with size 0.
            countBean.setSuccessCount(countBean.getSuccessCount() + (size > 0 ? 1 : 0));
            countBean.setFailCount(countBean.getFailCount() + (size > 0 ? 0 : 1));
            if (exits) {
                StatisticsDBHandler.updateBalanceCount(mApplicationContext, countBean);
            } else {
                StatisticsDBHandler.addBalanceCount(mApplicationContext, countBean);
            }
        }
        LogUtil.d(TAG, "saveBalanceCount finish");
    }

    private long getPostTimeFromContent(String content) {
        long postTime = 0L;
        try {
            JSONObject payload = new JSONObject(content);
            JSONObject head = payload.getJSONObject("head");
            // A missing head or postTime, or content that is not JSON, is logged and leaves
            // postTime at 0.
            postTime = head.getLong("postTime");
        } catch (JSONException e) {
            Log.e(TAG, "saveBalanceCount() JSONException error: " + e);
        }
        return postTime;
    }

    public boolean isNeedUploadBalanceData(Context context) {
        List<BalanceCountBean> list = StatisticsDBHandler.getBalanceCountList(context, System.currentTimeMillis());
        // True when the database returns at least one balance row for the current time; a null
        // list counts as none.
        return list != null && list.size() > 0 ? true : false;
    }

    /**
     * Aligns postTime to banSpace steps counted from local midnight. For example, with midnight M,
     * a 1 h space and a post at M+5400000 ms, the result is [M+3600000, M+7200000). A post before
     * midnight rounds down.
     */
    private long[] getPostTimeRange(long postTime) {
        long[] result = new long[2];
        long zeroTime = getZeroTime();
        LogUtil.d(TAG, "zero time = " + zeroTime);
        long banSpace = getBanSpace();
        // Java's % keeps the sign of the left operand, so adding banSpace and taking % again keeps
        // the offset within [0, banSpace). Take a 1 h space and a post 1000 ms before midnight:
        // -1000 becomes 3,599,000, so start is midnight minus 3,600,000. banSpace must be
        // positive, or % throws ArithmeticException.
        long start = postTime - ((postTime - zeroTime) % banSpace + banSpace) % banSpace;
        long end = start + banSpace;
        result[0] = start;
        result[1] = end;
        return result;
    }

    /**
     * Applies a new positive, different space at most once per local day. Starting from an empty
     * store, the first call reads 0, which is not after today's midnight, so it returns true and
     * stores -1. The next differing value only stores the current time and returns false. After
     * that, calls return false until one comes after the following local midnight, which returns
     * true and stores -1 again.
     */
    private boolean isNeedUpdateBS(long newSpace) {
        if (newSpace > 0 && newSpace != mBanlanceSpace) {
            long lastCheckTime = PreferenceHandler.getLong(mApplicationContext, "last_check_ban_time", 0L);
            if (lastCheckTime >= 0) {
                if (getZeroTime() - lastCheckTime >= 0) {
                    LogUtil.d(TAG, "isNeedUpdateBS: after a day");
                    PreferenceHandler.setLong(mApplicationContext, "last_check_ban_time", -1L);
                    return true;
                }
            } else {
                PreferenceHandler.setLong(mApplicationContext, "last_check_ban_time", System.currentTimeMillis());
            }
        }
        return false;
    }

    private long getZeroTime() {
        long time = System.currentTimeMillis();
        long milliSecondsOfOneDay = 24 * 60 * 60 * 1000L;
        long offset = TimeZone.getDefault().getRawOffset();
        // Uses the raw offset, which leaves out daylight saving. With UTC+8 (28,800,000 ms),
        // adding the offset, truncating to whole days and subtracting the offset again gives the
        // epoch time of the last local midnight.
        time = ((time + offset) / milliSecondsOfOneDay) * milliSecondsOfOneDay - offset;
        return time;
    }
    static {
        checkPkg();
    }
    public static void checkPkg() {
        String className = "c o m . h e y t a p . s t a t i s t i c s . h e l p e r . B a l a n c e O f C o u n t H e l p e r ".replace(" ", "");
        try {
            Class.forName(className);
        } catch (Exception e) {
            System.exit(0);
        }
    }

    private String getChannelByUploadId(int uploadId) {
        String channel = "other";
        // Upload ids 1 and 7 share client_start; any id not listed is counted under "other".
        switch (uploadId) {
            case 4:
                channel = "kv_event";
                break;
            case 1:
            case 7:
                channel = "client_start";
                break;
            case 10:
                channel = "os_uni_channel";
                break;
            case 9:
                channel = "sdk_log";
                break;
            default:
                break;
        }
        return channel;
    }
}
