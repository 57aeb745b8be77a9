/*
 * Sends a phone number, a unique ID and the express numbers of the given scene entries to the
 * logistics server, then turns the reply into SceneExpressageData entries. doConvert(input,
 * subInfo) wraps reqSubscribeExpress in a result. reqSubscribeExpress encodes the request, checks
 * the reply status and maps each Logistic through updateWith. Whenever the request is skipped or
 * fails, the input list is returned unchanged. A shared-preferences flag set by one status code
 * stops later requests, and a second preference records when a successful reply last arrived.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.assistantscreen.base.network.NetworkTask;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.AssistantUtil;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.Utils;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.network.ExpressageWebRequest;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.network.HttpUrlFactory;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.protocol.Logistic;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.protocol.LogisticDetail;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.protocol.LogisticsRequest;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.protocol.LogisticsResponse;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.subscribe.SubInfo;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.ui.LogisticsSupplierHelp;

/**
 * Convert sub info to SceneData format array list.
 */
public class SubscribeDataConvert implements DataConvert<SceneData> {
    private static final String TAG = "SubscribeDataConvert";
    /**
     * Default shared-preferences key for the flag checked before every request; while it is true
     * no request is sent.
     */
    public static final String KEY_SERVER_OFFLINE = "key_server_offline";
    /**
     * Default shared-preferences key holding the wall-clock time of the last reply whose status
     * code was 7000.
     */
    public static final String KEY_SUB_ONLINE_CONVERT_TIME = "key_sub_online_convert_time";
    /**
     * Pattern used to parse the time of a detail step sent by the server.
     */
    public static final String ONLINE_RER_FLIGHT_TIME_FORMAT = "yyyy-MM-dd HH:mm";
    /**
     * Number of parts the formatted step time must split into on "###" before it is used as the
     * last status time.
     */
    public static final int ONLINE_DATE_TIME_DIVIDE_LENGTH = 2;
    private Context mContext;

    public SubscribeDataConvert(Context context) {
        mContext = context;
    }

    @Override
    public DataConvertResult doConvert(ArrayList<SceneData> input) {
        return null;
    }

