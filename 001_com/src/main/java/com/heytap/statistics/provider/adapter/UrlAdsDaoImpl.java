package com.heytap.statistics.provider.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.heytap.statistics.upload.StrategyManager;
import com.heytap.statistics.util.ApkInfoUtil;

/**
 * Builds the addresses on the host the "hostName" setting names (StrategyManager): one path per
 * data or config type. No host set gives null, so nothing is sent.
 */
public class UrlAdsDaoImpl implements UrlAdsDao {

    @Override
    public String getUrl(Context context, String appId, int dataType, String type) {
        String host = StrategyManager.getInstance(context).getHostName();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        // Example: dataType 3, appId "20", type "x" give <host>/v2/3?appId=20&type=x. A null appId
        // falls back to the host app's code.
        Uri.Builder builder = Uri.parse(host).buildUpon()
                .appendPath("v2").appendPath(String.valueOf(dataType))
                .appendQueryParameter("appId", appId != null ? appId : String.valueOf(ApkInfoUtil.getAppCode(context)));
        // type is added only when given.
        if (type != null) {
            builder.appendQueryParameter("type", type);
        }
        return builder.build().toString();
    }

    @Override
    public String getOidUrl(Context context, int type, int reason) {
        String host = StrategyManager.getInstance(context).getHostName();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        // Example: type 1, reason 2 give <host>/oid/1?reason=2.
        return Uri.parse(host).buildUpon().appendPath("oid").appendPath(String.valueOf(type))
                .appendQueryParameter("reason", String.valueOf(reason)).build().toString();
    }
}
