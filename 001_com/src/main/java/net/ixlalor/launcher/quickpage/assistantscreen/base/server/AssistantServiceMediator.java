/*
 * Coordinates the assistant card suppliers for client processes. A lazily created singleton keeps
 * running suppliers keyed by card key and remote callbacks keyed by process name. Lifecycle
 * requests (first init, config change, remove, resume, pause, destroy) are turned into messages on
 * one handler, so they are processed one at a time. Results come back from SchedulerExecutor
 * through a TaskStateListener. When the executor's init task ends, the config and privacy managers
 * are set up on a background HandlerThread and MSG_INIT_ALL_CARD is posted; later task results are
 * stamped with their card weight and broadcast to every callback. Every lifecycle handler except
 * the first card init stays gated by canHandleCards, which needs both the guider-check flag and a
 * completed first card init.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.ixlalor.launcher.quickpage.assistantscreen.base.data.AssistantCardResult;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.AssistantCardTitle;
import net.ixlalor.launcher.quickpage.assistantscreen.base.server.config.AssistantConfigManager;
import net.ixlalor.launcher.quickpage.assistantscreen.base.server.config.PrefUtil;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.CardVisibilityUtil;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.StaticHandler;

class AssistantServiceMediator {

    private static final String TAG = "AssistantServiceMediator";

    private static final String ASYNC_MEDIATOR_THREAD_NAME = "async_mediator_thread";

    /**
     * Message codes for MediatorHandler and handleMainMessage; handleAsyncMessage acts on none of
     * them.
     */
    private static final int MSG_INIT_ALL_CARD = 1;
    private static final int MSG_REMOVE_CARD = 2;
    private static final int MSG_CONFIG_CHANGE = 3;

    private static final int MSG_CARDS_RESUME = 4;
    private static final int MSG_CARDS_PAUSE = 5;
    private static final int MSG_CARDS_DESTORY = 6;

    /**
     * Volatile, so the double-checked locking in getInstance never sees a partly built instance.
     */
    private static volatile AssistantServiceMediator sInstance;

    static {
        // Runs when the class is loaded, so the process exits before any instance can exist if the
        // check fails.
        checkPkg();
    }

    private Context mContext;
    /**
     * Plain HashMap keyed by process name: a second addCallBack with the same name replaces the
     * earlier callback. Dead callbacks are only logged by the notify methods and are never removed
     * here.
     */
    private Map<String, IAssistantServiceCallBack> mCallBackMaps = new HashMap<>();
    private SchedulerExecutor mSchedulerExecutor;

    private Handler mMainHandler;

    /**
     * Concurrent map because call and the config listener read it outside the handler that adds
     * and removes entries; its iterators also support iterator.remove, which the removal loops
     * use.
     */
    private Map<String, AssistantSupplier> mRunningSuppliers = new ConcurrentHashMap<>();

    private AssistantExtendServiceManager mAssistantExtendManager;

    /**
     * Overwritten from PrefUtil in the constructor before anything reads it. Later it is updated
     * only by mAuthPrefsListener.
     */
    private boolean mHasCheckedWithGuider = true;

    /**
     * Set true by the first handleInitAllCard and never cleared in this class; together with the
     * guider flag it opens canHandleCards.
     */
    private boolean mHasInitCards = false;

    /**
     * Written by init, resumeAllCards and pauseAllCards on the caller's thread, and read by
     * handleInitAllCard on the handler, so it needs atomic visibility.
     */
    private AtomicBoolean mIsPause = new AtomicBoolean(false);

    private AssistantConfigManager mConfigManager;

    private Handler mAsyncHandler;
    private AlertDialog mSauDialog;
    /**
     * Elapsed-realtime time of the last post of mCheckSauUpgrade. It starts at 0, so the first
     * resume after boot-relative time passes the interval posts immediately.
     */
    private long mLastCheckSauTime;

    /**
     * Registered by the constructor only when the guider check was not yet done. It reacts only to
     * the "has_checked_with_guider" key.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mAuthPrefsListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                static {
                    checkPkg();
                }

                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    DebugLog.d(TAG,"onSharedPreferenceChanged key="+key);
                    if ("has_checked_with_guider".equals(key)) {
                        // The value is re-read through PrefUtil rather than from the changed
                        // SharedPreferences, then broadcast to every callback.
                        mHasCheckedWithGuider =
                                PrefUtil.getInstance(mContext).hasCheckedWithGuider();
                        DebugLog.d(TAG,"onSharedPreferenceChanged mhasCheckedWithGuider="+mHasCheckedWithGuider);
                        notifyGuiderStatusChanged(mHasCheckedWithGuider);
                        // mAssistantExtendManager stays null until manageExtendService runs, so
                        // the extend service is started here only if that came first.
                        if (mHasCheckedWithGuider && mAssistantExtendManager != null) {
                            mAssistantExtendManager.initAssistant();
                        }
                    }
                }

                // Same check as the outer checkPkg, applied to this listener's own class name; it
                // runs from the static block when the class is loaded.
                public static void checkPkg() {
                    try {
                        Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t S e r v i c e M e d i a t o r $ 1 "
                                .replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            };

    /**
     * Bound to the looper of the background thread built in initAsyncMediatorHandler. Runnables
     * posted to mAsyncHandler run there, and its messages go to handleAsyncMessage.
     */
    private static class ASyncMediatorHandler extends StaticHandler<AssistantServiceMediator> {
        static {
            checkPkg();
        }

        public ASyncMediatorHandler(AssistantServiceMediator owner, Looper looper) {
            super(owner, looper);
        }

        @Override
        protected void handleMessage(Message msg, AssistantServiceMediator owner) {
            owner.handleAsyncMessage(msg);
            super.handleMessage(msg, owner);
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t S e r v i c e M e d i a t o r $ A S y n c M e d i a t o r H a n d l e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Built with the single-argument StaticHandler constructor; every MSG_ code is handled
     * serially through it by handleMainMessage.
     */
    private static class MediatorHandler extends StaticHandler<AssistantServiceMediator> {
        static {
            checkPkg();
        }

        public MediatorHandler(AssistantServiceMediator owner) {
            super(owner);
        }

        @Override
        protected void handleMessage(Message msg, AssistantServiceMediator owner) {
            owner.handleMainMessage(msg);
            super.handleMessage(msg, owner);
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t S e r v i c e M e d i a t o r $ M e d i a t o r H a n d l e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    // Represents that privacy permission changes
    PrivacyManager.OnPrivacyChangeListener mPrivacyChangeListener =
            new PrivacyManager.OnPrivacyChangeListener() {
                static {
                    checkPkg();
                }

                @Override
                public void onProvicyChanged(ArrayList<String> suppliers) {
                    notifyPrivacyChanged(suppliers);
                }

                public static void checkPkg() {
                    try {
                        Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t S e r v i c e M e d i a t o r $ 3 "
                                .replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            };

    /**
     * Posted to the async handler at most once per CHECK_SAU_INTERVAL by handleResumeAllCards and
     * removed by dismissSauDialog. Its body only logs and reads the context.
     */
    Runnable mCheckSauUpgrade = new Runnable() {
        static {
            checkPkg();
        }

        @Override
        public void run() {
            DebugLog.d(TAG,"mCheckSauUpgrade!");
            Context context = mContext;
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t S e r v i c e M e d i a t o r $ 4 "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    /**
     * Receives every finished SchedulerExecutor request. The init action sets up shared managers,
     * and all other actions publish their result bundle.
     */
    private TaskStateListener mSchedulerTaskListener =
            new TaskStateListener() {
                static {
                    checkPkg();
                }

                @Override
                public void onTaskStart(SchedulerExecutor.Request request) {
                    //do nothing
                }

                @Override
                public void onTaskEnd(SchedulerExecutor.Request request, Bundle bundle) {
                    if (request.action == SchedulerExecutor.Request.INIT_ACTION) {
                        // The async handler is handed to the config and privacy managers before
                        // MSG_INIT_ALL_CARD is sent. Card setup on the main handler can therefore
                        // use managers that are already wired.
                        AssistantConfigManager.getInstance(mContext)
                                .initAsynHandler(mAsyncHandler);
                        PrivacyManager privacyManager = PrivacyManager.getInstance();

                        privacyManager.init(mContext, mAsyncHandler);
                        privacyManager.registPrivacyChangeListener(mPrivacyChangeListener);
                        mMainHandler.sendEmptyMessage(MSG_INIT_ALL_CARD);
                        // The init task's own bundle is never broadcast; only the card list built
                        // by handleInitAllCard is.
                        return;
                    }
                    // A null bundle means the task has nothing to publish.
                    if (bundle == null) {
                        return;
                    }

                    // A result whose key is no longer running, for example one removed by
                    // handleRemoveCard while its task was queued, is dropped so the card is not
                    // republished.
                    if (mRunningSuppliers.containsKey(request.key)) {
                        bundle.putInt("assistcards_sort_weight", getConfigManager().getCardWeight(request.key));
                        //Except the action is init, other actions will deliver the result to publish cards.
                        notifyDataChange(bundle);
                    } else {
                        DebugLog.w(TAG, "mRunningSuppliers not contains key : " + request.key);
                    }
                }

                public static void checkPkg() {
                    try {
                        Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t S e r v i c e M e d i a t o r $ 2 "
                                .replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            };

    /**
     * The context is the application context passed by getInstance. Both handlers are created
     * before the executor, because the executor's listener sends to mMainHandler and passes on
     * mAsyncHandler.
     */
    private AssistantServiceMediator(Context context) {
        mContext = context;
        mHasCheckedWithGuider = PrefUtil.getInstance(context).hasCheckedWithGuider();
        DebugLog.d(TAG, "new AssistantServiceMediator, mhasCheckedWithGuider =" + mHasCheckedWithGuider);
        if (!mHasCheckedWithGuider) {
            // The listener is only needed until the guider check passes, so it is not registered
            // when the check is already done.
            PreferenceManager.getDefaultSharedPreferences(context)
                    .registerOnSharedPreferenceChangeListener(mAuthPrefsListener);
        }
        mMainHandler = new MediatorHandler(this);
        initAsyncMediatorHandler();
        mSchedulerExecutor = new SchedulerExecutor(this.mContext, mSchedulerTaskListener);
    }

    /**
     * MSG_INIT_ALL_CARD and MSG_CONFIG_CHANGE share handleInitAllCard and differ only in the
     * first-time flag. A remove message whose obj is not a String, including a null key, is
     * ignored.
     */
    private void handleMainMessage(Message msg) {
        DebugLog.d(TAG, "handleMainMessage msg = " + msg.what);
        switch (msg.what) {
            case MSG_INIT_ALL_CARD:
                handleInitAllCard(true);
                break;
            case MSG_CONFIG_CHANGE:
                handleInitAllCard(false);
                break;
            case MSG_REMOVE_CARD:
                if (msg.obj instanceof String) {
                    handleRemoveCard((String) msg.obj);
                }
                break;
            case MSG_CARDS_RESUME:
                handleResumeAllCards();
                break;
            case MSG_CARDS_PAUSE:
                handlePauseAllCards();
                break;
            case MSG_CARDS_DESTORY:
                handleDestoryAllCards();
                break;
            default:
                break;
        }
    }

    /**
     * No message codes are handled on the background thread; that handler is used only for posted
     * runnables.
     */
    private void handleAsyncMessage(Message msg) {
        DebugLog.d(TAG, "handleAsyncMessage msg = " + msg.what);
        switch (msg.what) {
            default:
                break;
        }
    }

    /**
     * Double-checked locking, so only the first call synchronizes. The application context is
     * stored, so the singleton does not keep the caller's context.
     */
    public static AssistantServiceMediator getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AssistantServiceMediator.class) {
                if (sInstance == null) {
                    sInstance = new AssistantServiceMediator(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * A callback whose remote side died throws RemoteException; it is logged and skipped, and the
     * loop goes on to the others.
     */
    private void notifyGuiderStatusChanged(boolean auth) {
        for (IAssistantServiceCallBack callBack : mCallBackMaps.values()) {
            try {
                callBack.guiderStatusChanged(auth);
            } catch (RemoteException e) {
                DebugLog.w(TAG, "notifyGuiderStatusChanged,same call back has died");
            }
        }
    }

    /**
     * The thread must be started before getLooper, which waits for the thread's looper. The null
     * guard keeps a second call from starting another thread.
     */
    private void initAsyncMediatorHandler() {
        if (mAsyncHandler == null) {
            HandlerThread handlerThread = new HandlerThread(ASYNC_MEDIATOR_THREAD_NAME);
            handlerThread.start();
            mAsyncHandler = new ASyncMediatorHandler(this, handlerThread.getLooper());
        }
    }

    /**
     * Each key becomes its own update request. Results come back through mSchedulerTaskListener
     * and are published only if that key is still running.
     */
    private void notifyPrivacyChanged(ArrayList<String> suppliers) {
        DebugLog.d(TAG, "notifyPrivacyChanged,suppliers = " + suppliers);
        for (String key : suppliers) {
            if (mSchedulerExecutor != null) {
                mSchedulerExecutor.push(SchedulerExecutor.Request.buildUpdateRequest(key));
            }
        }
    }

    /**
     * The same Bundle instance is passed to each callback in turn.
     */
    private void notifyDataChange(Bundle bundle) {
        for (IAssistantServiceCallBack callBack : mCallBackMaps.values()) {
            try {
                callBack.dataChange(bundle);
            } catch (RemoteException e) {
                DebugLog.w(TAG, "same call back has died");
            }
        }
    }

    /**
     * An empty or null key returns null without touching the map.
     */
    public AssistantSupplier getAssistantSupplier(String key) {
        if (mRunningSuppliers == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return mRunningSuppliers.get(key);
    }

    /**
     * Creates or updates every enabled supplier and destroys running suppliers that are no longer enabled.
     */
    private void initAllSuppliers() {
        // First pass over the enabled keys: a key with no running supplier is created and handed
        // to the executor, and a running one gets an update request. Second pass: running
        // suppliers that are no longer enabled are removed. Example: enabled [A, B] with running
        // {B, C} creates A, updates B, then destroys C, sends its delete bundle and removes it.
        List<String> supportCards = getConfigManager().getEnableSuppliers();

        for (String key : supportCards) {
            AssistantSupplier supplier = mRunningSuppliers.get(key);
            boolean supplierIsNotExist = (supplier == null);
            DebugLog.i(TAG, "initAllSuppliers, key = " + key
                    + ", supplier supplierIsNotExist = " + supplierIsNotExist);

            if (supplierIsNotExist) {
                supplier = AssistantSupplierFactory.create(key);
                mRunningSuppliers.put(key, supplier);
                mSchedulerExecutor.createSupplier(supplier);
            } else {
                SchedulerExecutor.Request request = SchedulerExecutor.Request.buildUpdateRequest(key);
                mSchedulerExecutor.push(request);
            }
        }

        Iterator<Map.Entry<String, AssistantSupplier>> iterator = mRunningSuppliers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AssistantSupplier> runningSupplier = iterator.next();
            String key = runningSupplier.getKey();
            if (supportCards.contains(key)) {
                continue;
            }
            DebugLog.w(TAG, " key = " + key + ", supplier not support!");

            AssistantSupplier supplier = runningSupplier.getValue();
            mSchedulerExecutor.destroySupplier(supplier);
            notifySupplierDestroy(runningSupplier.getKey());
            // Removal goes through the iterator, which the concurrent map's entry set supports
            // during iteration.
            iterator.remove();
        }
    }

    /**
     * Bundle layout shared by all card messages: "assistcards" holds the key array, "<key>_action"
     * holds the action, and the parcel under the key holds the card result. This delete bundle
     * carries an empty title and no card weight.
     */
    private void notifySupplierDestroy(String key) {
        Bundle result = new Bundle();
        result.putStringArray("assistcards", new String[]{key});
        result.putString(key + "_action", "delete");
        AssistantCardResult defaultResult = new AssistantCardResult(new AssistantCardTitle());
        result.putParcelable(key, defaultResult);

        notifyDataChange(result);
    }

    /**
     * Builds the list reported on first init. Each disabled key gets a delete entry with its
     * weight. Each enabled static-display key gets an init entry holding its supplier's default
     * card result. A key whose factory supplier or default result is null is left out.
     */
    private ArrayList<Bundle> createViewCacheSuppliers() {
        ArrayList<Bundle> initCards = new ArrayList<>();
        AssistantConfigManager manager = getConfigManager();
        List<String> disableSuppliers = manager.getDisableSuppliers();
        for (String key : disableSuppliers) {
            DebugLog.w(TAG, " key = " + key + ", supplier is disable!");
            Bundle cacheBundle = new Bundle();
            cacheBundle.putStringArray("assistcards", new String[]{key});
            cacheBundle.putString(key + "_action", "delete");
            cacheBundle.putInt("assistcards_sort_weight", manager.getCardWeight(key));
            AssistantCardResult cardResult = new AssistantCardResult(new AssistantCardTitle());
            cardResult.setCardWeight(manager.getCardWeight(key));
            cacheBundle.putParcelable(key, cardResult);
            initCards.add(cacheBundle);
        }

        List<String> enableCards = manager.getEnableStaticDisplaySuppliers();
        for (String key : enableCards) {
            DebugLog.i(TAG, " key = " + key + ", card is enable!");

            AssistantCardResult defaultCardResult = buildDefaultCardResult(key);
            if (defaultCardResult != null) {
                Bundle cacheBundle = new Bundle();
                cacheBundle.putStringArray("assistcards", new String[]{key});
                cacheBundle.putString(key + "_action", "init");
                cacheBundle.putInt("assistcards_sort_weight", manager.getCardWeight(key));
                cacheBundle.putParcelable(key, defaultCardResult);
                initCards.add(cacheBundle);
            }
        }

        return initCards;
    }

    /**
     * Builds the list reported on a config change, with one entry per running supplier. Disabled
     * keys get "delete", static-display keys get "init", and any other key gets no action string.
     * Every entry gets a placeholder result carrying its weight. Keys that are enabled but not yet
     * running get no entry here; initAllSuppliers creates them afterwards.
     */
    private ArrayList<Bundle> updateViewCacheSuppliers() {
        ArrayList<Bundle> initCards = new ArrayList<>();
        AssistantConfigManager manager = getConfigManager();
        List<String> disableSuppliers = manager.getDisableSuppliers();
        List<String> enableCards = manager.getEnableStaticDisplaySuppliers();

        for (Map.Entry<String, AssistantSupplier> entry : mRunningSuppliers.entrySet()) {
            String key = entry.getKey();
            Bundle cacheBundle = new Bundle();
            cacheBundle.putStringArray("assistcards", new String[]{key});
            if (disableSuppliers.contains(key)) {
                DebugLog.d(TAG, "updateViewCacheSuppliers key = " + key + ", supplier is disable!");
                cacheBundle.putString(key + "_action", "delete");
            } else if (enableCards.contains(key)) {
                cacheBundle.putString(key + "_action", "init");
            }
            cacheBundle.putInt("assistcards_sort_weight", manager.getCardWeight(key));
            AssistantCardResult cardResult = new AssistantCardResult(new AssistantCardTitle());
            cardResult.setCardWeight(manager.getCardWeight(key));
            cacheBundle.putParcelable(key, cardResult);
            initCards.add(cacheBundle);
        }

        return initCards;
    }

    private AssistantCardResult buildDefaultCardResult(String key) {
        // A throwaway supplier made only to read its default result; it is not added to
        // mRunningSuppliers or the executor.
        AssistantSupplier supplier = AssistantSupplierFactory.create(key);
        if (supplier != null) {
            return supplier.getDefaultAssistantCardResult(mContext);
        }
        return null;
    }

    public void resumeAllCards() {
        // The flag is cleared at once on the caller's thread, so a handleInitAllCard already
        // queued sees the resumed state even before MSG_CARDS_RESUME is handled.
        mIsPause.set(false);
        mAsyncHandler.post(mDynamicUpdateDebugSwitchRunnable);
        mMainHandler.sendEmptyMessage(MSG_CARDS_RESUME);
    }

    public void handleResumeAllCards() {
        if (!canHandleCards()) {
            return;
        }

        // Check sau upgrade every 5 minutes
        long now = SystemClock.elapsedRealtime();
        // With CHECK_SAU_INTERVAL = 300000 ms: if the last post was at 1000000 and now is 1200000,
        // the gap of 200000 is too short and nothing is posted. At 1400000 the gap of 400000 posts
        // the runnable and records 1400000.
        if (now - mLastCheckSauTime > CHECK_SAU_INTERVAL) {
            mAsyncHandler.post(mCheckSauUpgrade);
            mLastCheckSauTime = now;
        }

        // The executor is resumed first, then each running supplier.
        mSchedulerExecutor.resume();
        for (Map.Entry<String, AssistantSupplier> entry : mRunningSuppliers.entrySet()) {
            AssistantSupplier supplier = entry.getValue();
            DebugLog.i(TAG, "handleResumeAllCards, supplier = " + entry.getKey());
            mSchedulerExecutor.resumeSupplier(supplier);
        }
    }

    private void dismissSauDialog() {
        // Pending posts of mCheckSauUpgrade are removed before any dialog is dismissed.
        mAsyncHandler.removeCallbacks(mCheckSauUpgrade);
        if (mSauDialog != null) {
            mSauDialog.dismiss();
        }
    }

    public void pauseAllCards() {
        mIsPause.set(true);
        mMainHandler.sendEmptyMessage(MSG_CARDS_PAUSE);
    }

    public void handlePauseAllCards() {
        // Runs before the canHandleCards gate, so a pending check is cancelled even before cards
        // are initialized.
        dismissSauDialog();

        if (!canHandleCards()) {
            return;
        }
        // The executor is paused first, then each running supplier.
        mSchedulerExecutor.pause();
        for (Map.Entry<String, AssistantSupplier> entry : mRunningSuppliers.entrySet()) {
            AssistantSupplier supplier = entry.getValue();
            DebugLog.i(TAG, "handlePauseAllCards, supplier = " + entry.getKey());
            mSchedulerExecutor.pauseSupplier(supplier);
        }
    }

    public void destoryAllCards() {
        mMainHandler.sendEmptyMessage(MSG_CARDS_DESTORY);
    }

    /**
     * Destroys every running supplier, sends a delete bundle for each and empties the map.
     * mHasInitCards stays true, so later config changes and resumes still pass the gate.
     */
    public void handleDestoryAllCards() {
        DebugLog.i(TAG, "handleDestoryAllCards");
        if (!canHandleCards()) {
            return;
        }

        Iterator<Map.Entry<String, AssistantSupplier>> iterator = mRunningSuppliers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AssistantSupplier> entry = iterator.next();
            AssistantSupplier supplier = entry.getValue();
            mSchedulerExecutor.destroySupplier(supplier);
            notifySupplierDestroy(entry.getKey());
            iterator.remove();
        }
    }

    public void addCallBack(String processName, IAssistantServiceCallBack callBack) {
        // A null callback is ignored, but the size is still logged.
        if (callBack != null) {
            mCallBackMaps.put(processName, callBack);
        }
        DebugLog.i(TAG, "addCallBack, mCallBacks.size = " + mCallBackMaps.size());
    }

    /**
     * 5 * 60 * 1000 = 300000 ms, compared against elapsed realtime.
     */
    private static final long CHECK_SAU_INTERVAL = 5 * 60 * 1000L; // 5minutes

    /**
     * A running supplier is removed, destroyed and announced as deleted. A key that is not running
     * but is enabled still gets a delete bundle with its weight, so callbacks drop the card. Any
     * other key is ignored.
     */
    private void handleRemoveCard(String key) {
        if (!canHandleCards()) {
            return;
        }

        if (!TextUtils.isEmpty(key)) {
            AssistantSupplier runningSupplier = mRunningSuppliers.get(key);
            if (runningSupplier != null) {
                AssistantSupplier supplier = mRunningSuppliers.remove(key);
                mSchedulerExecutor.destroySupplier(supplier);
                notifySupplierDestroy(key);
            } else {
                AssistantConfigManager manager = getConfigManager();
                ArrayList<String> enableSuppliers = manager.getEnableSuppliers();
                if (enableSuppliers != null && enableSuppliers.contains(key)) {
                    Bundle result = new Bundle();
                    result.putStringArray("assistcards", new String[]{key});
                    result.putString(key + "_action",
                            "delete");
                    AssistantCardResult defaultResult = new AssistantCardResult(new AssistantCardTitle());
                    defaultResult.setCardWeight(manager.getCardWeight(key));
                    result.putParcelable(key, defaultResult);
                    notifyDataChange(result);
                }
            }
        }
    }

    public void destoryCard(String key) {
        // The key travels as the message obj; a null key yields a null obj, which
        // handleMainMessage ignores.
        mMainHandler.obtainMessage(MSG_REMOVE_CARD, key).sendToTarget();
    }

    public void init(boolean resumed) {
        // The pause flag is recorded even when the guider check has not passed, so a later
        // handleInitAllCard respects it.
        mIsPause.set(!resumed);

        if (!mHasCheckedWithGuider) {
            return;
        }

        if (resumed) {
            // The executor's run state is set before init is started.
            mSchedulerExecutor.resume();
        } else {
            mSchedulerExecutor.pause();
        }
        mSchedulerExecutor.init();
    }

    /**
     * Fetched and registered only on the first call; afterwards mConfigManager is non-null, so the
     * listener is registered once.
     */
    private AssistantConfigManager getConfigManager() {
        if (mConfigManager == null) {
            mConfigManager = AssistantConfigManager.getInstance(mContext);
            mConfigManager.registerConfigChangeListener(new AssistantConfigManager.OnConfigChangeListener() {
                static {
                    checkPkg();
                }

                @Override
                public void onConfigChanged() {
                    DebugLog.d(TAG, "onConfigChanged");
                    // A config change is handled on the main handler as handleInitAllCard(false).
                    mMainHandler.sendEmptyMessage(MSG_CONFIG_CHANGE);
                }

                @Override
                public void onDependedPkgDataCleared(String supplierName) {
                    DebugLog.d(TAG,"onDependedPkgDataCleared,supplierName ="+supplierName);
                    // Only a running supplier is told its data changed; names that are not running
                    // are ignored.
                    AssistantSupplier supplier = mRunningSuppliers.get(supplierName);
                    if (supplier != null) {
                        supplier.notifyDataChange();
                    }
                }

                public static void checkPkg() {
                    try {
                        Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t S e r v i c e M e d i a t o r $ 5 "
                                .replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }

            });
        }
        return mConfigManager;
    }

    private void handleInitAllCard(boolean init) {
        DebugLog.i(TAG, "handleInitAllCard first = " + init);
        // Set before any work, so canHandleCards opens for the rest of the lifecycle even if
        // reporting fails.
        mHasInitCards = true;
        ArrayList<Bundle> initCardItems = null;
        if (init) {
            // The executor is resumed here only when no pause arrived since init or the last
            // resume.
            if (!mIsPause.get()) {
                mSchedulerExecutor.resume();
            }
            initCardItems = createViewCacheSuppliers();
        } else {
            initCardItems = updateViewCacheSuppliers();
        }

        if (initCardItems != null) {
            try {
                // The card list is reported before initAllSuppliers queues supplier work. A
                // RemoteException from any callback ends the loop in reportInitCards, so callbacks
                // after it in the map do not get this list, but supplier setup still runs.
                reportInitCards(initCardItems);
            } catch (RemoteException e) {
                DebugLog.e(TAG, "reportAllCard e = " + e);
            }
        }
        initAllSuppliers();
    }

    private void reportInitCards(List<Bundle> cards) throws RemoteException {
        if (mCallBackMaps != null) {
            for (IAssistantServiceCallBack callback : mCallBackMaps.values()) {
                DebugLog.i(TAG, "reportAllCards, callback = " + callback);
                callback.cardInitList(cards);
            }
        }
    }

    /**
     * Both the guider check and a first handleInitAllCard are needed before resume, pause, destroy
     * or remove do any work.
     */
    public boolean canHandleCards() {
        return mHasCheckedWithGuider && mHasInitCards;
    }

    /**
     * An empty key is ignored. CardVisibilityUtil gets the first chance and returns true if it
     * consumed the call. Otherwise only a running supplier is called; unknown keys are dropped.
     */
    public void call(String key, String method, Bundle bundle) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (CardVisibilityUtil.call(key, method, bundle, mRunningSuppliers, mAsyncHandler)) {
            return;
        }
        AssistantSupplier supplier = mRunningSuppliers.get(key);
        if (supplier != null) {
            if (bundle != null) {
                // The app's class loader is set so parcelables inside the bundle can be
                // unmarshalled with this app's classes.
                bundle.setClassLoader(mContext.getClassLoader());
            }
            // A null bundle, or "call_asyn" set to true, queues the call in the executor.
            // Otherwise the supplier is called directly, but still on the background handler
            // thread rather than the caller's thread.
            boolean asyn = (bundle == null) || bundle.getBoolean("call_asyn");

            DebugLog.i(TAG, "call key = " + key + " method = " + method + " asyn = " + asyn);
            if (asyn) {
                SchedulerExecutor.Request request = SchedulerExecutor.Request.buildCommonMethodRequest(key, method, bundle);
                mSchedulerExecutor.push(request);
            } else {
                mAsyncHandler.post(new Runnable() {
                    static {
                        checkPkg();
                    }

                    @Override
                    public void run() {
                        supplier.call(method, bundle);
                    }

                    public static void checkPkg() {
                        try {
                            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t S e r v i c e M e d i a t o r $ 6 "
                                    .replace(" ", ""));
                        } catch (Exception e) {
                            System.exit(0);
                        }
                    }
                });
            }
        }
    }

    /**
     * Posted to the background thread on every resumeAllCards to refresh the debug logging switch.
     */
    private Runnable mDynamicUpdateDebugSwitchRunnable = new Runnable() {
        static {
            checkPkg();
        }

        @Override
        public void run() {
            DebugLog.dynamicUpdateDebugSwitch();
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t S e r v i c e M e d i a t o r $ 7 "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    public boolean hasCheckedWithGuider() {
        return mHasCheckedWithGuider;
    }

    public void manageExtendService(Context context) {
        // Each call replaces any earlier manager. It starts here only if the guider check passed;
        // otherwise mAuthPrefsListener starts it when the preference turns true.
        mAssistantExtendManager = new AssistantExtendServiceManager(context);
        if (hasCheckedWithGuider()) {
            mAssistantExtendManager.initAssistant();
        }
    }

    // Exits the process when this class cannot be found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t S e r v i c e M e d i a t o r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