    /**
     * Returns null when the context or subInfo is null. Otherwise the result code is always 0 and
     * the data is whatever reqSubscribeExpress returns, which may be the input list itself,
     * including null.
     */
    public DataConvertResult doConvert(ArrayList<SceneData> input, SubInfo subInfo) {
        if (mContext == null) {
            return null;
        }
        if (subInfo == null) {
            return null;
        }
        DataConvertResult convertResult = new DataConvertResult();
        convertResult.setResultCode(0);
        convertResult.setData(reqSubscribeExpress(subInfo.getTel(), subInfo.getUniqueId(), input));
        return convertResult;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void registerReadyListener(ConvertReadyListener listener) {
    }

    @Override
    public void release() {
    }

    private ArrayList<SceneData> reqSubscribeExpress(
            String phone, String uniqueId, ArrayList<SceneData> expressAgeInfos) {
        // Both values go into the request, so without them nothing is sent and the input is passed
        // back.
        if (TextUtils.isEmpty(phone) ||
                TextUtils.isEmpty(uniqueId)) {
            DebugLog.w(TAG, "reqSubscribeExpress, phone or uniqueId is null!");
            return expressAgeInfos;
        }

        if (isServerOffline()) {
            DebugLog.w(TAG, "server offline!");
            return expressAgeInfos;
        }

        LogisticsRequest.Builder builder = new LogisticsRequest.Builder();
        builder.phone(phone);
        builder.uniqueId(uniqueId);

        // Each input entry adds its match key as an express number; with a null or empty input the
        // request carries only the phone and unique ID.
        if (expressAgeInfos != null && (!expressAgeInfos.isEmpty())) {
            List<String> numbers = new ArrayList<>();
            for (SceneData sceneData : expressAgeInfos) {
                numbers.add(sceneData.getMatchKey());
            }

            DebugLog.d(TAG, "reqSubscribeExpress mExpressNumbers = " + numbers);
            builder.expressNo(numbers);
        }

        byte[] bytes = LogisticsRequest.ADAPTER.encode(builder.build());
        ExpressageWebRequest request = new ExpressageWebRequest(mContext,
                HttpUrlFactory.getInstance().getLogisticsUrl(), bytes, null);
        byte[] responseContent = NetworkTask.getInfoFromServer(request);
        if (responseContent == null || responseContent.length == 0) {
            DebugLog.d(TAG, "reqVerifyCode, responseContent is empty, return");
            return expressAgeInfos;
        }

        LogisticsResponse result = null;
        // A decode failure is only logged; result stays null and the next check returns the input.
        try {
            result = LogisticsResponse.ADAPTER.decode(responseContent);
        } catch (IOException e) {
            DebugLog.d(TAG, "reqVerifyCode decode responseContent e = " + e);
        }

        DebugLog.d(TAG, "reqSubscribeExpress result = " + result);
        if (result == null || result.resultStatus == null) {
            DebugLog.d(TAG, "reqSubscribeExpress resp is null ");
            return expressAgeInfos;
        }

        int code = Utils.checkIntegerNull(result.resultStatus.code);
        // Only 7000 counts as success. Code 7007 also stores the offline flag, so later calls
        // return before building a request.
        if (code != 7000) {
            DebugLog.d(TAG, "reqSubscribeExpress result = " + result.resultStatus);
            if (code == 7007) {
                saveServerOffline(true);
            }
            return expressAgeInfos;
        }

        saveServerOffline(false);
        // When the reply's supplier-list version is newer than the stored one, the stored list is
        // refreshed.
        if (result.providerDataVersion > LogisticsSupplierHelp.getSupplierListVersion(mContext)) {
            LogisticsSupplierHelp.updateSupportLogisticsSupplierList(mContext);
        }

        // The time is recorded after a successful status even when the reply has no logistics
        // entries.
        saveSubOnlineConvertTime();
        List<Logistic> logistics = result.logistics;
        if (logistics == null || logistics.size() == 0) {
            return expressAgeInfos;
        }
        long serverTime = Utils.checkLongNull(result.serverReplyTime);
        // On success the result is built only from the server's entries, so input entries the
        // server did not return are dropped; entries rejected by updateWith are skipped as well.
        ArrayList<SceneData> expressageDatas = new ArrayList<>();
        for (Logistic logistic : logistics) {
            SceneData sceneData = updateWith(logistic);
            if (sceneData != null) {
                // A non-positive server time leaves the received time at whatever the new entry
                // already holds.
                if (serverTime > 0) {
                    sceneData.setReceivedTime(serverTime);
                }

                sceneData.setTargetTel(phone);
                expressageDatas.add(sceneData);
            }
        }

        expressAgeInfos = expressageDatas;
        return expressAgeInfos;
    }

    private void saveServerOffline(boolean isOffline) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_SERVER_OFFLINE, isOffline);
        editor.apply();
    }

    private boolean isServerOffline() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getBoolean(KEY_SERVER_OFFLINE, false);
    }

    private void saveSubOnlineConvertTime() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_SUB_ONLINE_CONVERT_TIME, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Returns null when the Logistic, its express number or its courier is missing, and the caller
     * then skips it. Every entry that is returned is marked as a successful online conversion.
     */
    private SceneData updateWith(Logistic val) {
        if (val == null) {
            return null;
        }

        final SceneExpressageData sceneData = new SceneExpressageData();

        String expressNo = val.expressNo;
        if (TextUtils.isEmpty(expressNo)) {
            return null;
        }
        sceneData.setNumber(expressNo);

        String courier = val.courier;
        if (TextUtils.isEmpty(courier)) {
            return null;
        }

        sceneData.setCompany(courier);
        sceneData.setCpCode(val.cpCode);
        sceneData.setCaiNiaoAppUrl(val.caiNiaoAppUrl);
        sceneData.setTbAppUrl(val.tbAppUrl);
        sceneData.setAliPayAppUrl(val.aliPayAppUrl);
        sceneData.setH5Url(val.h5Url);
        sceneData.setContentProvider(val.contentProvider);
        // The same provider value fills both the content provider and the data source company.
        sceneData.setDataSourcesCompany(val.contentProvider);
        sceneData.setProviderAction(val.providerAction);

        String statusDesc = val.statusDesc;
        if (!TextUtils.isEmpty(statusDesc)) {
            // The change timestamp is reset to now when the description differs from the entry's
            // last status or no positive timestamp exists yet.
            if (!statusDesc.equals(sceneData.getLastStatus())
                    || sceneData.getLastStatusChangeTimeStamp() <= 0) {
                sceneData.setLastStatusChangeTimeStamp(System.currentTimeMillis());
            }

            // Expiry is the change timestamp plus 240 passed as hours, e.g. a change on day 0 at
            // 12:00 expires on day 10 at 12:00; a sign status below replaces this.
            sceneData.setExpireTime(
                    AssistantUtil.getCalendarAddHoursTimeInMills(
                            sceneData.getLastStatusChangeTimeStamp(), 240));
            sceneData.setLastStatus(statusDesc);

        }

        List<LogisticDetail> details = val.details;
        if (details == null || details.isEmpty()) {
            sceneData.setOnlineConvertSuccess(true);
            return sceneData;
        }

        DebugLog.d(TAG, "updateWith, express.statusList = " + details);
        ArrayList<ExpressDetailStep> stepTraceList = new ArrayList<>();
        boolean isSignStatus = false;
        HashSet<String> removeDuplicates = new HashSet<>();
        // Walking from the end of the server list leaves the steps in reverse server order and,
        // for a repeated description, keeps the copy with the highest index; server descriptions
        // [A, B, A] give steps [A, B].
        for (int j = details.size() - 1; j >= 0; j--) {
            LogisticDetail detail = details.get(j);

            if (removeDuplicates.add(detail.desc)) {
                ExpressDetailStep step = new ExpressDetailStep();
                step.setDesc(detail.desc);
                step.setTime(detail.time);
                stepTraceList.add(step);
            }
        }

        if (stepTraceList.size() > 0) {
            Gson gson = new Gson();
            String stepTrace = gson.toJson(stepTraceList);
            DebugLog.d(TAG, "updateWith, stepTrace = " + stepTrace);
            sceneData.setStepTrace(stepTrace);

            // The final step is the lowest-indexed server detail whose description does not repeat
            // at a higher index; for [A, B, C] this is A.
            ExpressDetailStep lastStep = stepTraceList.get(stepTraceList.size() - 1);
            sceneData.setLastDetail(lastStep.getDesc());

            // Parses the step time with the pattern above, then reformats it in the default time
            // zone into a string that divideDateTime splits on "###".
            long time = AssistantUtil.formatTimeToMills(
                    lastStep.getTime(), null, ONLINE_RER_FLIGHT_TIME_FORMAT);
            String formatTime = AssistantUtil.formatDateTime(time,
                    SceneConvertUtil.getDefaultTimeZone(), SceneConvertUtil.getSimpleDivDateTimeFormatString());
            String[] times = AssistantUtil.divideDateTime(formatTime, "###");
            // The last status time is set only when the split gives exactly a date part and a time
            // part; the parsed time becomes the occur time either way.
            if (times != null && times.length == ONLINE_DATE_TIME_DIVIDE_LENGTH) {
                sceneData.setLastStatusTime(times[0] + " " + times[1]);
            }

            sceneData.setOccurTime(time);
            // Keyword matching runs only when at least one step was built; if the status contains
            // any keyword from the resource array, the entry gets status 101.
            if (!TextUtils.isEmpty(val.status)) {
                String[] finishKeywords = mContext.getResources().getStringArray(
                        R.array.sce_sub_express_finish_keywords);
                for (String keyword : finishKeywords) {
                    if (val.status.contains(keyword)) {
                        sceneData.setStatus(101);
                        isSignStatus = true;
                        break;
                    }
                }
            }

            if (isSignStatus) {
                // A signed entry expires 72 hours after its last step time, replacing the 240-hour
                // expiry set from the status description.
                sceneData.setExpireTime(
                        AssistantUtil.getCalendarAddHoursTimeInMills(
                                time, 72));
            }
        }

        // Keeps an existing generation timestamp and sets one only when none is positive.
        if (sceneData.getGenerateTimeStamp() <= 0) {
            sceneData.setGenerateTimeStamp();
        }

        sceneData.setOnlineConvertSuccess(true);
        return sceneData;
    }

}
