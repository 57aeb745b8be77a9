/*
 * Records statistics beans on one lazily created background thread and triggers uploads once
 * enough records have piled up. addTask runs on the caller's worker thread: it refreshes settings,
 * runs the oid check and register flow when the strategy reports Europe, then asks the strategy
 * whether the bean is needed. A result of 1 queues the bean, and -1 stores types 10 and 11 as
 * unverified common info. On the record thread, onTask writes each bean to the database by data
 * type, bumps the shared UploadManager count and starts an upload once the count exceeds 30. After
 * 180 s idle the thread quits, and the next addTask builds a fresh one.
 */
package com.heytap.statistics.upload.thread;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.heytap.statistics.NearMeStatistics;
import com.heytap.statistics.data.AppLogBean;
import com.heytap.statistics.data.AppStartBean;
import com.heytap.statistics.data.BaseEventBean;
import com.heytap.statistics.data.CommonBean;
import com.heytap.statistics.data.DownloadActionBean;
import com.heytap.statistics.data.PageVisitBean;
import com.heytap.statistics.data.SpecialAppStartBean;
import com.heytap.statistics.data.StatisticBean;
import com.heytap.statistics.data.UserActionBean;
import com.heytap.statistics.helper.IntentHelper;
import com.heytap.statistics.net.NetExcuteHelper;
import com.heytap.statistics.storage.StatisticsDBHandler;
import com.heytap.statistics.upload.OidModel;
import com.heytap.statistics.upload.StrategyManager;
import com.heytap.statistics.upload.UploadManager;
import com.heytap.statistics.util.LogUtil;
import com.heytap.statistics.util.SettingUtil;
import com.heytap.statistics.util.StatisticsUtil;

public class RecordThread extends TaskThread<StatisticBean> {
    public static final String TAG = "RecordThread";
    private static volatile RecordThread sRecordThread;
    /**
     * Idle timeout for TaskThread: 180000 ms is 3 minutes. The looper quits once the queue has
     * stayed empty this long.
     */
    private static final long IDEL_MILLIS = 180000L;
    private static final Object INSTANCE_LOCK = new Object();
    /**
     * Application context passed in by getInstance. onFinishThread nulls it, so it is valid only
     * while this thread is live.
     */
    private Context mContext;

    static {
        checkPkg();
    }

    private RecordThread(Context context) {
        super("RecordThread");
        mContext = context;
    }

    public static void addTask(Context context, StatisticBean bean) {
        // The check is made before any work because this method runs the oid flow and strategy
        // lookups synchronously on the caller's thread.
        if (StatisticsUtil.isMainThread()) {
            throw new IllegalThreadStateException("You should not call add task on Main thread");
        }
        StrategyManager strategyManager = StrategyManager.getInstance(context);
        SettingUtil.updateConfigIfNeeded(context);
        if (strategyManager.isEurope()) {
            // 检测是否需要oid
            checkOidIfNeeded(context);
        }

        // Tri-state result: 1 queues the bean, -1 keeps only common-info types 10 and 11 as
        // unverified rows, and any other value drops the bean.
        int isDataNeeded = strategyManager.isDataNeeded(bean.getAppId(), bean.getDataType(), bean.getLogTag(), bean.getEventID());
        if (1 == isDataNeeded) {
            // If the cached thread finished between getInstance and addTask, TaskThread.addTask
            // throws IllegalThreadStateException. The retry's getInstance then sees isFinished and
            // builds and starts a new thread.
            try {
                getInstance(context).addTask(bean, 0);
            } catch (Exception ex) {
                getInstance(context).addTask(bean, 0);
            }
        } else if (-1 == isDataNeeded) {
            switch (bean.getDataType()) {
                case 10:
                case 11:
                    // The cast assumes every bean with data type 10 or 11 is a CommonBean.
                    CommonBean msgBean = (CommonBean) bean;
                    StatisticsDBHandler.addNotVerifyCommonInfo(context, msgBean);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Checks run in this order: Android Q and above skip the flow, API 23+ without
     * READ_PHONE_STATE stops, a missing oid triggers registration, the local interval gates the
     * local verify, and a passing verify leads to a remote check when its interval is due.
     */
    private static void checkOidIfNeeded(Context context) {
        if (StatisticsUtil.isAboveAndroidQ()) {
            LogUtil.d(TAG, "androidQ not need oid, have openid already");
            return;
        }
        StrategyManager strategyManager = StrategyManager.getInstance(context);
        OidModel oidModel = strategyManager.getOidModel();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PackageManager.PERMISSION_GRANTED != context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)) {
                LogUtil.d(TAG, "registerOid: no permission to read phone state!");
                return;
            }
        }

        if (!oidModel.hasOid()) {
            // 用户未注册oid，无需检测oid
            LogUtil.d(TAG, "checkOidIfNeeded: register new oid, reason = 0");
            registerOid(context, 0);
            return;
        }

        // isCheckExpired(true) is the local interval. Until it expires, nothing is verified or
        // requested.
        if (!oidModel.isCheckExpired(true)) {
            LogUtil.d(TAG, "checkOidIfNeeded: not expired(local)");
            return;
        }
        // Any code other than VERIFY_OK is forwarded as the registration reason.
        int resultCode = oidModel.verifyOid();
        if (resultCode != OidModel.VERIFY_OK) {
            LogUtil.d(TAG, "checkOidIfNeeded: register new oid, reason = " + resultCode);
            // oid有效性校验不通过，重新注册oid
            registerOid(context, resultCode);
            return;
        }

        // isCheckExpired(false) is the separate interval for asking the server.
        if (oidModel.isCheckExpired(false)) {
            LogUtil.d(TAG, "checkOidIfNeeded: check oid if oid valid from server");
//          检测oid是否过期
            checkOid(context);
        } else {
            LogUtil.d(TAG, "checkOidIfNeeded: not expired(remote)");
        }

        LogUtil.d(TAG, "checkOidIfNeeded: ok");
    }

