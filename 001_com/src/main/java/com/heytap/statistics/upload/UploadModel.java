/*
 * Reads each kind of stored statistics record from the database and splits it into batches, with a
 * size limit per kind. Each batch is packed into a JSON body and posted, and it is deleted locally
 * only after a success code. Every batch is also reported to BalanceOfCountHelper with the number
 * actually sent, which is 0 on failure. The core uploadData resolves the URL and reads the reply's
 * "code" field. On the key-outdated code it retries once after a server-config update; on the
 * net-block code it records the time and empties the task thread's queue. The task thread given to
 * the constructor is used only for that clearing.
 */
package com.heytap.statistics.upload;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.statistics.data.BaseEventBean;
import com.heytap.statistics.data.CommonBean;
import com.heytap.statistics.data.ExceptionBean;
import com.heytap.statistics.data.SpecialAppStartBean;
import com.heytap.statistics.helper.BalanceOfCountHelper;
import com.heytap.statistics.net.NetExcuteHelper;
import com.heytap.statistics.net.ServerConstants;
import com.heytap.statistics.provider.JsonProvider;
import com.heytap.statistics.provider.URLProvider;
import com.heytap.statistics.storage.StatisticsDBHandler;
import com.heytap.statistics.upload.thread.TaskThread;
import com.heytap.statistics.util.ApkInfoUtil;
import com.heytap.statistics.util.CollectionUtils;
import com.heytap.statistics.util.LogUtil;
import com.heytap.statistics.util.TimeInfoUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** <p>说明：  数据上传模块 */
public class UploadModel<T extends TaskThread> {
    public final static String TAG = "UploadModel";
    /**
     * May be null, in which case a net block clears nothing.
     */
    private T mTaskThread;

    /** 当个请求按照每(5)条打包.作为一个数据拆分的临界点 异常信息 */
    private static final int MAXIMUM_EXCEPTION_IN_HTTP_PACKAGE = 5;
    /** 当个请求按照每(100)条打包.作为一个数据拆分的临界点 应用记录 */
    private static final int MAXIMUM_APP_LOG_IN_HTTP_PACKAGE = 100;
    /** 当个请求按照每(100)条打包.作为一个数据拆分的临界点 页面事件 */
    private static final int MAXIMUM_PAGE_VISIT_IN_HTTP_PACKAGE = 100;
    /** 当个请求按照每(500)条打包.作为一个数据拆分的临界点 用户事件 */
    private static final int MAXIMUM_USER_ACTION_IN_HTTP_PACKAGE = 500;
    /** 当个请求按照每(500)条打包.作为一个数据拆分的临界点 应用启动 */
    private static final int MAXIMUM_APP_START_IN_HTTP_PACKAGE = 500;
    /** 当个请求按照每(100)条打包.作为一个数据拆分的临界点 通用事件 */
    private static final int MAXIMUM_BASE_EVENT_IN_HTTP_PACKAGE = 100;


    public UploadModel(T taskThread) {
        mTaskThread = taskThread;
    }

