/*
 * Runs phone-number subscription work for express-delivery tracking on a private background thread
 * and reports each outcome to registered listeners. The public bind, unbind and reqVerifyCode
 * calls only queue a message carrying the SubInfo on WorkHandler. The handler hands it to the
 * matching handle method, which checks the input, encodes a request with the protocol ADAPTER and
 * fetches the reply from the server while blocking. It then decodes the reply, updates stored
 * bound numbers, push registration and scene rows, and posts a notify call to the caller's main
 * handler. The listener list is shared between caller threads and those posted notifications.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.subscribe;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ixlalor.launcher.datacollection.AnalyticHelper;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert.SceneDataManager;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert.ScenesProvider;
import net.ixlalor.launcher.quickpage.assistantscreen.base.network.NetworkTask;
import net.ixlalor.launcher.quickpage.assistantscreen.base.push.OPushManager;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.AssistantUtil;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.StaticHandler;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.Utils;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.network.ExpressageWebRequest;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.network.HttpUrlFactory;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.protocol.CaptchaRequest;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.protocol.CaptchaResponse;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.protocol.LogisticsSubRequest;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.protocol.LogisticsSubResponse;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.protocol.LogisticsUnSubRequest;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.protocol.LogisticsUnSubResponse;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.protocol.ResultStatus;

/**
 * Binds and unbinds phone numbers for express delivery subscriptions and
 * requests verification codes, reporting results to registered listeners.
 */
public class TelBinder implements BindInterface<SubInfo> {
    private static final String TAG = "TelBinder";

    /**
     * Values for Message.what; WorkHandler.handleMessage maps each one to its handle method, and
     * any other value is ignored.
     */
    private static final int MEG_REQ_VERIFY_CODE = 0x01;
    private static final int MEG_BIND_CODE = 0x02;
    private static final int MEG_UNBIND_CODE = 0x03;

    /**
     * Always true, so every unbind that returns code 7000 also deletes the matching scene rows
     * through clearRelatedData.
     */
    private static final boolean UNBIND_DELETE_DATA = true;

    /**
     * Bind result listeners; copy-on-write so they can be notified while the list changes.
     */
    private CopyOnWriteArrayList<BindResultListener> mBindResultListener =
            new CopyOnWriteArrayList<BindResultListener>();

    /**
     * Used for network checks, stored subscription data and the ContentResolver; if it is null,
     * each handle method returns at once without notifying anyone.
     */
    private Context mContext;
    /**
     * Backed by the HandlerThread made in the constructor, so the three handle methods run one at
     * a time, in the order their messages were sent.
     */
    private WorkHandler mWorkHandler;
    /**
     * Supplied by the caller; every listener notification is posted here, so listeners run on this
     * handler's thread rather than the work thread.
     */
    private Handler mMainHandler;
    // Guards the bound check and saving of sub info
    private final Object mObjLock = new Object();

    static {
        // Runs checkPkg once, when the class is first initialised, before any instance can be
        // built.
        checkPkg();
    }

    /**
     * Constructor.
     *
     * @param context Context
     */
    public TelBinder(Context context, Handler mainHandler) {
        mContext = context;
        // Each instance starts its own thread; it keeps running until release() quits its looper.
        HandlerThread bindThread = new HandlerThread("TelBinder");
        bindThread.start();
        mMainHandler = mainHandler;
        // getLooper() waits until the just-started thread has prepared its looper, so the handler
        // is never built with a null looper.
        mWorkHandler = new WorkHandler(this, bindThread.getLooper());
    }

    @Override
    public void bind(SubInfo bindInfo) {
        // The SubInfo travels as msg.obj; a null value is queued as well and later dropped by
        // handleBindTel without any callback.
        mWorkHandler.obtainMessage(MEG_BIND_CODE, bindInfo).sendToTarget();
    }

    @Override
    public void unbind(SubInfo bindInfo) {
        mWorkHandler.obtainMessage(MEG_UNBIND_CODE, bindInfo).sendToTarget();
    }

    @Override
    public void reqVerifyCode(SubInfo bindInfo) {
        mWorkHandler.obtainMessage(MEG_REQ_VERIFY_CODE, bindInfo).sendToTarget();
    }

    @Override
    public void registerBindCallback(BindResultListener listener) {
        // Skips a listener already in the list, so one registered twice is still told only once
        // per result.
        if (!mBindResultListener.contains(listener)) {
            mBindResultListener.add(listener);
        }
    }

    @Override
    public void unregisterBindCallback(BindResultListener listener) {
        // Removing a listener that was never registered leaves the list unchanged.
        mBindResultListener.remove(listener);
    }

