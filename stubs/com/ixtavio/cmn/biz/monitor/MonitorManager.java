// Stand-in for the ad SDK's monitor manager (com.ixtavio.cmn.biz.monitor): hands each monitor URL as a
// GET to the request resolver the app set (the app's network stack does the request); keeps no cache.
package com.ixtavio.cmn.biz.monitor;

import android.content.Context;

import com.ixtavio.cmn.biz.monitor.net.IRequestResolver;
import com.ixtavio.cmn.biz.monitor.net.NetRequest;
import com.ixtavio.cmn.biz.monitor.net.NetResponse;

public class MonitorManager {
    private static final MonitorManager sInstance = new MonitorManager();
    private IRequestResolver mRequestHandler;

    public static MonitorManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
    }

    public void setRequestHandler(IRequestResolver handler) {
        mRequestHandler = handler;
    }

    public void report(Context context, String url, MonitorEvent event) {
        IRequestResolver handler = mRequestHandler;
        if (handler == null || url == null) {
            return;
        }
        handler.resolve(context, new NetRequest(url), new IRequestResolver.Callback() {
            @Override
            public void onResult(NetResponse response) {
            }

            @Override
            public void onFail() {
            }
        });
    }

    /** Nothing is cached for a later resend. */
    public void reportCacheIfNeed() {
    }
}