    /** 上传异常信息 */
    public int uploadException(Context context) {
        LogUtil.d(TAG, "uploadException begin");
        int uploadCount = 0;
        List<ExceptionBean> exceptionBeanList = StatisticsDBHandler.readException(context);
        if (CollectionUtils.isEmpty(exceptionBeanList)) {
            return uploadCount;
        }
        // The batch count is a ceiling division. For example 12 exceptions at 5 per batch give
        // 12/5 = 2, plus 1 for the remainder, so 3 batches covering [0,5), [5,10) and [10,12).
        int count = exceptionBeanList.size();
        /** 由上面这个宏定义确定最大值来决定解析次数 */
        int ratio = count % MAXIMUM_EXCEPTION_IN_HTTP_PACKAGE > 0 ? 1 : 0;
        int times = count / MAXIMUM_EXCEPTION_IN_HTTP_PACKAGE + ratio;
        LogUtil.d(TAG, String.format("uploadException, ratio counts：%s", times));
        for (int i = 0; i < times; i++) {
            LogUtil.d(TAG, String.format("uploadException, ratio time：%s", i));
            List<ExceptionBean> providingList;
            int fromIndex = i * MAXIMUM_EXCEPTION_IN_HTTP_PACKAGE;
            // Math.min trims the last batch to the list size, so toIndex never passes count.
            int toIndex = Math.min((i + 1) * MAXIMUM_EXCEPTION_IN_HTTP_PACKAGE, count);
            /** 截取当前请求的数据 */
            providingList = exceptionBeanList.subList(fromIndex, toIndex);
            int requestCount = providingList.size();
            /** 将数据包打包成请求串上传 */
            String requestBodyJSONString = JsonProvider.packException(context, providingList);
            int uploadNum = 0;
            // Data type 5 picks the URL and the balance bucket. A failed batch stays in the
            // database and the loop still tries the later batches.
            if (uploadData(context, requestBodyJSONString, 5)) {
                /** 将上传后的数据进行本地删除 */
                StatisticsDBHandler.clearUploadedInfoOfException(context, providingList);
                uploadCount += requestCount;
                uploadNum = requestCount;
            }
            //平衡策略计数
            BalanceOfCountHelper.getInstance(context).saveBalanceCount(requestBodyJSONString,
                    uploadNum, 5);
        }
        // Counts only the records whose batch got a success code.
        return uploadCount;
    }

    /** 上传应用记录 */
    public int uploadAppLog(Context context) {
        LogUtil.d(TAG, "uploadAppLog begin");
        int uploadCount = 0;
        List appLogBeanList = StatisticsDBHandler.readAppLog(context);
        if (CollectionUtils.isEmpty(appLogBeanList)) {
            return uploadCount;
        }
        int count = appLogBeanList.size();
        /** 由上面这个宏定义确定最大值来决定解析次数 */
        int ratio = count % MAXIMUM_APP_LOG_IN_HTTP_PACKAGE > 0 ? 1 : 0;
        // For example 250 app logs at 100 per batch give 2 + 1 = 3 requests of 100, 100 and 50.
        int times = count / MAXIMUM_APP_LOG_IN_HTTP_PACKAGE + ratio;
        LogUtil.d(TAG, String.format("uploadAppLog, ratio counts：%s", times));
        for (int i = 0; i < times; i++) {
            LogUtil.d(TAG, String.format("uploadAppLog, ratio time：%s", i));
            List providingList;
            int fromIndex = i * MAXIMUM_APP_LOG_IN_HTTP_PACKAGE;
            int toIndex = Math.min((i + 1) * MAXIMUM_APP_LOG_IN_HTTP_PACKAGE, count);
            /** 截取当前请求的数据 */
            providingList = appLogBeanList.subList(fromIndex, toIndex);
            int requestCount = providingList.size();
            String requestBodyJSONString = JsonProvider.packAppLog(context, providingList);
            int uploadNum = 0;
            // App logs use data type 4. On success exactly the rows sent in this batch are
            // removed.
            if (uploadData(context, requestBodyJSONString, 4)) {
                StatisticsDBHandler.clearUploadedInfoOfAppLog(context, providingList);
                uploadCount += requestCount;
                uploadNum = requestCount;
            }
            //平衡策略计数
            BalanceOfCountHelper.getInstance(context).saveBalanceCount(requestBodyJSONString,
                    uploadNum, 4);
        }
        return uploadCount;
    }

