/*
 * Opens an instant-app link and reports the outcome. checkOpen validates the link through
 * InstantAppUtils, builds a from string from the scene and any traceId in the query, and launches
 * the link with this object as the router Callback. An unusable link reports failure at once. When
 * the router answers, onResponse moves to the UI thread. There onResponseImpl builds a stat from
 * the callback, marks it succ or fail, lets the callback edit it, fires it, and then calls the
 * success or failure hook.
 */
package com.heytap.iflow.business.instant;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.nearme.instant.router.callback.Callback;

/**
 * 打开快应用链接并上报打开结果
 */
public class InstantAppOpenHelper extends Callback {
    /**
     * Scene codes that callers pass to checkOpen; open forwards them to InstantAppUtils.buildFrom.
     */
    public static final String SCENE_NAVIGATION = "1001";
    public static final String SCENE_GIRD = "1002";
    public static final String SCENE_ADD_SHORTCUT = "1003";
    public static final String SCENE_IFLOW = "1005";
    public static final String SCENE_WEBPAGER = "1006";
    public static final String SCENE_HEAD_VIEW = "1007";
    public static final String SCENE_ANSWER_BUTTON = "1008";
    /**
     * 答题广告
     */
    public static final String SCENE_ANSWER_ADVERT = "1009";
    public static final String SCENE_BARCODE = "1010";
    public static final String SCENE_MENU_ADVERT = "1011";
    public static final String SCENE_INTEGRATION = "1011";
    /**
     * TAG信息
     */
    public static final String TAG = "InstantAppOpenHelper";
    private final Context mContext;
    private final String mInstantLink;
    private final IInstantLinkCallback mCallback;

    public Context getContext() {
        return this.mContext;
    }

    public String getInstantLink() {
        return this.mInstantLink;
    }
    /**
     * 创建快应用打开帮助类
     *
     * @param context    上下文
     * @param instantUrl 快应用链接
     * @param callback   打开结果回调
     */
    public InstantAppOpenHelper(Context context, String instantUrl, IInstantLinkCallback callback) {
        this.mContext = context;
        this.mInstantLink = instantUrl;
        this.mCallback = callback;
    }

    /**
     * 尝试打开快应用, 无法打开时回调失败
     *
     * @param scene 场景
     * @return 是否发起了打开请求
     */
    public boolean checkOpen(String scene) {
        // Failure is reported here only when no launch was started; once a launch starts, success
        // or failure arrives later through onResponse.
        boolean ret = open(scene);
        if (!ret) {
            if (null != mCallback) {
                mCallback.onOpenInstantAppFailure(this);
            }
        }
        return ret;
    }

    private boolean open(String scene) {
        // An empty link, or one that is not an OAPS URI the platform supports, returns false
        // without launching.
        if (!TextUtils.isEmpty(mInstantLink) && InstantAppUtils.isOapsUri(mInstantLink, mContext)) {
            Log.d(TAG, "mInstantLink =" + mInstantLink);

            String traceId = parseTraceId(mInstantLink);
            String from = InstantAppUtils.buildFrom(scene, traceId);
            InstantAppUtils.launch(mContext, mInstantLink, from, this);
            return true;
        }

        return false;
    }

    private String parseTraceId(String url) {

        if (!InstantAppUtils.isOapsUri(url, mContext)) {
            return null;
        }

        // Splits at the first '?' only, so later '?' characters stay in the query; a URL with no
        // '?' gets an empty query and a null traceId.
        String[] arry = url.split("\\?", 2);
        String query = arry.length > 1 ? arry[1] : "";
        String ret;
        // contains is a substring test, so "xtraceId=1" enters the loop, matches no key and
        // returns "" rather than null.
        if (!TextUtils.isEmpty(query) && query.contains("traceId")) {
            // Looks for the "traceId" key among the '&'-separated parameters, so both
            // "traceId=abc" and "a=1&traceId=abc" give "abc".
            ret = "";
            for (String param : query.split("&")) {
                String pair[] = param.split("=", 2);
                if ("traceId".equals(pair[0].trim())) {
                    // A bare "traceId" with no '=' gives an empty traceId.
                    ret = pair.length > 1 ? pair[1].trim() : "";
                    break;
                }
            }
        } else {
            ret = null;
        }
        return ret;
    }

