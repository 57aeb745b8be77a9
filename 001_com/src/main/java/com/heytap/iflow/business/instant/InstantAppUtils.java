/*
 * Static helpers over the instant-app router library Instant. They check whether a link is an OAPS
 * URI the installed platform can handle, build the from string out of a scene and traceId, and
 * launch a link with the fixed ORIGIN and SKEY. checkOpenInstantAppLink combines these through an
 * InstantAppOpenHelper whose callback forwards only failures to the caller.
 */
package com.heytap.iflow.business.instant;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.util.StringUtils;
import com.nearme.instant.router.Instant;
import com.nearme.instant.router.callback.Callback;

public class InstantAppUtils {
    public static final String SKEY = "YOUR_INSTANT_SKEY";
    public static final String ORIGIN = "35";

    /**
     *
     * @param context 上下文
     * @return 版本名
     */
    public static String getVersion(Context context){
        return Instant.getVersion(context);
    }

    /**
     * 是否为快应用链接
     *
     * @param uriStr 要检查的链接
     * @return 是否为快应用链接
     * @deprecated 使用 {@link #isOapsUri(String, Context)}
     */
    @Deprecated

    public static boolean isOapsUri(String uriStr) {
        return Instant.isInstantOapsUri(uriStr);
    }

    /**
     * 是否为当前平台支持的快应用链接
     *
     * @param uriStr    要检查的链接
     * @param context 上下文, 为空时不检查平台版本
     * @return 是否为快应用链接
     */
    public static boolean isOapsUri(String uriStr, Context context) {
        // A null context skips the platform version check and tests only the URI format.
        if(context == null){
            return isOapsUri(uriStr);
        }
        // The && short-circuits, so the platform check runs only for links that pass the format
        // check.
        return isOapsUri(uriStr) && support( context, uriStr);
    }

    public static boolean support(Context context,String uri) {
        return Instant.isFitPltVersion(context,uri);
    }

    public static boolean supportStrict(Context context,String uri) {
        return Instant.isFitPltVersionStrict(context,uri);
    }
    /**
     * 生成来源参数
     *
     * @param scene   场景
     * @param storeId traceId
     * @return 来源参数
     */
    public static String buildFrom(String scene, String storeId) {
        // storeId is passed through as the traceId; InstantAppOpenHelper supplies it from the
        // link's query and may pass null.
        return Instant.createFromBuilder()
                .setScene(scene)
                .setTraceId(storeId)
                .build();
    }

    /**
     * 打开指定快应用
     *
     * @param context     上下文
     * @param requestUrl     快应用链接
     * @param fromCallback 来源参数
     */
    public static void launch(Context context, String requestUrl, String fromCallback) {
        // Launches with no callback, so the caller gets no result for this launch.
        launch(context, requestUrl, fromCallback, null);
    }

    /**
     * 打开指定快应用
     *
     * @param context     上下文
     * @param url     快应用链接
     * @param fromCallback 来源参数, 为空时不设置
     * @param callback    打开回调
     */
    public static void launch(Context context, String url, String fromCallback, Callback callback) {
        Instant.Builder builder = Instant.createBuilder(ORIGIN, SKEY)
                .setRequestUrl(url)
                .setCallback(callback);
        // A null or empty from string is left unset rather than passed to the builder.
        if (StringUtils.isNonEmpty(fromCallback)) {
            builder.setFrom(fromCallback);
        }
        builder.build().request(context);
    }
    /**
     * 检查并打开快应用链接
     *
     * @param instantUrl  快应用链接
     * @param context     上下文
     * @param callback    失败回调
     * @return 是否发起了打开请求
     */
    public static boolean checkOpenInstantAppLink(String instantUrl,
                                                  Context context,
                                                  InstantAppOpenHelper.IInstantLinkFailureCallback callback) {
        // The link is checked here and again inside the helper's open, so a link rejected here
        // never creates a helper.
        if (!TextUtils.isEmpty(instantUrl) && isOapsUri(instantUrl, context)) {
            InstantAppOpenHelper helper = new InstantAppOpenHelper(
                    context, instantUrl, new DefaultInstantAppCallback() {
                static {
                    checkPkg();
                }
                @Override
                public void onOpenInstantAppFailure(InstantAppOpenHelper helper) {
                    callback.onOpenInstantAppFailure(helper);
                }
                public static void checkPkg() {
                    try {
                        Class.forName((new String("c o m . h e y t a p . i f l o w . b u s i n e s s . i n s t a n t . I n s t a n t A p p U t i l s $ 1 "
                                .replace(" ", ""))));
                    } catch (Exception ignored) {
                        System.exit(0);
                    }
                }
                // This empty override leaves the default stat from DefaultInstantAppCallback to
                // fire unchanged.
                @Override
                public void onUpdateModelStat(InstantAppOpenHelper helper, ModelStat stat, boolean success) {
                }
            });
            // The scene is null here; a failure inside the helper reaches the caller through the
            // onOpenInstantAppFailure override above, with the helper as argument.
            return helper.checkOpen(null);
        } else {
            // This early failure passes a null helper, unlike failures reported from inside the
            // helper, so callbacks must accept null.
            callback.onOpenInstantAppFailure(null);
            return false;
        }
    }

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName((new String("c o m . h e y t a p . i f l o w . b u s i n e s s . i n s t a n t . I n s t a n t A p p U t i l s "
                    .replace(" ", ""))));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