    /** 上传页面事件 */
    public int uploadPageVisit(Context context) {
        LogUtil.d(TAG, "uploadPageVisit begin");
        int uploadCount = 0;
        List pageVisitBeanList = StatisticsDBHandler.readPageVisit(context);
        if (CollectionUtils.isEmpty(pageVisitBeanList)) {
            return uploadCount;
        }
        int count = pageVisitBeanList.size();
        /** 由上面这个宏定义确定最大值来决定解析次数 */
        int ratio = count % MAXIMUM_PAGE_VISIT_IN_HTTP_PACKAGE > 0 ? 1 : 0;
        // Page visits are batched at 100 and sent as data type 3.
        int times = count / MAXIMUM_PAGE_VISIT_IN_HTTP_PACKAGE + ratio;
        LogUtil.d(TAG, String.format("uploadPageVisit, ratio counts：%s", times));
        for (int i = 0; i < times; i++) {
            LogUtil.d(TAG, String.format("uploadPageVisit, ratio time：%s", i));
            List providingList;
            int fromIndex = i * MAXIMUM_PAGE_VISIT_IN_HTTP_PACKAGE;
            int toIndex = Math.min((i + 1) * MAXIMUM_PAGE_VISIT_IN_HTTP_PACKAGE, count);
            providingList = pageVisitBeanList.subList(fromIndex, toIndex);
            int requestCount = providingList.size();
            String requestBodyJSONString = JsonProvider.packPageVisit(context, providingList);
            int uploadNum = 0;
            if (uploadData(context, requestBodyJSONString, 3)) {
                StatisticsDBHandler.clearUploadedInfoOfPageVisit(context, providingList);
                uploadCount += requestCount;
                uploadNum = requestCount;
            }
            //平衡策略计数
            BalanceOfCountHelper.getInstance(context).saveBalanceCount(requestBodyJSONString,
                    uploadNum, 3);
        }
        return uploadCount;
    }

    /** 上传应用启动 */
    public int uploadAppStart(Context context) {
        LogUtil.d(TAG, "uploadAppStart begin");
        int uploadCount = 0;
        List appStartBeanList = StatisticsDBHandler.readAppStart(context);
        if (CollectionUtils.isEmpty(appStartBeanList)) {
            return uploadCount;
        }
        int count = appStartBeanList.size();
        /** 由上面这个宏定义确定最大值来决定解析次数 */
        int ratio = count % MAXIMUM_APP_START_IN_HTTP_PACKAGE > 0 ? 1 : 0;
        // An exact multiple adds no extra batch: 1000 app starts at 500 give 1000/500 + 0 = 2
        // requests.
        int times = count / MAXIMUM_APP_START_IN_HTTP_PACKAGE + ratio;
        LogUtil.d(TAG, String.format("uploadAppStart, ratio counts：%s", times));
        for (int i = 0; i < times; i++) {
            LogUtil.d(TAG, String.format("uploadAppStart, ratio time：%s", i));
            List providingList;
            int fromIndex = i * MAXIMUM_APP_START_IN_HTTP_PACKAGE;
            int toIndex = Math.min((i + 1) * MAXIMUM_APP_START_IN_HTTP_PACKAGE, count);
            /** 截取当前请求的数据 */
            providingList = appStartBeanList.subList(fromIndex, toIndex);
            int requestCount = providingList.size();
            String requestBodyJSONString = JsonProvider.packAppStart(context, providingList);
            int uploadNum = 0;
            // App starts use data type 1.
            if (uploadData(context, requestBodyJSONString, 1)) {
                StatisticsDBHandler.clearUploadedInfoOfAppStart(context, providingList);
                uploadCount += requestCount;
                uploadNum = requestCount;
            }
            //平衡策略计数
            BalanceOfCountHelper.getInstance(context).saveBalanceCount(requestBodyJSONString,
                    uploadNum, 1);
        }
        return uploadCount;
    }

