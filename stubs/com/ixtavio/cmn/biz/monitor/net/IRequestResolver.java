// Stand-in for the ad SDK's request-resolver hook (com.ixtavio.cmn.biz.monitor.net): the app does the requests.
package com.ixtavio.cmn.biz.monitor.net;

import android.content.Context;

public interface IRequestResolver {
    void resolve(Context context, NetRequest request, Callback callback);

    interface Callback {
        void onResult(NetResponse response);

        void onFail();
    }
}
