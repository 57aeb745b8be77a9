/*
 * Runs upload jobs, keyed by integer type, on a lazily created singleton thread named HttpThread.
 * Each job goes through UploadModel and subtracts the number of uploaded records from the shared
 * UploadManager count. addTask returns at once when the strategy disables uploading because the
 * network is blocked. After 120 s idle the thread quits; when the service flag is set, it also
 * sends the kill-service notice.
 */
package com.heytap.statistics.upload.thread;

import android.content.Context;

import com.heytap.statistics.helper.BalanceOfCountHelper;
import com.heytap.statistics.helper.IntentHelper;
import com.heytap.statistics.upload.StrategyManager;
import com.heytap.statistics.upload.UploadManager;
import com.heytap.statistics.upload.UploadModel;
import com.heytap.statistics.util.LogUtil;
import com.heytap.statistics.util.NetInfoUtil;

public class UploadThread extends TaskThread<Integer> {

    private static final String TAG = "UploadThread";
    private static volatile UploadThread sUploadThread;
    private static final Object INSTANCE_LOCK = new Object();
    /**
     * 120000 ms is 2 minutes of empty queue before the looper quits.
     */
    private static final long IDEL_MILLIS = 120000L;
    private UploadModel<UploadThread> mUploadModel = new UploadModel<UploadThread>(this);

    private Context mContext;
    /**
     * Static flag set through setIsUploadService and read only in onFinishThread.
     */
    private static boolean isUploadService = false;

    static {
        checkPkg();
    }

    private UploadThread(Context context) {
        super("HttpThread");
        mContext = context;
    }

    public static void setIsUploadService(boolean isService) {
        isUploadService = isService;
    }

    /**
     * The Integer type is the task, so a type already waiting is dropped as a duplicate. Two calls
     * with type 3 before processing give one page-visit upload.
     */
    public static void addTask(Context context, Integer uploadType, long delayMills) {
        StrategyManager sm = StrategyManager.getInstance(context);
        if (!sm.isEnableUploadIfNetBlock()) {
            LogUtil.d(TAG, "The net is blocking, disable upload now, try a moment");
            return;
        }
        // The retry's getInstance replaces a thread that finished between lookup and enqueue, the
        // same as in RecordThread.
        try {
            getInstance(context).addTask(uploadType, delayMills);
        } catch (Exception ex) {
            getInstance(context).addTask(uploadType, delayMills);
        }
    }


    private static UploadThread getInstance(Context context) {
        synchronized (INSTANCE_LOCK) {
            if (sUploadThread == null || sUploadThread.isFinished()) {
                Context appContext = context.getApplicationContext();
                sUploadThread = new UploadThread(appContext);
                sUploadThread.start();
            }
            return sUploadThread;
        }
    }

    @Override
    protected void onTask(Integer uploadType) {
        if (uploadType != null) {
            // Count is 0 when offline, for type 1000, for unknown types or when the upload threw.
            // In those cases the shared count is unchanged.
            int count = uploadData(uploadType);
            UploadManager.changeCount(-count);
        }
    }

    public int uploadData(Integer uploadType) {
        LogUtil.d(TAG, "uploadData type: " + uploadType);
        // The type is already taken off the queue, so an offline job is dropped rather than kept
        // for later.
        if (!NetInfoUtil.isConnectNet(mContext)) {
            LogUtil.d(TAG, "uploadData net not connected");
            return 0;
        }
        int count = 0;
        try {
            switch (uploadType) {
                case 1:
                    count = mUploadModel.uploadAppStart(mContext);
                    break;
                case 2:
                    count = mUploadModel.uploadUserAction(mContext);
                    break;
                case 3:
                    count = mUploadModel.uploadPageVisit(mContext);
                    break;
                case 4:
                    count = mUploadModel.uploadAppLog(mContext);
                    break;
                case 5:
                    count = mUploadModel.uploadException(mContext);
                    break;
                case 7:
                    count = mUploadModel.uploadSpecialAppStart(mContext);
                    break;
                case 8:
                    count = mUploadModel.uploadDownloadAction(mContext);
                    break;
                case 9:
                    count = mUploadModel.uploadBaseEvent(mContext, false);
                    break;
                case 17:
                    count = mUploadModel.uploadBaseEvent(mContext, true);
                    break;
                case 10:
                    count = mUploadModel.uploadCommonInfo(mContext, false);
                    break;
                case 11:
                    count = mUploadModel.uploadCommonInfo(mContext, true);
                    break;
                // The balance upload result is only logged and leaves count at 0, so these records
                // never lower the shared count.
                case 1000:
                    //对账数据上报，不计入记录数
                    BalanceOfCountHelper balanceOfCountHelper = BalanceOfCountHelper.getInstance(mContext);
                    if(balanceOfCountHelper.isNeedUploadBalanceData(mContext)){
                        LogUtil.d(TAG, "上报对账数据: " + mUploadModel.uploadBalanceCount(mContext));
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        }
        return count;
    }

    @Override
    protected void onFinishThread() {
        super.onFinishThread();
        LogUtil.d(TAG, "onFinishThread--isUploadService:" + isUploadService);
        // This runs before mContext is nulled below, because the notification needs the context.
        if (isUploadService) {
            IntentHelper.notifyKillService(mContext);
        }
        synchronized (INSTANCE_LOCK) {
            mContext = null;
            sUploadThread = null;
        }
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . u p l o a d . t h r e a d . U p l o a d T h r e a d".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    @Override
    protected long getIdelMillis() {
        return IDEL_MILLIS;
    }
}