    /** 上传用户行为事件 */
    public int uploadUserAction(Context context) {
        LogUtil.d(TAG, "uploadUserAction begin");
        int uploadCount = 0;
        List userActionBeanList = StatisticsDBHandler.readUserAction(context);
        if (CollectionUtils.isEmpty(userActionBeanList)) {
            return uploadCount;
        }
        int count = userActionBeanList.size();
        /** 由上面这个宏定义确定最大值来决定解析次数 */
        int ratio = count % MAXIMUM_USER_ACTION_IN_HTTP_PACKAGE > 0 ? 1 : 0;
        // User actions are batched at 500 and sent as data type 2.
        int times = count / MAXIMUM_USER_ACTION_IN_HTTP_PACKAGE + ratio;
        LogUtil.d(TAG, String.format("uploadUserAction, ratio counts：%s", times));
        for (int i = 0; i < times; i++) {
            LogUtil.d(TAG, String.format("uploadUserAction, ratio time：%s", i));
            List providingList;
            int fromIndex = i * MAXIMUM_USER_ACTION_IN_HTTP_PACKAGE;
            int toIndex = Math.min((i + 1) * MAXIMUM_USER_ACTION_IN_HTTP_PACKAGE, count);
            /** 截取当前请求的数据 */
            providingList = userActionBeanList.subList(fromIndex, toIndex);
            int requestCount = providingList.size();
            String requestBodyJSONString = JsonProvider.packUserAction(context, providingList);
            int uploadNum = 0;
            if (uploadData(context, requestBodyJSONString, 2)) {
                StatisticsDBHandler.clearUploadedInfoOfUserAction(context, providingList);
                uploadCount += requestCount;
                uploadNum = requestCount;
            }
            //平衡策略计数
            BalanceOfCountHelper.getInstance(context).saveBalanceCount(requestBodyJSONString,
                    uploadNum, 2);
        }
        return uploadCount;
    }

    /**
     * 上传下载事件
     */
    public int uploadDownloadAction(Context context) {
        int uploadCount = 0;
        List downloadActionBeanList =
                StatisticsDBHandler.readDownloadAction(context);
        if (CollectionUtils.isEmpty(downloadActionBeanList)) {
            return uploadCount;
        }
        int count = downloadActionBeanList.size();
        // Download actions reuse the user-action limit of 500 per request.
        int ratio = count % MAXIMUM_USER_ACTION_IN_HTTP_PACKAGE > 0 ? 1 : 0;
        int times = count / MAXIMUM_USER_ACTION_IN_HTTP_PACKAGE + ratio;
        LogUtil.d(TAG, String.format("uploadDownloadAction, ratio counts：%s", times));
        for (int i = 0; i < times; i++) {
            LogUtil.d(TAG, String.format("uploadDownloadAction, ratio time：%s", i));
            List providingList;
            int fromIndex = i * MAXIMUM_USER_ACTION_IN_HTTP_PACKAGE;
            int toIndex = Math.min((i + 1) * MAXIMUM_USER_ACTION_IN_HTTP_PACKAGE, count);
            /** 截取当前请求的数据 */
            providingList = downloadActionBeanList.subList(fromIndex, toIndex);
            int requestCount = providingList.size();
            String requestBodyJSONString =
                    JsonProvider.packDownloadAction(context, providingList);
            int uploadNum = 0;
            // Download actions use data type 8.
            if (uploadData(context, requestBodyJSONString, 8)) {
                StatisticsDBHandler.clearUploadedInfoOfDownloadAction(context,
                        providingList);
                uploadCount += requestCount;
                uploadNum = requestCount;
            }
            //平衡策略计数
            BalanceOfCountHelper.getInstance(context).saveBalanceCount(requestBodyJSONString,
                    uploadNum, 8);
        }
        return uploadCount;
    }

    /**
     * Sends special app starts one record per request as data type 7, in list order. Unlike the
     * batched uploads, the first failure stops the loop, so that record and all later ones stay
     * stored for the next run.
     */
    public int uploadSpecialAppStart(Context context) {
        LogUtil.d(TAG, "uploadSpecialAppStart begin");
        int uploadCount = 0;
        List<SpecialAppStartBean> specialAppStartBeansList =
                StatisticsDBHandler.readSpecialAppStart(context);
        if (CollectionUtils.isEmpty(specialAppStartBeansList)) {
            return uploadCount;
        }
        for (SpecialAppStartBean bean : specialAppStartBeansList) {
            String requestBody = JsonProvider.packSpecialAppStart(context, bean);
            int uploadNum = uploadData(context, requestBody, 7) ? 1 : 0;
            //平衡策略计数
            BalanceOfCountHelper.getInstance(context).saveBalanceCount(requestBody,
                    uploadNum, 7);
            // The failed record has already been reported with a count of 0 before the loop ends.
            if (uploadNum <= 0) {
                break;
            }
            // Deletion happens only after a success, so the returned count equals the number of
            // records removed.
            StatisticsDBHandler.clearUploadedInfoOfSpecialAppStart(context, bean);
            uploadCount++;
        }
        return uploadCount;
    }

