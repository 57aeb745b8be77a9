package com.heytap.statistics.provider.adapter;

import android.content.Context;

/** Gives the address of an upload/config request and of an oid request. */
public interface UrlAdsDao {

    /**
     * Either method may return null, as UrlAdsDaoImpl does when no host is set. Nothing should
     * then be sent.
     */
    String getUrl(Context context, String appId, int dataType, String type);

    String getOidUrl(Context context, int type, int reason);
}
