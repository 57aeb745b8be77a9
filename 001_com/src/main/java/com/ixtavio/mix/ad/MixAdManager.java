/*
 * Entry point of the ad monitoring module, a lazily created singleton that stores the application
 * context and the brand and region settings, then forwards reports to MonitorManager. init must
 * run before the report and resend methods, which otherwise fail with MixAdException. The carrier
 * and network-type helpers take their own context and do not need init. The request resolver goes
 * straight to MonitorManager, so it can be set at any time.
 */
package com.ixtavio.mix.ad;

import android.content.Context;

import com.ixtavio.cmn.an.syssvc.conn.ConnMgrTool;
import com.ixtavio.cmn.an.syssvc.tel.TelMgrTool;
import com.ixtavio.cmn.biz.ext.BrandTool;
import com.ixtavio.cmn.biz.ext.RegionTool;
import com.ixtavio.cmn.biz.monitor.MonitorEvent;
import com.ixtavio.cmn.biz.monitor.MonitorManager;
import com.ixtavio.cmn.biz.monitor.net.IRequestResolver;

public class MixAdManager {

    /**
     * Checked exception raised when the manager is used before init has stored a context.
     */
    public static class MixAdException extends Exception{
        MixAdException(String errMsg) {
            super(errMsg);
        }
    }

    private Context mContext;
    private static MixAdManager mInstance;

    /**
     * 单例模式
     * @return MixAdManager
     */
    public static MixAdManager getInstance() {
        // Skips locking once the instance exists, and the second check inside the lock stops two
        // threads that both saw null from each creating one.
        if (mInstance != null) {
            return mInstance;
        }
        synchronized (MixAdManager.class) {
            if (mInstance != null) {
                return mInstance;
            }
            mInstance = new MixAdManager();
        }
        return mInstance;
    }

    private MixAdManager() {
    }

    /**
     * 初始化配置
     *
     * @param context   上下文
     * @param brand     品牌
     * @param region    地区
     */
    public void init(Context context, String brand, String region) {
        // A null context leaves the manager uninitialised, so the report and resend calls keep
        // throwing.
        if (context == null) {
            return;
        }
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an Activity.
        mContext = context.getApplicationContext();
        BrandTool.setBrand(mContext, brand);
        RegionTool.setRegion(mContext, region);
        MonitorManager.getInstance().init(mContext);
    }

    /**
     * 设置监测上报的请求处理器
     * @param requestHandler 处理器
     */
    public void setMonitorRequestResolve(IRequestResolver requestHandler) {
        MonitorManager.getInstance().setRequestHandler(requestHandler);
    }

    /**
     * 监测上报
     * @param url 监测url
     */
    public void reportMonitor(String url) throws MixAdException {
        if (mContext == null) {
            throw new MixAdException("had not init yet");
        }

        // A default event built with no options set.
        MonitorEvent monitorEvent = new MonitorEvent
                .Builder()
                .build();

        MonitorManager.getInstance().report(mContext, url, monitorEvent);
    }

    /**
     * Takes a caller-built event, and its exceptions are not declared. The not-initialised
     * MixAdException and anything MonitorManager throws reach the caller unchanged through
     * rethrow, so callers get no throws clause warning them to catch.
     */
    public void reportMonitor(String url,MonitorEvent monitorEvent){
        try {
            if (mContext == null) {
                throw new MixAdException("had not init yet");
            }
            MonitorManager.getInstance().report(mContext, url, monitorEvent);
        }catch (Throwable throwable){
            // rethrow never returns normally; this throw is never reached and only lets the catch
            // block end without a return value.
            throw rethrow(throwable);
        }
    }

    /**
     * 重发之前缓存了的数据
     */
    public void resendCacheMonitorIfneed() throws MixAdException {
        if (mContext == null) {
            throw new MixAdException("had not init yet");
        }
        // Sends again any reports that MonitorManager kept from earlier attempts.
        MonitorManager.getInstance().reportCacheIfNeed();
    }

    public String getCarrier(Context context) {
        return TelMgrTool.getNetOperator(context);
    }

    public String getNetType(Context context) {
        return ConnMgrTool.getNetEnv(context);
    }

    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