    /**
     * 上传通用信息
     *
     * @param isRealTime 是否是实时上传接口
     * @return 数据上传条数
     */
    public int uploadCommonInfo(Context context, boolean isRealTime) {
        LogUtil.d(TAG, "uploadCommonInfo begin isRealtime: " + isRealTime);
        int uploadCount = 0;
        // Records are grouped first by appId and then by type string. Each pair goes through
        // uploadCommonInfoByType, so every request carries exactly one appId and one type.
        List<Integer> appIdList = StatisticsDBHandler.getCommonAppIdList(context, isRealTime);
        if (CollectionUtils.isEmpty(appIdList)) {
            LogUtil.d(TAG, "uploadCommonInfo: empty appIdList");
            return uploadCount;
        }
        for (int appId : appIdList) {
            LogUtil.d(TAG, String.format("uploadCommonInfo, current appId= %s", appId));
            List<String> typeList = StatisticsDBHandler.getCommonTypeList(context, appId,
                    isRealTime);
            for (String type : typeList) {
                LogUtil.d(TAG, String.format("uploadCommonInfo, current type= %s", type));
                // Adds the per-type totals; a type whose list is empty contributes 0.
                uploadCount += uploadCommonInfoByType(context, appId, type, isRealTime);
            }
            LogUtil.d(TAG, "uploadCommonInfo end isRealtime: " + isRealTime);
        }
        return uploadCount;
    }

    /**
     * 上传通用事件的数据,按类型上传
     */
    private int uploadCommonInfoByType(Context context, int appId, String mdType,
            boolean isRealTime) {
        LogUtil.d(TAG, "uploadCommonInfoByType begin isRealtime: " + isRealTime + ", type: "
                + mdType);
        int uploadCount = 0;
        LinkedList<CommonBean> commonInfoList = StatisticsDBHandler.listCommonInfo(context, appId,
                mdType, isRealTime);
        if (CollectionUtils.isEmpty(commonInfoList)) {
            return uploadCount;
        }
        int dataCount = commonInfoList.size();
        // The batch size comes from the strategy rather than a constant, and it must be positive
        // because it is used as a divisor. For example a limit of 50 with 120 records gives 2 + 1
        // = 3 requests.
        int maxInfoNum = StrategyManager.getInstance(context).getInfoNumLimit();
        /** 由策略配置的最大条数决定上传次数 */
        int ratio = dataCount % maxInfoNum > 0 ? 1 : 0;
        int times = dataCount / maxInfoNum + ratio;
        LogUtil.d(TAG, String.format("uploadCommonInfoByType, ratio counts：%s", times));
        List<CommonBean> providingList;
        for (int i = 0; i < times; i++) {
            LogUtil.d(TAG, String.format("uploadCommonInfoByType, ratio time：%s", i));
            int fromIndex = i * maxInfoNum;
            int toIndex = Math.min((i + 1) * maxInfoNum, dataCount);
            providingList = commonInfoList.subList(fromIndex, toIndex);
            int requestCount = providingList.size();
            String requestBody = JsonProvider.packCommonInfo(context, providingList);
            int uploadNum = 0;
            // Data type 10 is sent with the resolved appId and mdType as the type parameter, so
            // the URL depends on both. canRetry is true, allowing one retry after a config
            // refresh.
            if (uploadData(context, requestBody, getRealUploadAppid(context, appId),
                    10, mdType, true)) {
                StatisticsDBHandler.clearUploadedCommonInfo(context, providingList);
                uploadNum = requestCount;
                uploadCount += requestCount;
            }
            //平衡策略计数
            BalanceOfCountHelper.getInstance(context).saveBalanceCount(requestBody,
                    uploadNum, 10);
        }
        return uploadCount;
    }

