/*
 * Connects a host view to a remote assistant service over Binder, using a main-side handler and a
 * worker HandlerThread. The constructor starts the worker and first asks the remote package to
 * stop itself. Binding starts later, through MSG_BIND_SERVICE retries on the main handler. The
 * service pushes card bundles through a callback stub. The worker parses each bundle into
 * mAssistantCardResultMap and posts a copy of that map to the main handler for AssistantHostView.
 * Pause flags hold or drop those posts, and the resume methods re-send the cached map when a post
 * was dropped. When the binder dies, the interface is cleared and a rebind is scheduled.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.server;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import net.ixlalor.launcher.quickpage.assistantscreen.base.data.AssistantCardResult;
import net.ixlalor.launcher.quickpage.assistantscreen.base.ui.AssistantHostView;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.StaticHandler;

public class AssistantServiceProxy {
    private static final String ASSISTANT_SERVICE_ACTION = "coloros.intent.action.assistantscreen.server";
    private static final String ASSISTANT_SERVICE_PACKAGE_NAME = "com.coloros.assistantscreen";
    /**
     * Delay in ms between asking the remote service to stop after a parse failure and killing this
     * process.
     */
    private static final int DELAY_TO_RESTART_SELF = 2000;
    /**
     * Upper bound on consecutive bind attempts before the MSG_BIND_SERVICE retry chain stops;
     * reset on connect, resumeAllCards and stopAssistantService.
     */
    private static final int MAX_ATTEMPTS_TO_BIND_AST_SERVICE = 30;
    private static final int MAX_RETRY_DELAY_TIME = 500;
    /**
     * Codes in the 1000s are handled by handleMainMsg and codes in the 2000s by handleWorkMsg;
     * each handler ignores codes it does not expect.
     */
    private static final int MSG_ADD_ASSISTRESULT = 1001;
    private static final int MSG_ADD_CARDCONFIG = 2001;
    private static final int MSG_BIND_SERVICE = 1005;
    private static final int MSG_CHECK_GUIDER = 1004;
    private static final int MSG_CHECK_NEED_START_SERVICE = 2003;
    private static final int MSG_DELETE_ASSISTRESULT = 1002;
    private static final int MSG_GET_RESULT_CACHE = 2002;
    private static final int MSG_KILL_LAUNCHER = 2004;
    private static final int MSG_PARSE_DATA = 2000;
    private static final int MSG_REQUEST_DATA = 1006;
    private static final int MSG_SERVICE_BINDED_DIED = 1007;
    private static final int MSG_UPDATE_ASSISTRESULT = 1003;
    private static final String TAG = "AssistantServiceProxy";
    /**
     * Coalescing window and post delay, in ms, for MSG_UPDATE_ASSISTRESULT posted from parseData.
     */
    private static final int UPDATE_ASSISTANT_CARD_DATA_DELAY = 180;
    private AssistantHostView mAssistantHostView;
    /**
     * Set when a pending view update was removed during a pause, so the next resume re-sends the
     * cached map instead of losing it.
     */
    private boolean mHasGiveupMsg;
    private HandlerThread mWorkThread;
    private IAssistantService mIAssistantService;
    /**
     * While true, parseData blocks the worker thread on mUpdateLock before posting an update.
     */
    private boolean mIsUpdatePause;
    /**
     * Only read by init, which tells the service whether cards start active.
     */
    private boolean mIsViewPause;
    private Handler mMainHandler;
    private ServiceConnection mServiceConnection;
    private Handler mWorkHandler;
    private int mBindAstServiceAttempts = 0;
    private Context mContext;
    /**
     * Only touched from worker-thread paths (parseData, parseCardConfig, getResultCache); the main
     * thread only ever receives copies.
     */
    private HashMap<String, AssistantCardResult> mAssistantCardResultMap = new HashMap<>();
    private Object mUpdateLock = new Object();
    /**
     * Start time of the current coalescing window; 0 means no window is open, and handleMainMsg
     * resets it when an update is delivered.
     */
    private long mSendUpdateMsgTime = 0;

    static {
        checkPkg();
    }

    /**
     * The worker thread and its handler exist before any message is sent. The first worker task
     * asks the remote service to stop itself. No bind happens here; binding is triggered later by
     * resumeAllCards, checkRemoteGuider or binder death.
     */
    public AssistantServiceProxy(Context context) {
        this.mContext = context;
        this.mMainHandler = new MainHandler(this);
        if (this.mWorkThread == null) {
            this.mWorkThread = new HandlerThread(TAG);
            this.mWorkThread.start();
            this.mWorkHandler = new WorkHandler(this, this.mWorkThread.getLooper());
        }
        this.mWorkHandler.sendEmptyMessage(MSG_CHECK_NEED_START_SERVICE);
    }

    /**
     * Runs on the worker looper; each branch returns after one task, and unknown codes are
     * ignored.
     */
    public void handleWorkMsg(Message msg) {
        switch (msg.what) {
            case MSG_PARSE_DATA:
                DebugLog.d(TAG, "MSG_PARSE_DATA parseData");
                parseData(msg.getData(), true);
                return;
            case MSG_ADD_CARDCONFIG:
                // A card-config message whose obj is not a List is dropped without effect.
                if (msg.obj instanceof List) {
                    parseCardConfig((List) msg.obj);
                    return;
                }
                return;
            case MSG_GET_RESULT_CACHE:
                getResultCache();
                return;
            case MSG_CHECK_NEED_START_SERVICE:
                handleCheckNeedStartService();
                return;
            case MSG_KILL_LAUNCHER:
                killSelf();
                return;
            default:
                return;
        }
    }

    /**
     * Messages whose obj is a HashMap are treated as view updates and all others as control
     * messages. A HashMap carrying a control code, or a control code with another obj, falls to a
     * default and is dropped.
     */
    public void handleMainMsg(Message msg) {
        int what = msg.what;
        if (msg.obj instanceof HashMap) {
            switch (what) {
                case MSG_ADD_ASSISTRESULT:
                    updateAssistantView((HashMap) msg.obj);
                    return;
                case MSG_DELETE_ASSISTRESULT:
                    updateAssistantView((HashMap) msg.obj);
                    return;
                case MSG_UPDATE_ASSISTRESULT:
                    // Closes the coalescing window so the next parseData starts a new one.
                    this.mSendUpdateMsgTime = 0;
                    updateAssistantView((HashMap) msg.obj);
                    return;
                default:
                    return;
            }
        } else {
            switch (what) {
                case MSG_CHECK_GUIDER:
                    checkIfCheckedWithGuider(msg.arg1 == 1);
                    return;
                case MSG_BIND_SERVICE:
                    DebugLog.d(TAG, "MSG_BIND_SERVICE");
                    startAssistantService();
                    return;
                case MSG_REQUEST_DATA:
                    DebugLog.d(TAG, "MSG_REQUEST_DATA");
                    resumeAllCards();
                    return;
                case MSG_SERVICE_BINDED_DIED:
                    handleBinderDied();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The check always ends in a stop request to the remote service; no condition is evaluated.
     */
    private void handleCheckNeedStartService() {
        DebugLog.d(TAG, "handleCheckNeedStartService");
        killAssistantService();
    }

    /**
     * Ends this whole process; reached only through MSG_KILL_LAUNCHER, scheduled after a parse
     * exception.
     */
    private void killSelf() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Asks the remote package to stop by starting its service with an "action" extra rather than
     * binding to it.
     */
    private void killAssistantService() {
        Intent killSelfIntent = new Intent(ASSISTANT_SERVICE_ACTION);
        killSelfIntent.setPackage(ASSISTANT_SERVICE_PACKAGE_NAME);
        killSelfIntent.putExtra("action", "assistantscreen.killself");
        this.mContext.startService(killSelfIntent);
    }

    /**
     * Parses each bundle without scheduling a delayed update, then posts one immediate
     * MSG_ADD_ASSISTRESULT with a snapshot of the map. A null list posts nothing; an empty list
     * still posts the current map.
     */
    private void parseCardConfig(List<Bundle> cardList) {
        if (cardList != null) {
            for (Bundle moduleBundle : cardList) {
                DebugLog.d(TAG, "support module = " + moduleBundle);
                parseData(moduleBundle, false);
            }
            this.mMainHandler.obtainMessage(MSG_ADD_ASSISTRESULT, new HashMap(this.mAssistantCardResultMap)).sendToTarget();
        }
    }

    /**
     * Expects "assistcards" to hold card keys; for each key K it reads a string under K +
     * "_action" and a Parcelable under K. A key with an empty action or a null Parcelable is
     * skipped, and its earlier entry stays in the map. A null bundle, a pending kill, or an empty
     * key array returns without posting any update, because the early return skips the needUpdate
     * block.
     */
    private void parseData(Bundle newData, boolean needUpdate) {
        if (newData == null) {
            DebugLog.w(TAG, "parseData,newData is null ,return it.");
        } else if (this.mWorkHandler.hasMessages(MSG_KILL_LAUNCHER)) {
            DebugLog.w(TAG, "parseData,Attempt to kill assistantscreen and launcher,do not parse now.");
        } else {
            try {
                // Lets the bundle find this app's Parcelable classes when getParcelable unmarshals
                // the entries.
                newData.setClassLoader(this.mContext.getClassLoader());
                String[] cardTypeKeys = newData.getStringArray("assistcards");
                if (cardTypeKeys == null || cardTypeKeys.length == 0) {
                    DebugLog.w(TAG, "parseData,modules is null ,return it.");
                    return;
                }
                for (String cardTypeKey : cardTypeKeys) {
                    String action = newData.getString(cardTypeKey + "_action");
                    if (TextUtils.isEmpty(action)) {
                        DebugLog.w(TAG, "parseData,action is null,skip it.");
                    } else {
                        Parcelable assistantCardResultParcel = newData.getParcelable(cardTypeKey);
                        if (assistantCardResultParcel != null) {
                            if (this.mAssistantCardResultMap.keySet().contains(cardTypeKey)) {
                                this.mAssistantCardResultMap.remove(cardTypeKey);
                            }
                            // The result is rebuilt through a Parcel so the stored object is this
                            // process's own AssistantCardResult, whatever class the bundle
                            // delivered.
                            Parcel parcel = Parcel.obtain();
                            assistantCardResultParcel.writeToParcel(parcel, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                            // Rewinds to the start so the CREATOR reads the bytes just written;
                            // recycle then returns the parcel to the pool.
                            parcel.setDataPosition(0);
                            AssistantCardResult assistantCardResult = AssistantCardResult.CREATOR.createFromParcel(parcel);
                            parcel.recycle();
                            assistantCardResult.setCardTypeKey(cardTypeKey);
                            assistantCardResult.setAction(action);
                            // The weight is read from one bundle-level key, so every card parsed
                            // from the same bundle gets the same weight, defaulting to 0.
                            assistantCardResult.setCardWeight(newData.getInt("assistcards_sort_weight", 0));
                            this.mAssistantCardResultMap.put(cardTypeKey, assistantCardResult);
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse exception requests a remote stop and schedules a kill of this process
                // 2000 ms later. The hasMessages check keeps a second failure from scheduling
                // another kill. The catch does not return, so an update may still be posted below.
                if (!this.mWorkHandler.hasMessages(MSG_KILL_LAUNCHER)) {
                    killAssistantService();
                    this.mWorkHandler.sendEmptyMessageDelayed(MSG_KILL_LAUNCHER, DELAY_TO_RESTART_SELF);
                }
                e.printStackTrace();
            }
            if (needUpdate) {
                synchronized (this.mUpdateLock) {
                    // Blocks this worker thread, and every worker message queued behind it, until
                    // resumeUpdate clears the flag and calls notifyAll. Interrupts are swallowed,
                    // and the loop rechecks the flag.
                    while (this.mIsUpdatePause) {
                        DebugLog.w(TAG, "is pause now.");
                        try {
                            this.mUpdateLock.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
                // Example: a parse at t=1000 opens a window and posts for 1180. A parse at 1100 is
                // 100 < 180 into the window, so it replaces that post with one for 1280. A parse
                // at 1250 is 250 ms in, removes nothing and adds a post for 1430.
                if (this.mSendUpdateMsgTime == 0) {
                    this.mSendUpdateMsgTime = SystemClock.elapsedRealtime();
                }
                if (SystemClock.elapsedRealtime() - this.mSendUpdateMsgTime < UPDATE_ASSISTANT_CARD_DATA_DELAY) {
                    this.mMainHandler.removeMessages(MSG_UPDATE_ASSISTRESULT);
                }
                // A copy is posted so the main thread reads a fixed snapshot while the worker
                // keeps changing the map.
                this.mMainHandler.sendMessageDelayed(this.mMainHandler.obtainMessage(MSG_UPDATE_ASSISTRESULT, new HashMap(this.mAssistantCardResultMap)), UPDATE_ASSISTANT_CARD_DATA_DELAY);
            }
        }
    }

    /**
     * Sends the current snapshot at once; used by the resume methods when an update was dropped
     * during a pause.
     */
    private void getResultCache() {
        this.mMainHandler.obtainMessage(MSG_UPDATE_ASSISTRESULT, new HashMap(this.mAssistantCardResultMap)).sendToTarget();
    }

    /**
     * No-op while no host view is set.
     */
    private void updateAssistantView(HashMap<String, AssistantCardResult> mAstResultMap) {
        if (this.mAssistantHostView != null) {
            this.mAssistantHostView.updateHomeView(mAstResultMap);
        }
    }

    /**
     * Runs on the main handler. Each attempt that is not yet bound, and is under 30 attempts,
     * binds and schedules another MSG_BIND_SERVICE 500 ms later. The chain stops once the
     * interface is set or the limit is reached. A service that never connects gets 30 binds over
     * about 15 s.
     */
    private void startAssistantService() {
        boolean needReconnectService = false;
        boolean bound = this.mIAssistantService != null;
        if (!bound && this.mBindAstServiceAttempts < MAX_ATTEMPTS_TO_BIND_AST_SERVICE) {
            needReconnectService = true;
        }
        DebugLog.i(TAG, "startAssistantService, bound = " + bound + ",mBindAstServiceAttempts=" + this.mBindAstServiceAttempts);
        if (needReconnectService) {
            if (this.mServiceConnection == null) {
                this.mServiceConnection = new AssistantServiceConnection();
            }
            DebugLog.i(TAG, "startAssistantService, now start service ");
            Intent intent = new Intent(ASSISTANT_SERVICE_ACTION);
            intent.setPackage(ASSISTANT_SERVICE_PACKAGE_NAME);
            try {
                // Counted before binding, so attempts that throw also count toward the limit.
                this.mBindAstServiceAttempts++;
                this.mContext.bindService(intent, this.mServiceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                DebugLog.d(TAG, "startAssistantService, start error, reason = " + e);
                // Dropping the connection makes the next attempt build a fresh one; the retry
                // below is still scheduled.
                this.mServiceConnection = null;
                this.mIAssistantService = null;
            }
            this.mMainHandler.sendEmptyMessageDelayed(MSG_BIND_SERVICE, MAX_RETRY_DELAY_TIME);
        }
    }

    /**
     * Clears the view pause and re-sends the cache if an update was dropped meanwhile. It resets
     * the attempt counter, giving a fresh 30 tries. When unbound, it schedules a bind in 500 ms
     * instead of forwarding the resume. Remote errors are only logged.
     */
    public void resumeAllCards() {
        this.mIsViewPause = false;
        if (this.mHasGiveupMsg) {
            this.mWorkHandler.sendEmptyMessage(MSG_GET_RESULT_CACHE);
        }
        this.mHasGiveupMsg = false;
        this.mBindAstServiceAttempts = 0;
        if (this.mIAssistantService != null) {
            try {
                this.mIAssistantService.resumeAllCards();
                return;
            } catch (Exception e) {
                DebugLog.w(TAG, "resumeAllCards, exception = " + e);
                return;
            }
        } else {
            this.mMainHandler.sendEmptyMessageDelayed(MSG_BIND_SERVICE, MAX_RETRY_DELAY_TIME);
        }
    }

    /**
     * Removes a pending view update and records that it was dropped, so resumeAllCards can re-send
     * the cache. Unlike pauseUpdate, this does not make parseData block.
     */
    public void pauseAllCards() {
        this.mIsViewPause = true;
        if (this.mMainHandler.hasMessages(MSG_UPDATE_ASSISTRESULT)) {
            this.mHasGiveupMsg = true;
            this.mMainHandler.removeMessages(MSG_UPDATE_ASSISTRESULT);
        }
        if (this.mIAssistantService != null) {
            try {
                this.mIAssistantService.pauseAllCards();
            } catch (Exception e) {
                DebugLog.w(TAG, "pauseAllCards, exception = " + e);
            }
        }
    }

    /**
     * Drops any pending view update without setting mHasGiveupMsg, so no resume re-sends it.
     */
    public void destoryAllCards() {
        this.mMainHandler.removeMessages(MSG_UPDATE_ASSISTRESULT);
        if (this.mIAssistantService != null) {
            try {
                this.mIAssistantService.destoryAllCards();
            } catch (Exception e) {
                DebugLog.w(TAG, "destoryAllCards, exception = " + e);
            }
        }
    }

    /**
     * Passes whether the view is currently unpaused; does nothing while unbound.
     */
    public void init() {
        if (this.mIAssistantService != null) {
            try {
                this.mIAssistantService.init(!this.mIsViewPause);
            } catch (Exception e) {
                DebugLog.w(TAG, "init, exception = " + e);
            }
        }
    }

    /**
     * Only ever set to true here, so after a stop, any later onServiceConnected is ignored for the
     * life of this object.
     */
    private boolean mIsStopFlag = false;
    /**
     * Cancels pending main-handler control messages, but not queued view updates. It stops the
     * worker looper, detaches the death link before unbinding, and clears the binding state.
     */
    public void stopAssistantService() {
        DebugLog.i(TAG, "stopAssistantService");
        mIsStopFlag = true;
        this.mMainHandler.removeMessages(MSG_BIND_SERVICE);
        this.mMainHandler.removeMessages(MSG_REQUEST_DATA);
        this.mMainHandler.removeMessages(MSG_SERVICE_BINDED_DIED);
        this.mMainHandler.removeMessages(MSG_CHECK_GUIDER);
        // Quitting the looper discards queued worker messages, including a scheduled kill or
        // unparsed data.
        this.mWorkThread.quit();
        if (this.mIAssistantService != null) {
            this.mIAssistantService.asBinder().unlinkToDeath(this.mDeathRecipient, 0);
        }
        if (this.mServiceConnection != null) {
            this.mContext.unbindService(this.mServiceConnection);
        }
        this.mServiceConnection = null;
        this.mIAssistantService = null;
        this.mBindAstServiceAttempts = 0;
    }

    /**
     * Only clears the interface; binderDied schedules the rebind separately.
     */
    private void handleBinderDied() {
        DebugLog.w(TAG, "handleBinderDied");
        if (this.mIAssistantService != null) {
            this.mIAssistantService.asBinder().unlinkToDeath(this.mDeathRecipient, 0);
            this.mIAssistantService = null;
        }
    }

    /**
     * Returns 1 when the remote reports the guider was checked and 0 when it was not. It returns
     * -1 both on a remote error and when unbound. When no connection object exists, a bind is
     * requested immediately.
     */
    public int checkRemoteGuider() {
        if (this.mIAssistantService != null) {
            try {
                boolean checked = this.mIAssistantService.hasCheckedWithGuider();
                DebugLog.d(TAG, "checkRemoteGuider checked = " + checked);
                return checked ? 1 : 0;
            } catch (Exception e) {
                DebugLog.w(TAG, "checkRemoteGuider, exception = " + e);
                return -1;
            }
        } else {
            if (this.mServiceConnection == null) {
                this.mMainHandler.sendEmptyMessage(MSG_BIND_SERVICE);
            }
            DebugLog.d(TAG, "checkRemoteGuider mIAssistantService is null");
            return -1;
        }
    }

    /**
     * Ignored while unbound; otherwise shows the home view when checked and the auth view when
     * not.
     */
    private void checkIfCheckedWithGuider(boolean checked) {
        if (this.mIAssistantService != null) {
            DebugLog.d(TAG, "checkIfCheckedWithGuider checked= " + checked);
            if (checked) {
                if (this.mAssistantHostView != null) {
                    this.mAssistantHostView.showHomeView();
                }
            } else if (this.mAssistantHostView != null) {
                this.mAssistantHostView.showAuthView();
            }
        }
    }

    /**
     * Forwarded to the service; silently dropped while unbound, and remote errors are only logged.
     */
    public void call(String type, String action, Bundle bundle) {
        if (this.mIAssistantService != null) {
            try {
                this.mIAssistantService.call(type, action, bundle);
            } catch (Exception e) {
                DebugLog.w(TAG, "call, exception = " + e);
            }
        }
    }

    /**
     * The flag is cleared before notifyAll under the lock, so the woken wait loop in parseData
     * sees false and proceeds. A dropped update is re-sent from the cache.
     */
    public void resumeUpdate() {
        this.mIsUpdatePause = false;
        if (this.mHasGiveupMsg) {
            this.mWorkHandler.sendEmptyMessage(MSG_GET_RESULT_CACHE);
        }
        this.mHasGiveupMsg = false;
        synchronized (this.mUpdateLock) {
            this.mUpdateLock.notifyAll();
        }
    }

    /**
     * From now on, parseData with needUpdate blocks the worker. A pending update is removed and
     * recorded as dropped.
     */
    public void pauseUpdate() {
        this.mIsUpdatePause = true;
        if (this.mMainHandler.hasMessages(MSG_UPDATE_ASSISTRESULT)) {
            this.mHasGiveupMsg = true;
            this.mMainHandler.removeMessages(MSG_UPDATE_ASSISTRESULT);
        }
    }

    /**
     * Looks up a class whose name is the literal with all spaces removed. Any exception from the
     * lookup ends the JVM with status 0. Each nested type runs its own copy from a static
     * initializer, once per class load.
     */
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t S e r v i c e P r o x y "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Receives bind results. It registers the callback and the death link on connect and clears
     * the interface on disconnect.
     */
    private class AssistantServiceConnection implements ServiceConnection {
        static {
            checkPkg();
        }

        private AssistantServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            DebugLog.i(AssistantServiceProxy.TAG, "onServiceConnected");
            // A connection arriving after stopAssistantService is ignored, so no callback is
            // registered on a stopped proxy.
            if (mIsStopFlag) {
                DebugLog.w(AssistantServiceProxy.TAG, "onServiceConnected but proxy isStop!");
                return;
            }
            try {
                AssistantServiceProxy.this.mIAssistantService = IAssistantService.Stub.asInterface(iBinder);
                // Success resets the retry counter, and the non-null interface makes any queued
                // MSG_BIND_SERVICE a no-op.
                AssistantServiceProxy.this.mBindAstServiceAttempts = 0;
                AssistantServiceProxy.this.mIAssistantService.addCallBack(mContext.getApplicationContext().getPackageName(), AssistantServiceProxy.this.mAssistantServiceCallBack);
                AssistantServiceProxy.this.mIAssistantService.asBinder().linkToDeath(AssistantServiceProxy.this.mDeathRecipient, 0);
                // The guider state is fetched only when the host view is attached to a window; it
                // travels as arg1 (1 = checked).
                if (AssistantServiceProxy.this.mAssistantHostView != null && AssistantServiceProxy.this.mAssistantHostView.isAttachedToWindow()) {
                    AssistantServiceProxy.this.mMainHandler.obtainMessage(MSG_CHECK_GUIDER, AssistantServiceProxy.this.mIAssistantService.hasCheckedWithGuider() ? 1 : 0, 0).sendToTarget();
                }
            } catch (Exception e) {
                DebugLog.w(AssistantServiceProxy.TAG, "the service may has same problem, e = " + e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            DebugLog.i(AssistantServiceProxy.TAG, "onServiceDisconnected, will restart the service");
            AssistantServiceProxy.this.mIAssistantService = null;
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t S e r v i c e P r o x y $ A s s i s t a n t S e r v i c e C o n n e c t i o n "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Dispatches worker-looper messages to handleWorkMsg on the proxy passed to StaticHandler.
     */
    private static class WorkHandler extends StaticHandler<AssistantServiceProxy> {
        static {
            checkPkg();
        }

        public WorkHandler(AssistantServiceProxy original, Looper looper) {
            super(original, looper);
        }

        @Override
        protected void handleMessage(Message msg, AssistantServiceProxy original) {
            original.handleWorkMsg(msg);
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t S e r v i c e P r o x y $ W o r k H a n d l e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Dispatches its messages to handleMainMsg; built without an explicit looper.
     */
    private static class MainHandler extends StaticHandler<AssistantServiceProxy> {
        static {
            checkPkg();
        }

        public MainHandler(AssistantServiceProxy original) {
            super(original);
        }

        @Override
        protected void handleMessage(Message msg, AssistantServiceProxy original) {
            original.handleMainMsg(msg);
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t S e r v i c e P r o x y $ M a i n H a n d l e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Clears the interface first and then schedules a bind 500 ms later. If the order were
     * reversed, startAssistantService would still see a bound interface and do nothing.
     */
    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        static {
            checkPkg();
        }

        @Override
        public void binderDied() {
            AssistantServiceProxy.this.mMainHandler.sendEmptyMessage(MSG_SERVICE_BINDED_DIED);
            AssistantServiceProxy.this.mMainHandler.sendEmptyMessageDelayed(MSG_BIND_SERVICE, MAX_RETRY_DELAY_TIME);
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t S e r v i c e P r o x y $ 2 "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };
    /**
     * Called by the remote service on binder threads; each method only posts to a handler, so
     * parsing and view work stay off those threads.
     */
    private IAssistantServiceCallBack mAssistantServiceCallBack = new IAssistantServiceCallBack.Stub() {
        static {
            checkPkg();
        }

        @Override
        public void dataChange(Bundle bundle) throws RemoteException {
            // Each data change becomes its own MSG_PARSE_DATA, and they are parsed in arrival
            // order on the worker.
            Message msg = Message.obtain(AssistantServiceProxy.this.mWorkHandler, MSG_PARSE_DATA);
            msg.setData(bundle);
            AssistantServiceProxy.this.mWorkHandler.sendMessage(msg);
        }

        @Override
        public void cardInitList(List<Bundle> cardList) throws RemoteException {
            DebugLog.d(AssistantServiceProxy.TAG, "cardListChange cardList = " + cardList);
            // A new card list is dropped while an earlier one is still queued, so the queued list
            // wins.
            if (!AssistantServiceProxy.this.mWorkHandler.hasMessages(MSG_ADD_CARDCONFIG)) {
                Message msg = Message.obtain(AssistantServiceProxy.this.mWorkHandler, MSG_ADD_CARDCONFIG);
                msg.obj = cardList;
                AssistantServiceProxy.this.mWorkHandler.sendMessage(msg);
            }
        }

        @Override
        public void guiderStatusChanged(boolean isChecked) throws RemoteException {
            AssistantServiceProxy.this.mMainHandler.obtainMessage(MSG_CHECK_GUIDER, isChecked ? 1 : 0, 0).sendToTarget();
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t S e r v i c e P r o x y $ 1 "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };
}
