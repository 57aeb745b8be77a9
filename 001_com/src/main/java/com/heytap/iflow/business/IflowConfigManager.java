/*
 * A singleton that refreshes the feed configuration from the server at most once per interval.
 * updateFeedConfig asks isReqTime, which compares the current time with "last_req_time" in
 * SettingConfig against "requestConfigDuring" (milliseconds, default two hours). When a request is
 * due, getConfigFromNet creates an IflowConfigBusiness with a DefaultResultCallback, calls
 * request(false), and reads the callback's message and data once that call returns. Only a
 * successful result with data stores a new last_req_time, so after a failure the next
 * updateFeedConfig call requests again.
 */
package com.heytap.iflow.business;

import android.content.Context;
import android.content.res.Resources;

import com.heytap.iflow.FeedsResponse;
import com.heytap.iflow.User;
import com.heytap.iflow.bean.FeedConfig;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.ResultMsg;
import com.heytap.iflow.config.SettingConfig;
import com.heytap.iflow.network.DefaultResultCallback;

import java.util.List;

public class IflowConfigManager {

    private static final String TAG = "IflowConfigManager";
    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms, two hours; used when "requestConfigDuring" is not stored.
     */
    private static  final  long  REQ_GAP_DEFAULT=  2 *60*60*1000;

    private Resources res;

    /**
     * volatile, so the double-checked locking in getInstance never publishes a half-built
     * instance.
     */
    private static volatile IflowConfigManager instance=null;

    static {
        checkPkg();
    }

    private IflowConfigManager(Context context){
        // Resources come from GlobalContext and are used only for the unknown-error message.
        res= GlobalContext.getContext().getResources();
    }

    public static IflowConfigManager getInstance( Context context){
        if (instance  == null) {
            // Locks on IflowManager.class rather than on this class.
            synchronized (IflowManager.class) {
            if (instance  == null) {
                instance = new IflowConfigManager(context);
             }
            }
        }
        return  instance;
    }


    public void updateFeedConfig(User user){
        if(isReqTime()){
            getConfigFromNet();
        }
    }


    /**
     * Request config configurations from network.
     *
     * @return The response of the request.
     */
    private FeedsResponse<List<FeedConfig>> getConfigFromNet() {
        FeedsResponse<List<FeedConfig>> response = new FeedsResponse<>();
        DefaultResultCallback<FeedsResponse<List<FeedConfig>>> defResult = request();
        // The callback's fields are read as soon as request() returns.
        ResultMsg errorMsg = defResult.mMessage;
        if (errorMsg != null && errorMsg.isSuccess() && defResult.mData != null) {
            response.setData((defResult.mData).getData());
            response.setCode(errorMsg.errorCode);
            response.setMsg(errorMsg.msg);
            saveLastReqTime();
        } else if(errorMsg!= null){
            Log.w(TAG, "getConfig error,errorCode=%d,errorMSg=%s", errorMsg.errorCode, errorMsg.msg);
            response.setCode(errorMsg.errorCode);
            response.setMsg(errorMsg.msg);
        }else {
            Log.w(TAG,"发生未知错误,msg=null");
            // With no message at all, the response gets code -1 and the localized unknown_error
            // text.
            response.setCode(-1);
            response.setMsg(res.getString(com.heytap.iflow.lib.R.string.unknown_error));
        }
        return response;
    }

    /**
     * Send request for getting the feed configurations.
     *
     * @return the result of this request, including data and error msg.
     */
    private DefaultResultCallback<FeedsResponse<List<FeedConfig>>> request() {
        DefaultResultCallback<FeedsResponse<List<FeedConfig>>> result = new DefaultResultCallback<FeedsResponse<List<FeedConfig>>>();
        IflowConfigBusiness business = new IflowConfigBusiness(GlobalContext.getContext(), result);
        business.request(false);
        return result;
    }

    private void saveLastReqTime(){
        SettingConfig.Writer writer=  SettingConfig.getConfig(GlobalContext.getContext()).newWriter();
        writer.write("last_req_time",String.valueOf(System.currentTimeMillis()));
        writer.flush();
    }

    private boolean isReqTime(){
        // With no saved time the default 0 applies, so the first check is always due, because the
        // current time minus 0 exceeds any stored interval.
        Long lastReqTime=SettingConfig.getConfig(GlobalContext.getContext()).getLongValue("last_req_time",0l);
        Long duringTime=SettingConfig.getConfig(GlobalContext.getContext()).getLongValue("requestConfigDuring",REQ_GAP_DEFAULT);
       // Strictly greater: with the default 7,200,000 ms, a request is due only once more than two
       // hours have passed since the last success.
       return ( System.currentTimeMillis()-lastReqTime) >duringTime;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . I f l o w C o n f i g M a n a g e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