    /** 上传通用事件 */
    public int uploadBaseEvent(Context context, boolean isRealTime) {
        LogUtil.d(TAG, "uploadBaseEvent begin");
        int uploadCount = 0;
        // Base events are grouped only by appId, and each appId's records are batched at 100.
        List<Integer> appIdList = StatisticsDBHandler.getBaseEventAppIdList(context, isRealTime);
        if (CollectionUtils.isEmpty(appIdList)) {
            LogUtil.d(TAG, "uploadBaseEvent: empty appIdList");
            return uploadCount;
        }
        for (int appId : appIdList) {
            LogUtil.d(TAG, String.format("uploadBaseEvent, current appId= %s", appId));
            LinkedList<BaseEventBean> baseEventBeansList = StatisticsDBHandler.readBaseEvent(
                    context, appId, isRealTime);
            // There is no empty check here. A dataCount of 0 gives 0 batches, so the inner loop is
            // skipped.
            int dataCount = baseEventBeansList.size();
            /** 由上面这个宏定义确定最大值来决定解析次数 */
            int ratio = dataCount % MAXIMUM_BASE_EVENT_IN_HTTP_PACKAGE > 0 ? 1 : 0;
            int count = dataCount / MAXIMUM_BASE_EVENT_IN_HTTP_PACKAGE + ratio;
            LogUtil.d(TAG, String.format("uploadBaseEvent, ratio counts：%s", count));
            for (int i = 0; i < count; i++) {
                LogUtil.d(TAG, String.format("uploadBaseEvent, ratio time：%s", i));
                List<BaseEventBean> providingList;
                int fromIndex = i * MAXIMUM_BASE_EVENT_IN_HTTP_PACKAGE;
                int toIndex = Math.min((i + 1) * MAXIMUM_BASE_EVENT_IN_HTTP_PACKAGE, dataCount);
                providingList = baseEventBeansList.subList(fromIndex, toIndex);
                int requestCount = providingList.size();
                String requestBodyJSONString = JsonProvider.packBaseEvent(context, appId,
                        providingList);
                int uploadNum = 0;
                // The four-argument overload passes a null type and allows a retry. Base events
                // use data type 9.
                if (uploadData(context, requestBodyJSONString, getRealUploadAppid(context, appId),
                        9)) {
                    StatisticsDBHandler.clearUploadedInfoOfBaseEvent(context, providingList);
                    uploadCount += requestCount;
                    uploadNum = requestCount;
                }
                //平衡策略计数
                BalanceOfCountHelper.getInstance(context).saveBalanceCount(requestBodyJSONString,
                        uploadNum, 9);
            }
        }
        return uploadCount;
    }

    /**
     * 上传平衡策略的上报数量
     *
     * @return 是否成功
     */
    public boolean uploadBalanceCount(Context context) {
        boolean uploadRet = false;
        // The current time is passed to getBalanceCountList. Whatever list it returns is sent in a
        // single request with data type 1000.
        long oldestTime = System.currentTimeMillis();
        List balanceCountList = StatisticsDBHandler.getBalanceCountList(context,
                oldestTime);
        if (CollectionUtils.isEmpty(balanceCountList)) {
            return uploadRet;
        }
        String requestBody = JsonProvider.getBalCountRequest(context, balanceCountList);
        LogUtil.e(TAG, "uploadBalanceCount balanceCountList count: " + balanceCountList.size());
        uploadRet = uploadData(context, requestBody,
                1000);
        // Balance rows are deleted only on success. This upload does not itself record a balance
        // count.
        if (uploadRet) {
            StatisticsDBHandler.delBalanceCountList(context, balanceCountList);
        }
        return uploadRet;
    }