    @Override
    public void release() {
        if (mWorkHandler != null) {
            // quitSafely lets messages that are already due finish; requests sent after this are
            // not delivered, so bind, unbind and reqVerifyCode then do nothing.
            mWorkHandler.getLooper().quitSafely();
        }
        // Notifications still queued on the main handler after this point find an empty list and
        // reach nobody.
        mBindResultListener.clear();
    }

    /**
     * Holds the owner and a looper through StaticHandler, whose handleMessage receives the owner
     * as its second argument.
     */
    static class WorkHandler extends StaticHandler<TelBinder> {
        static {
            checkPkg();
        }

        public WorkHandler(TelBinder owner, Looper looper) {
            super(owner, looper);
        }

        @Override
        protected void handleMessage(Message msg, TelBinder tel) {
            switch (msg.what) {
                case MEG_REQ_VERIFY_CODE:
                    tel.handleReqVerifyCode((SubInfo) msg.obj);
                    break;
                case MEG_BIND_CODE:
                    tel.handleBindTel((SubInfo) msg.obj);
                    break;
                case MEG_UNBIND_CODE:
                    tel.handleUnbindTel((SubInfo) msg.obj);
                    break;
                default:
                    break;
            }
        }

        /**
         * Loads a class whose name is the literal with all spaces removed; if loading throws, the
         * process ends at once through System.exit(0).
         */
        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . s u b s c r i b e . T e l B i n d e r $ W o r k H a n d l e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Called only from runnables posted to mMainHandler. Iterating the copy-on-write list walks a
     * snapshot, so a listener that unregisters itself during the callback does not disturb the
     * loop.
     */
    private void notifyReqVerifyCodeResponse(int errorCode, String msg) {
        if (mBindResultListener.size() > 0) {
            Iterator<BindResultListener> iterator = mBindResultListener.iterator();
            BindResultListener listener;
            while (iterator.hasNext()) {
                listener = iterator.next();
                listener.onReqVerifyCodeResponse(errorCode, msg);
            }
        }
    }

    private void notifyBindTelResponse(int errorCode, String msg) {
        if (mBindResultListener.size() > 0) {
            Iterator<BindResultListener> iterator = mBindResultListener.iterator();
            BindResultListener listener;
            while (iterator.hasNext()) {
                listener = iterator.next();
                listener.onBindResponse(errorCode, msg);
            }
        }
    }

    private void notifyUnbindTelResponse(int errorCode, String msg) {
        if (mBindResultListener.size() > 0) {
            Iterator<BindResultListener> iterator = mBindResultListener.iterator();
            BindResultListener listener;
            while (iterator.hasNext()) {
                listener = iterator.next();
                listener.onUnbindResponse(errorCode, msg);
            }
        }
    }

