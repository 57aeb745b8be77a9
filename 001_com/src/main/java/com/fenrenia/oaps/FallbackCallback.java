/*
 * Wraps a delegate ICallback and decides, for each provider response, whether to pass it on or to
 * open the target directly through LauncherHelper. A -9 code or a failed AccessChecker check sends
 * the merged request to launchTarget. That method starts a service or an activity, chosen by path,
 * then reports code 1 or -8 to the delegate as a one-row cursor. The delegate may be null, in
 * which case launch results are dropped.
 */
package com.fenrenia.oaps;

import android.content.Context;
import android.database.Cursor;

import com.fenrenia.oaps.api.callback.ICallback;
import com.fenrenia.oaps.compatible.base.launcher.LauncherHelper;
import com.fenrenia.oaps.wrapper.BaseRespWrapper;
import com.fenrenia.oaps.wrapper.BaseWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FallbackCallback implements ICallback {

    Context context;
    ICallback callback;

    public FallbackCallback(Context context, ICallback delegate) {
        this.context = context;
        this.callback = delegate;
    }

    @Override
    public void onResponse(Map<String, Object> request, Cursor cursor) {
        Map<String, Object> mergedParams = ProviderHelper.buildParams(context, request);
        // A null cursor ends here without any call to the delegate.
        if (null != cursor) {
            // The delegate later receives this same cursor after it has been read through here;
            // its position is not reset.
            List<Map<String, Object>> results = ProviderHelper.cursorToList(cursor);
            Map<String, Object> response = ProviderHelper.listToResponse(results);
            int code = BaseRespWrapper.wrapper(response).getCode();
            // -9 is the code set for an unknown provider URL, so the request is handed to the
            // compatibility launch instead.
            if (-9 == code) {
                closeCursor(cursor);
                launchTarget(mergedParams);
            } else {
                if (!AccessChecker.check(context, request)) {
                    this.launchTarget(mergedParams);
                    return;
                }
                if (this.callback != null) {
                    this.callback.onResponse(mergedParams, cursor);
                }
            }
        }
    }

    protected void closeCursor(Cursor cursor) {
        if (null != cursor && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Throwable tr) {
            }
        }
    }
    protected void launchTarget(Map<String, Object> params) {
        boolean isLaunchSucc = false;
        try {
            // The paths /deskdown, /boot and /predown start a service; every other path starts an
            // activity, with /dtd and /searchd first rewritten to /dt and /search.
            if ("/deskdown".equals(BaseWrapper.wrapper(params).getPath())
                    || "/boot".equals(BaseWrapper.wrapper(params).getPath()) || "/predown".equals(BaseWrapper.wrapper(params).getPath())) {
                isLaunchSucc = LauncherHelper.launchService(context, params);
            } else {
                if ("/dtd".equals(BaseWrapper.wrapper(params).getPath())) {
                    BaseWrapper.wrapper(params).setPath("/dt");
                } else if ("/searchd".equals(BaseWrapper.wrapper(params).getPath())) {
                    BaseWrapper.wrapper(params).setPath("/search");
                }

                isLaunchSucc = LauncherHelper.launchActivity(context, params);
            }

            if (this.callback != null) {
                HashMap<String, Object> resp = new HashMap<String, Object>();
                if (isLaunchSucc) {
                    BaseRespWrapper.wrapper(resp).setCode(1).setContent("call success");
                } else {
                    BaseRespWrapper.wrapper(resp).setCode(-8).setContent("fail: fail to launch by compatibility way");
                }

                this.callback.onResponse(params, ProviderHelper.mapToMatrixCursor(resp));
            }
        } catch (Exception e) {
            if (this.callback != null) {
                HashMap<String, Object> resp = new HashMap<String, Object>();
                BaseRespWrapper.wrapper(resp).setCode(-8).setContent("error: " + e.getMessage());
                this.callback.onResponse(params, ProviderHelper.mapToMatrixCursor(resp));
            } else {
                e.printStackTrace();
            }
        }
    }

}