    /**
     * 上传数据
     */
    private boolean uploadData(Context context, String requestBody, int dataType) {
        // With no appId given, the host app's own code is used.
        return uploadData(context, requestBody, String.valueOf(ApkInfoUtil.getAppCode(context)),
                dataType, null, true);
    }

    private boolean uploadData(Context context, String requestBody, String appId, int dataType) {
        return uploadData(context, requestBody, appId, dataType, null, true);
    }

    /**
     * 上传数据
     *
     * @param appId 上传所用的appId
     * @param type 通用事件上传参数
     * @param canRetry 是否允许更新配置后重试
     */
    private boolean uploadData(Context context, String requestBody, String appId, int dataType,
            String type, boolean canRetry) {
        // Every branch overwrites this initial value. An empty body fails without any network
        // call.
        boolean uploadRet = true;
        if (TextUtils.isEmpty(requestBody)) {
            uploadRet = false;
        } else {
            String url = URLProvider.getUrl(context, appId, dataType, type);
            String result = NetExcuteHelper.askForResult(context, url, requestBody, true, false);
            // An empty or unparsable reply yields 0 from getResponseCode and is handled like any
            // code that is not matched below.
            int uploadResult = getResponseCode(result);
            // Either of the two success codes counts as a success.
            if (uploadResult == ServerConstants.CODE_SUCCESS || uploadResult == ServerConstants.CODE_SUCCESS_OLD) {
                uploadRet = true;
            } else if (uploadResult == ServerConstants.SECRET_KEY_OUTDATE) { //服务端标记，应该更新服务器配置接口url，
                // 更新前还是需要失败
                uploadRet = false;
                // Only the first attempt has canRetry true. The recursive call passes false, so
                // one body is retried at most once, and only after updateServerConfig reports
                // success.
                if (canRetry) {
                    //更新接口和上传接口串行
                    boolean updateRet = NetExcuteHelper.updateServerConfig(context,
                            12);
                    if (updateRet) {
                        // Returns the retry's own result. If the config update fails, the method
                        // falls through with false.
                        return uploadData(context, requestBody, appId, dataType, type, false);
                    }
                }
            } else {
                // On the net-block code the block time is stored and all queued tasks are dropped.
                // The method then returns false at once, skipping the end log.
                if (uploadResult == ServerConstants.CODE_NET_BLOCK) {
                    LogUtil.e(TAG, "The net is blocking, please wait for a moment");
                    StrategyManager sm = StrategyManager.getInstance(context);
                    sm.setLastNetBlockTime(TimeInfoUtil.getCurrentTime());
                    clearAllTask();
                    return false;
                }
                uploadRet = false;
            }
        }
        LogUtil.d(TAG, "uploadData end, result: " + uploadRet);
        return uploadRet;
    }

    /**
     * appId 为 Integer.MAX_VALUE 时直接获取当前应用的appid,主appid
     */
    private String getRealUploadAppid(Context context, int appId) {
        // Integer.MAX_VALUE stands for the host app, so it maps to ApkInfoUtil.getAppCode. Any
        // other id is used as is; for example 42 becomes "42".
        return String.valueOf((appId == Integer.MAX_VALUE) ? ApkInfoUtil.getAppCode(context)
                : appId);
    }

    private void clearAllTask() {
        if (mTaskThread == null) {
            return;
        }
        mTaskThread.cleanAllTask();
    }

    private int getResponseCode(String textResponse) {
        // Stays 0 when the reply is empty, is not JSON, or lacks an integer "code". getInt throws
        // JSONException in those cases, which is logged here.
        int code = 0;
        if (!TextUtils.isEmpty(textResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(textResponse);
                code = jsonObject.getInt("code");
            } catch (JSONException e) {
                LogUtil.e(TAG, e);
            }
        }
        LogUtil.d(TAG, "getResponseCode, code: " + code);
        return code;
    }

    static {
        checkPkg();
    }
    public static void checkPkg()
    {
        try
        {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . u p l o a d . U p l o a d M o d e l ".replace(" ",""));
        }
        catch (Exception e)
        {
            System.exit(0);
        }
    }
}
