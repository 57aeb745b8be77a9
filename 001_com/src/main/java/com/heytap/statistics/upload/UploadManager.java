/*
 * Keeps a process-wide count of pending records and decides when stored statistics are handed to
 * the upload queue. uploadRecord starts an immediate common upload for two data types, and starts
 * a full upload once the configured period has passed since the stored upload time. The two
 * uploadAll methods queue one UploadThread task per data type, unless the Europe-without-oid gate
 * stops them below Android Q. Every public method except checkPkg is static synchronized, so they
 * serialize on the class object.
 */
package com.heytap.statistics.upload;

import android.content.Context;

import com.heytap.statistics.NearMeStatistics;
import com.heytap.statistics.data.DataConstants;
import com.heytap.statistics.data.StatisticBean;
import com.heytap.statistics.storage.PreferenceHandler;
import com.heytap.statistics.storage.StatisticsDBHandler;
import com.heytap.statistics.upload.thread.UploadThread;
import com.heytap.statistics.util.LogUtil;
import com.heytap.statistics.util.StatisticsUtil;

public class UploadManager{

    /** 上传数据的 条目 的阈值 */
    public final static int MaxRecordCount = 30;
    private static final String TAG = "UploadManager";
    /**
     * 记录当前数据条目
     */
    private static int count = 0;

    /**
     * 每一条的时候计数
     */
    public synchronized static void changeCount(int i) {
        // A negative delta larger than the current total is clamped rather than kept; for example
        // count 3 and i -5 gives -2, which is logged and reset to 0.
        count += i;
        if (count < 0) {
            LogUtil.d("com.android.statistics", "changeCount--count:" + count + ",i" + i);
            count = 0;
        }
    }

    /**
     * 重置状态
     */
    public synchronized static void resetCount() {
        count = 0;
    }

    /**
     * 获得每隔指定点后的上传条目数
     *
     * @return 条目数
     */
    public synchronized static int getCount() {
        return count;
    }

    /**
     * 检测存在记录，判断是否要上传
     */
    public synchronized static void uploadRecord(Context context, StatisticBean recordBean) {
        //如果事件类型是 通用插入 则直接上传
        int dataType = recordBean.getDataType();
        // Types 11 and 17 start the real-time common upload. The period check below still runs
        // afterwards, so one record can start both uploads.
        if (dataType == 11
                || dataType == 17) {
            NearMeStatistics.startUploadCommonNow(context);
        }
        //相隔时间超过上传周期 -> 进行上传操作
        if (System.currentTimeMillis() - PreferenceHandler.getUploadTime(context)
                >= StrategyManager.getInstance(context).getUploadPeriod() * 60L * 1000L) {
            // The upload time is stored before the upload starts. A call arriving within the next
            // period therefore does not start another upload, whatever this one's outcome.
            PreferenceHandler.setUploadTime(context);
            NearMeStatistics.startUpload(context);
        }
    }

    /**
     * 上传所有数据
     */
    public synchronized static void uploadAllRecordNow(Context context) {
        StrategyManager strategyManager = StrategyManager.getInstance(context);
        // In Europe without an oid, devices below Android Q queue nothing. Android Q and above
        // fall through to the normal upload below.
        if (strategyManager.isEurope() && !strategyManager.getOidModel().hasOid()) {
            if (!StatisticsUtil.isAboveAndroidQ()) {
                long lastUploadTime = PreferenceHandler.getUploadTime(context);
                long now = System.currentTimeMillis();
                long gap = now - lastUploadTime;
                LogUtil.d(TAG, "uploadAllRecordNow: lastUploadTime = " + lastUploadTime + ", currentTime = " + now + ", gap = " + gap);
                //距离上次上报时间间隔超过一周
                if (gap > 1000 * 60 * 60 * 24 * 7) {
                    StatisticsDBHandler.delAllTables(context);
                    PreferenceHandler.setUploadTime(context);
                }
                // Returns whether or not anything was deleted, so nothing is uploaded on this
                // path.
                return;
            }
        }

        LogUtil.d("com.android.statistics", "upload in uploadProcess");
        Integer[] types = DataConstants.ALL_DATA_TYPES;
        for (int type : types) {
            UploadThread.addTask(context, type, 0);
        }
    }

    /**
     * 上传所有common_now数据
     */
    public synchronized static void uploadAllCommonNowRecordNow(Context context) {
        StrategyManager strategyManager = StrategyManager.getInstance(context);
        // This is the same gate as uploadAllRecordNow, but without the week-based deletion.
        if (strategyManager.isEurope() && !strategyManager.getOidModel().hasOid()) {
            if (!StatisticsUtil.isAboveAndroidQ()) {
                return;
            }
        }

        LogUtil.d("com.android.statistics", "upload common_now in uploadProcess");
        Integer[] types = DataConstants.REAL_TIME_DATA_TYPES;
        for (int type : types) {
            UploadThread.addTask(context, type, 0);
        }
    }

    static {
        checkPkg();
    }
    public static void checkPkg()
    {
        try
        {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . u p l o a d . U p l o a d M a n a g e r ".replace(" ",""));
        }
        catch (Exception e)
        {
            System.exit(0);
        }
    }
}