    private static void registerOid(Context context, int reasonId) {
        StrategyManager strategyManager = StrategyManager.getInstance(context);
        OidModel oidModel = strategyManager.getOidModel();

        // All three gates must pass: register interval, switch and CTA check. Failing any of them
        // returns silently.
        if (!oidModel.isRegisterExpired()) {
            // 注册oid时限没过，不许注册请求
            return;
        }
        if (!strategyManager.isSwitchOn()) {
            // 开关未打开，不许注册请求
            return;
        }

        if (!strategyManager.isCtaCheckPass()) {
            // 未通过CTA校验，不许注册请求
            return;
        }

        // 请求注册oid
        NetExcuteHelper.updateOidConfig(context, 15, reasonId);
        // The time is stored whatever the request returned, so the register interval also spaces
        // out repeats after a failed request.
        oidModel.updateLastRegTime();
    }

    private static void checkOid(Context context) {
        StrategyManager strategyManager = StrategyManager.getInstance(context);
        OidModel oidModel = strategyManager.getOidModel();
        // Request type 16 with reason -1 asks the server about the current oid. A successful
        // response that leaves the oid invalid leads to registration with reason 3.
        boolean isSuccess = NetExcuteHelper.updateOidConfig(context, 16, -1);

        //verify result
        if (isSuccess && !oidModel.isCurOidValid()) {
            registerOid(context, 3);
        }
    }


    private static RecordThread getInstance(Context context) {
        // A new thread is made when none exists or the old one has finished. It keeps only the
        // application context, since it can outlive the caller.
        synchronized (INSTANCE_LOCK) {
            if (sRecordThread == null || sRecordThread.isFinished()) {
                Context appContext = context.getApplicationContext();
                sRecordThread = new RecordThread(appContext);
                // start must come before addTask, because TaskThread.start creates the handler
                // that addTask posts to.
                sRecordThread.start();
            }
            return sRecordThread;
        }
    }

    @Override
    protected void onTask(StatisticBean bean) {
        // Runs on the record thread. The count grows even when recordData matches no case, and the
        // 31st record triggers startUpload.
        if (bean != null) {
            try {
                IntentHelper.notifyRecord(mContext);
                recordData(mContext, bean);
                UploadManager.changeCount(1);
                LogUtil.d("com.android.statistics", "RecordThread--count:" + UploadManager.getCount());
                if (UploadManager.getCount() > 30) {
                    //记录数超过30,执行上报
                    NearMeStatistics.startUpload(mContext);
                }
            } catch (Exception e) {
                LogUtil.e("com.android.statistics", e);
            }
            // Every type except 5 reaches uploadRecord, even when recording threw and was logged
            // above.
            if (5 != bean.getDataType()) {
                UploadManager.uploadRecord(mContext, bean);
            }
        }

    }

    /**
     * Maps the data type to its bean class and DB insert. Types 9/17 and 10/11 share one insert
     * each and differ only by the boolean flag. Unknown types write nothing.
     */
    private void recordData(Context context, StatisticBean bean) throws Exception {
        switch (bean.getDataType()) {
            case 1:
                AppStartBean appStartBean = (AppStartBean) bean;
                StatisticsDBHandler.addAppStart(context, appStartBean.getSsoid(), appStartBean.getTime());
                break;
            case 2:
                UserActionBean msgBean = (UserActionBean) bean;
                StatisticsDBHandler.addUserAction(context, msgBean.getActionCode(), msgBean.getActionDate(),
                        msgBean.getActionAmount());
                break;
            case 3:
                PageVisitBean pageVisitBean = (PageVisitBean) bean;
                StatisticsDBHandler.addPageVisit(context, pageVisitBean);
                break;
            case 4:
                AppLogBean appLogBean = (AppLogBean) bean;
                StatisticsDBHandler.addAppLog(context, appLogBean);
                break;
            case 7:
                SpecialAppStartBean specialAppStartBean = (SpecialAppStartBean) bean;
                StatisticsDBHandler.addSpecialAppStart(context, specialAppStartBean);
                break;
            case 8:
                DownloadActionBean downloadActionBean = (DownloadActionBean) bean;
                StatisticsDBHandler.addDownloadAction(context, downloadActionBean);
                break;
            case 9:
                StatisticsDBHandler.addBaseEvent(context, (BaseEventBean) bean, false);
                break;
            case 17:
                StatisticsDBHandler.addBaseEvent(context, (BaseEventBean) bean, true);
                break;
            case 10:
                StatisticsDBHandler.addCommonInfo(context, (CommonBean) bean, false);
                break;
            case 11:
                StatisticsDBHandler.addCommonInfo(context, (CommonBean) bean, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishThread() {
        super.onFinishThread();
        // Runs on this thread after its looper quits. Clearing the reference under INSTANCE_LOCK
        // makes the next getInstance create a new thread.
        synchronized (INSTANCE_LOCK) {
            mContext = null;
            sRecordThread = null;
        }
    }
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . u p l o a d . t h r e a d . R e c o r d T h r e a d".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    @Override
    protected long getIdelMillis() {
        return IDEL_MILLIS;
    }

}