    /**
     * Reuses the SubInfo verification-code field as a captcha sign. The sign goes both into the
     * encoded body and into ExpressageWebRequest's fourth argument, which the bind and unbind
     * paths leave null.
     */
    private void handleReqVerifyCode(final SubInfo bindData) {
        if (bindData == null || mContext == null) {
            return;
        }
        final String telNum = bindData.getTel();
        final String captchaSign = bindData.getVerificationCode();
        // Logs only whether a sign is present, never its value.
        DebugLog.d(TAG, "handleReqVerifyCode telNum = " + telNum + ", captchaSign =" +
                (TextUtils.isEmpty(captchaSign) ? "" : "***"));
        // Missing phone or sign ends the request silently; listeners get no callback in this case.
        if (TextUtils.isEmpty(telNum) || TextUtils.isEmpty(captchaSign)) {
            return;
        }
        final CaptchaRequest.Builder req = new CaptchaRequest.Builder();
        req.phone(telNum);
        req.captchaSign(captchaSign);
        // Blocks the work thread until the server answers or fails; a null or empty array counts
        // as no response.
        byte[] responseContent = NetworkTask.getInfoFromServer(
                new ExpressageWebRequest(mContext,
                        HttpUrlFactory.getInstance().
                                getCaptchaUrl(), CaptchaRequest.ADAPTER.encode(req.build()),
                        captchaSign));
        if (responseContent == null || responseContent.length == 0) {
            DebugLog.d(TAG, "handleReqVerifyCode, responseContent " +
                    "is empty, return");
            // Separates failure by connectivity. With a network up but no reply the code is 1001;
            // with no network, such as in airplane mode, it is 1000.
            int errorCode = AssistantUtil.isNetworkConnected(mContext) ? 1001 : 1000;
            mMainHandler.post(new Runnable() {
                static {
                    checkPkg();
                }

                @Override
                public void run() {
                    notifyReqVerifyCodeResponse(errorCode, "");
                }

                public static void checkPkg() {
                    try {
                        Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . s u b s c r i b e . T e l B i n d e r $ 1 "
                                .replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
            return;
        }
        try {
            // A malformed body throws IOException, which is only logged below. That path, a null
            // result and a missing resultStatus all finish without telling listeners.
            final CaptchaResponse result = CaptchaResponse.ADAPTER.decode(responseContent);
            if (result == null) {
                return;
            }
            DebugLog.d(TAG, "handleReqVerifyCode result = " + result);
            final ResultStatus status = result.resultStatus;
            if (status != null) {
                // Turns the possibly null boxed status code into the int that listeners receive.
                final int errorCode = Utils.checkIntegerNull(status.code);
                mMainHandler.post(new Runnable() {
                    static {
                        checkPkg();
                    }

                    @Override
                    public void run() {
                        notifyReqVerifyCodeResponse(errorCode, status.message);
                    }

                    public static void checkPkg() {
                        try {
                            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . s u b s c r i b e . T e l B i n d e r $ 2 "
                                    .replace(" ", ""));
                        } catch (Exception e) {
                            System.exit(0);
                        }
                    }
                });
            }
        } catch (IOException e) {
            DebugLog.d(TAG, "handleReqVerifyCode decode responseContent " +
                    "e = " + e);
        }
    }

    /**
     * Sends the phone number and SMS code to the subscribe URL, adding the push ID only when it is
     * non-empty. On code 7000 it records the number as bound locally.
     */
    private void handleBindTel(final SubInfo bindData) {
        if (bindData == null || mContext == null) {
            return;
        }
        final String telNum = bindData.getTel();
        final String smsCode = bindData.getVerificationCode();
        DebugLog.d(TAG, "handleBindTel telNum = " + telNum + ", smsCode =" +
                (TextUtils.isEmpty(smsCode) ? "" : "***"));
        // As with the captcha request, an empty phone or SMS code returns without notifying
        // listeners.
        if (TextUtils.isEmpty(telNum) || TextUtils.isEmpty(smsCode)) {
            return;
        }
        final LogisticsSubRequest.Builder req = new LogisticsSubRequest.Builder();
        req.phone(telNum);
        req.smsCode(smsCode);

        String pushId = bindData.getPushId();
        if (!TextUtils.isEmpty(pushId)) {
            req.pushId(pushId);
        }
        byte[] responseContent = NetworkTask.getInfoFromServer(
                new ExpressageWebRequest(mContext, HttpUrlFactory.getInstance().
                        getSubUrl(), LogisticsSubRequest.ADAPTER.encode(req.build()), null));
        if (responseContent == null || responseContent.length == 0) {
            DebugLog.d(TAG, "handleBindTel, responseContent is empty, " +
                    "return");
            // Uses the same 1000/1001 connectivity rule as handleReqVerifyCode.
            int errorCode = AssistantUtil.isNetworkConnected(mContext) ? 1001 : 1000;
            mMainHandler.post(new Runnable() {
                static {
                    checkPkg();
                }

                @Override
                public void run() {
                    notifyBindTelResponse(errorCode, "");
                }

                public static void checkPkg() {
                    try {
                        Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . s u b s c r i b e . T e l B i n d e r $ 3 "
                                .replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
            return;
        }
        try {
            final LogisticsSubResponse result = LogisticsSubResponse.ADAPTER.decode
                    (responseContent);
            if (result == null) {
                return;
            }
            DebugLog.d(TAG, "handleBindTel result = " + result);
            final ResultStatus status = result.resultStatus;
            if (status != null) {
                final int errorCode = Utils.checkIntegerNull(status.code);
                // Holds mObjLock so that checking for a stored binding and saving a new one happen
                // as one step.
                synchronized (mObjLock) {
                    // If the number is already stored as bound, the method returns before posting.
                    // Listeners then hear nothing, whatever code the server sent.
                    if (SubInfoUtils.isBound(mContext, telNum)) {
                        // Already bound, nothing more to do.
                        return;
                    }
                    // Only code 7000 stores the binding. The uniqueId returned here is what
                    // handleUnbindTel later needs to unsubscribe.
                    if (errorCode == 7000) {
                        SubInfoUtils.saveBoundSubInfoToXml(mContext, telNum, result.uniqueId);
                        SubInfo needSoonInfo = SubInfo.buildBean(telNum, result.uniqueId);
                        // Queues the new subscription for an early update, then asks
                        // SceneDataManager to pull subscribed express data after a delay.
                        SubInfoUtils.addNeedUpdateSoonSubInfo(mContext, needSoonInfo);
                        SceneDataManager.getInstance(mContext).forcePullSubscribeExpressDelayed();

                        AnalyticHelper.get().putAnalytics(
                                "launcher.actions", "step_deilvery", "ad");
                    }
                    // Posted for every status code, not just 7000, so listeners also see
                    // server-side rejections along with their message.
                    mMainHandler.post(new Runnable() {
                        static {
                            checkPkg();
                        }

                        @Override
                        public void run() {
                            notifyBindTelResponse(errorCode, status.message);
                        }

                        public static void checkPkg() {
                            try {
                                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . s u b s c r i b e . T e l B i n d e r $ 4 "
                                        .replace(" ", ""));
                            } catch (Exception e) {
                                System.exit(0);
                            }
                        }
                    });
                }
            }
        } catch (IOException e) {
            DebugLog.d(TAG, "handleBindTel decode responseContent " +
                    "e = " + e);
        }
    }

    /**
     * Needs both the phone number and the uniqueId saved at bind time; if either is empty, it
     * returns without a callback.
     */
    private void handleUnbindTel(SubInfo bindData) {
        if (bindData == null || mContext == null) {
            return;
        }
        final String telNum = bindData.getTel();
        final String uniqueId = bindData.getUniqueId();
        DebugLog.d(TAG, "handleUnbindTel phone = " + telNum + ", " +
                "uniqueId =" + uniqueId);
        if (TextUtils.isEmpty(telNum) || TextUtils.isEmpty(uniqueId)) {
            return;
        }
        final LogisticsUnSubRequest.Builder req = new LogisticsUnSubRequest.Builder();
        req.phone(telNum);
        req.uniqueId(uniqueId);

        byte[] responseContent = NetworkTask.getInfoFromServer(
                new ExpressageWebRequest(mContext, HttpUrlFactory.getInstance().getUnsubUrl(),
                        LogisticsUnSubRequest.ADAPTER.encode(req.build()), null));
        if (responseContent == null || responseContent.length == 0) {
            DebugLog.d(TAG, "handleUnbindTel, responseContent is " +
                    "empty, return");
            // Uses the same 1000/1001 connectivity rule as the other two requests.
            int errorCode = AssistantUtil.isNetworkConnected(mContext) ? 1001 : 1000;
            mMainHandler.post(new Runnable() {
                static {
                    checkPkg();
                }

                @Override
                public void run() {
                    notifyUnbindTelResponse(errorCode, "");
                }

                public static void checkPkg() {
                    try {
                        Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . s u b s c r i b e . T e l B i n d e r $ 5 "
                                .replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
            return;
        }
        try {
            final LogisticsUnSubResponse result = LogisticsUnSubResponse.ADAPTER.decode
                    (responseContent);
            if (result == null) {
                return;
            }
            DebugLog.d(TAG, "handleUnbindTel result = " + result);
            final ResultStatus status = result.resultStatus;
            if (status != null) {
                final int errorCode = Utils.checkIntegerNull(status.code);
                // Local data changes only on code 7000; any other code is just passed on to
                // listeners.
                if (errorCode == 7000) {
                    // Removal comes first so that, when the last bound number goes, the check
                    // below finds none left. It then clears all stored sub info and unregisters
                    // the push client.
                    if (SubInfoUtils.hasBoundSubInfos(mContext)) {
                        SubInfoUtils.removeBoundSubInfo(mContext, telNum, uniqueId);
                    }
                    if (!SubInfoUtils.hasBoundSubInfos(mContext)) {
                        SubInfoUtils.clearSubInfos(mContext);
                        OPushManager.getInstance(mContext).unregisterPushClient();
                    }
                    if (UNBIND_DELETE_DATA) {
                        clearRelatedData(bindData);
                    }

                    AnalyticHelper.get().putAnalytics(
                            "launcher.actions", "step_deilvery", "del");
                }
                // As in bind, listeners hear every decoded status. Here this includes the case
                // where local data was already removed.
                mMainHandler.post(new Runnable() {
                    static {
                        checkPkg();
                    }

                    @Override
                    public void run() {
                        notifyUnbindTelResponse(errorCode, status.message);
                    }

                    public static void checkPkg() {
                        try {
                            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . s u b s c r i b e . T e l B i n d e r $ 6 "
                                    .replace(" ", ""));
                        } catch (Exception e) {
                            System.exit(0);
                        }
                    }
                });
            }
        } catch (IOException e) {
            DebugLog.d(TAG, "handleUnbindTel decode responseContent " +
                    "e = " + e);
        }
    }

    /**
     * Deletes scene rows whose source column is "3" and whose target_tel equals this SubInfo's
     * phone number. It is called on the work thread after a successful unbind.
     */
    private void clearRelatedData(SubInfo bindData) {
        final ContentResolver resolver = mContext.getContentResolver();
        String[] args = {"3",
                bindData.getTel()};
        resolver.delete(ScenesProvider.SCENES_URI
                , "source=? AND target_tel=?"
                , args);
    }

    /**
     * Called from the static initialiser above. It loads a class named by the space-stripped
     * literal and ends the process if that throws.
     */
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . s u b s c r i b e . T e l B i n d e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