    /***
     *
     * @param response 快应用的响应
     */
    @Override
    public void onResponse(Response response) {
        // With no callback nothing is posted to the UI thread, so no stat is fired either.
        if (null == mCallback) {
            return;
        }
        // Posts to the UI thread so that every callback hook, including the stat calls, runs
        // there.
        ThreadPool.runOnUiThread(new Runnable() {
            static {
                checkPkg();
            }

            @Override
            public void run() {
                onResponseImpl(response);
            }

            public static void checkPkg() {
                try {
                    Class.forName((new String("c o m . h e y t a p . i f l o w . b u s i n e s s . i n s t a n t . I n s t a n t A p p O p e n H e l p e r $ 1 "
                            .replace(" ", ""))));
                } catch (Exception ignored) {
                    System.exit(0);
                }
            }
        });
    }

    private void onResponseImpl(Response response) {
        // Only code 1 counts as success; a null response is a failure that records no errorCode or
        // errorMsg.
        boolean success = (null != response && response.getCode() == 1);

        ModelStat modelStat = mCallback.createModelStat(this);
        // A null stat skips reporting, but the success or failure hook below still runs.
        if (null != modelStat) {
            modelStat.with("openResult", (success ? "succ" : "fail"));
            if (!success && null != response) {
                String msg = response.getMsg();
                modelStat.with("errorCode", response.getCode());
                modelStat.with("errorMsg", msg);
            }
            // Called before fire so the callback can add or change fields in the stat that gets
            // reported.
            mCallback.onUpdateModelStat(this, modelStat, success);

            modelStat.fire();
        }
        if (success) {
            mCallback.onOpenInstantAppSuccess(InstantAppOpenHelper.this);
        } else {
            mCallback.onOpenInstantAppFailure(InstantAppOpenHelper.this);
        }
    }
    /**
     * 快应用打开结果与统计回调
     */
    public interface IInstantLinkCallback extends IInstantLinkFailureCallback {
        /**
         * Initialising this constant runs begin$ and so checkPkg when the interface is
         * initialised.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName((new String("c o m . h e y t a p . i f l o w . b u s i n e s s . i n s t a n t . I n s t a n t A p p O p e n H e l p e r $ I I n s t a n t L i n k C a l l b a c k "
                        .replace(" ", ""))));
            } catch (Exception ignored) {
                System.exit(0);
            }
        }

        /**
         * 快应用打开成功
         *
         * @param helper InstantAppOpenHelper
         */
        void onOpenInstantAppSuccess(InstantAppOpenHelper helper);
        /**
         *
         * @param helper                  InstantAppOpenHelper
         * @param modelStat 统计记录
         * @param isSucc                  是否打开成功
         */
        void onUpdateModelStat(InstantAppOpenHelper helper, ModelStat modelStat, boolean isSucc);
        /**
         *
         * @param helper InstantAppOpenHelper
         * @return 统计记录
         */
        ModelStat createModelStat(InstantAppOpenHelper helper);
    }

    /**
     * 快应用打开失败回调
     */
    public interface IInstantLinkFailureCallback {
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName((new String("c o m . h e y t a p . i f l o w . b u s i n e s s . i n s t a n t . I n s t a n t A p p O p e n H e l p e r $ I I n s t a n t L i n k F a i l u r e C a l l b a c k "
                        .replace(" ", ""))));
            } catch (Exception ignored) {
                System.exit(0);
            }
        }

        /**
         * 快应用打开失败
         *
         * @param helper InstantAppOpenHelper
         */
        void onOpenInstantAppFailure(InstantAppOpenHelper helper);
    }
    static {
        checkPkg();
    }

    /**
     * Runs from the static block; it loads this class by its space-stripped name and exits the
     * process if that throws.
     */
    public static void checkPkg() {
        try {
            Class.forName((new String("c o m . h e y t a p . i f l o w . b u s i n e s s . i n s t a n t . I n s t a n t A p p O p e n H e l p e r "
                    .replace(" ", ""))));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
