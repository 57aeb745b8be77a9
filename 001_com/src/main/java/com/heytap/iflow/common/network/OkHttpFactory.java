/*
 * Builds OkHttp clients for Fresco image loading, for media and for the download process, each
 * from a fresh builder passed through buildHttpDns before build(). Only the Fresco client enables
 * synchronous host lookup; none of the three enables the second flag and all enable the third.
 */
package com.heytap.iflow.common.network;

import android.content.Context;

import okhttp3.OkHttpClient;

@SuppressWarnings("unused")
public class OkHttpFactory {
    private static final String ALLNET_HTTPDNS_ENABLED = "AllnetHttpDnsEnabled";

    public static OkHttpClient buildClientForFresco(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        buildHttpDns(context, builder, true, false, true);
        return builder.build();
    }

    public static OkHttpClient buildClientForMedia(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        buildHttpDns(context, builder, false, false, true);
        return builder.build();
    }
    public static OkHttpClient buildClientForDownloadProcess(Context context){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        buildHttpDns(context, builder, false, false, true);
        return builder.build();
    }

    static void buildHttpDns(Context context, OkHttpClient.Builder builder,
                             boolean enableSynchronizeGetHostByName, boolean enableOkhttpEvenOnSp,
                             boolean enableHttpDnsUpdate) {

    }
}
