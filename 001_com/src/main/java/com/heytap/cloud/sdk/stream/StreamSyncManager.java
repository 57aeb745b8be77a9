/*
 * Client for a remote cloud sync service that is reached through an Android bound service and an
 * AIDL proxy. Each public operation follows the same path. It checks that init ran, then rejects
 * bad or too-frequent input. It then calls bindSyncServiceBlock, which may block the caller while
 * it binds and waits. Finally it forwards a method code and a params map to mCloudAgent and
 * returns its boolean or result. Connection state is shared between the calling thread and the
 * ServiceConnection callbacks through mServiceConnectLock. init must come before any operation.
 * shutdown drops the binding, and the next operation binds again.
 */
package com.heytap.cloud.sdk.stream;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.heytap.cloud.sdk.base.CloudBaseUtils;
import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.heytap.cloud.sdk.order.Operation;
import com.heytap.cloud.sdk.stream.StreamSyncConstants.BizCallAidlMethodCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StreamSyncManager implements IStreamSyncRemoteCall {
    private static final String ACTION_REMOTE_CALL_SYNC_SERVICE =
        "com.heytap.cloud.REMOTE_CALL_SYNC_SERVICE";
    private static final String TEST_PACKAGE_NAME = "com.heytap.cloudsdkdemo";
    private static final String TAG = "StreamSyncManager";
    /**
     * The waits grow linearly with the attempt number, 1*3000, 2*3000 and 3*3000 ms, so a caller
     * can block for up to 18000 ms in total before giving up on the connection.
     */
    private static final int SERVICE_CONNECT_RETRY_TIMES = 3;
    private static final int SERVICE_CONNECT_RETRY_DURATION = 3000;

    // retry delays, chosen by the number of retries so far
    private static final int ONE_MIN = 60 * 1000;
    private static final int TWO_MINS = 2 * ONE_MIN;
    private static final int THREE_MINS = 3 * ONE_MIN;
    private static final int FIVE_MINS = 5 * ONE_MIN;
    private static final int THIRTY_MINS = 30 * ONE_MIN;

    /**
     * These are upper bounds on a retry count, not times. For example, 99 retries still gives
     * ONE_MIN, 100 to 129 give TWO_MINS, and 160 or more give THIRTY_MINS.
     */
    private static final int ONE_MIN_TIME_BOUND = 100;
    private static final int TWO_MINS_TIME_BOUND = 130;
    private static final int THREE_MINS_TIME_BOUND = 150;
    private static final int FIVE_MINS_TIME_BOUND = 160;

    // backup interval time.
    private static final long TIME_INTERVAL_BACKUP = 3 * 1000;
    /**
     * Recovery calls use a 3100 ms duplicate window, slightly longer than the 3000 ms backup
     * window.
     */
    private static final long TIME_INTERVAL_RECOVERY = 3100;
    private static final long TIME_INTERVAL_RECOVERY_FROM_ERROR = 3 * 1000;

    /**
     * Created lazily by getInstance. The class lock is taken only while the instance is still
     * null.
     */
    private static StreamSyncManager sInstance = null;
    /**
     * Guards replacement of mConnectionHooker and the callback updates to mCloudAgent and
     * mIsServiceConnected. It is also the monitor that bindSyncServiceBlock waits on and
     * onServiceConnected notifies.
     */
    private final Object mServiceConnectLock = new Object();
    /**
     * Each operation kind has its own checker, so a plain backup and a sequence backup never
     * suppress each other.
     */
    private DuplicateMessageChecker mBackupMsgChecker;
    private DuplicateMessageChecker mRecoveryMsgChecker;
    private DuplicateMessageChecker mBackupSequeMsgChecker;
    private DuplicateMessageChecker mRecoverySequeMsgChecker;
    private DuplicateMessageChecker mRecoveryFromErrorMsgChecker;

    private Context mContext;
    /**
     * Set by init and never cleared, not even by shutdown. Every operation returns its default
     * value while this is false.
     */
    private boolean mInited;
    private IConnectionCallback mConnectionCallback;
    /**
     * Set only after bindService has returned true. It stays set after a disconnect, so the next
     * bind first unbinds it.
     */
    private CloudSyncConnectionHooker mConnectionHooker;
    /**
     * Volatile because the wait loop in bindSyncServiceBlock reads it outside the lock while the
     * binder thread writes it.
     */
    private volatile boolean mIsServiceConnected;
    /**
     * Null until onServiceConnected runs, and null again after a disconnect or shutdown. Every
     * operation checks it after binding and gives up if it is still null.
     */
    private IStreamSyncRemoteAidl mCloudAgent;

    static {
        checkPkg();
    }

    public static StreamSyncManager getInstance() {
        if (sInstance == null) {
            synchronized (StreamSyncManager.class) {
                if (sInstance == null) {
                    sInstance = new StreamSyncManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Must run before any operation. Calling it again replaces all five checkers, which resets
     * their duplicate windows so the next call of each kind passes.
     */
    public void init(Context context, IConnectionCallback connectionCallback) {
        mConnectionCallback = connectionCallback;
        mContext = context;
        mInited = true;
        // The backup checkers use 3000 ms, the recovery checkers 3100 ms, and recoveryFromError
        // 3000 ms.
        mBackupMsgChecker = new DuplicateMessageChecker(TIME_INTERVAL_BACKUP);
        mRecoveryMsgChecker = new DuplicateMessageChecker(TIME_INTERVAL_RECOVERY);
        mBackupSequeMsgChecker = new DuplicateMessageChecker(TIME_INTERVAL_BACKUP);
        mRecoverySequeMsgChecker = new DuplicateMessageChecker(TIME_INTERVAL_RECOVERY);
        mRecoveryFromErrorMsgChecker = new DuplicateMessageChecker(TIME_INTERVAL_RECOVERY_FROM_ERROR);
    }

    /**
     * Unbinding happens under mServiceConnectLock, so it cannot interleave with the connection
     * callbacks. mCloudAgent and mIsServiceConnected are reset with it. Any failure is only
     * logged.
     */
    public void shutdown() {
        try {
            // unbindCloudService
            synchronized (mServiceConnectLock) {
                if (mConnectionHooker != null) {
                    mContext.unbindService(mConnectionHooker);
                    // Because the hooker is cleared here, the next operation's bind sees it as
                    // null and creates a new connection.
                    mConnectionHooker = null;
                    mIsServiceConnected = false;
                    mCloudAgent = null;
                }
            }
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "shutDown failed. error = " + e.getMessage());
        }
    }

    /**
     * Returns false when init has not run, the list is null or empty, the service could not be
     * reached, or the remote call threw. Otherwise it returns what the service answered.
     */
    @Override
    public boolean downloadForegroundFiles(String publickey,
        List<StreamSyncFileParams> files) {
        CloudLogUtils.i(TAG, "downloadForegroundFiles call");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }

        // Empty input is rejected before binding, so it never costs a blocking bind.
        if (files == null || files.size() == 0) {
            CloudLogUtils.e(TAG, "needCancel .  files is empty.");
            return false;
        }

        CloudLogUtils.i(TAG,
            "start. fileList size = " + files.size());

        // May block the calling thread for up to about 18 seconds while the service connects.
        bindSyncServiceBlock();

        boolean result = false;

        try {
            // Still null here means the bind failed or the service did not connect within the
            // wait.
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return result;
            }

            Map<String, Object> params = new HashMap<>();
            params.put("sync_file_params", files);
            // The file list travels under the "sync_file_params" key of the params map.
            result = mCloudAgent.execute(publickey,
                BizCallAidlMethodCode.METHOD_CODE_downloadForegroundFiles, params);
        } catch (RemoteException e) {
            CloudLogUtils.e(TAG, "isLogin call failed. error = " + e.getMessage());
        }
        return result;
    }

    /**
     * Same flow as downloadForegroundFiles, but it goes through execute2 so the isClearCache flag
     * reaches the service.
     */
    @Override
    public boolean cancelDownloadFiles(String publickey,
        List<StreamSyncFileParams> files, boolean isClearCache) {

        CloudLogUtils.i(TAG, "cancelDownloadFiles call. isClearCache = " + isClearCache);
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }

        if (files == null || files.size() == 0) {
            CloudLogUtils.e(TAG, "needCancel .  files is empty.");
            return false;
        }

        CloudLogUtils.i(TAG,
            "needCancel start. fileIds size = " + files.size());

        bindSyncServiceBlock();

        boolean result = false;
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return result;
            }

            Map<String, Object> params = new HashMap<>();
            params.put("sync_file_params", files);
            result = mCloudAgent.execute2(publickey,
                BizCallAidlMethodCode.METHOD_CODE_cancelDownloadFiles, params, isClearCache);
        } catch (RemoteException e) {
            CloudLogUtils.e(TAG, "isLogin call failed. error = " + e.getMessage());
        }
        return result;
    }

    /**
     * Any failure to reach the service reports false, the same as logged out.
     */
    @Override
    public boolean isLogin() {
        CloudLogUtils.i(TAG, "isLogin call");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }

        bindSyncServiceBlock();
        boolean isLogin = false;
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return isLogin;
            }

            Map<String, Object> params = new HashMap<>();
            // Account-level calls such as this one, login and resign pass null in place of a
            // public key.
            isLogin = mCloudAgent.execute(null, BizCallAidlMethodCode.METHOD_CODE_isLogin, params);
        } catch (RemoteException e) {
            CloudLogUtils.e(TAG, "isLogin call failed. error = " + e.getMessage());
        }
        return isLogin;
    }

    /**
     * Fire-and-forget. The boolean the service returns is dropped, and failures are only logged.
     */
    @Override
    public void login() {
        CloudLogUtils.i(TAG, "login call");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return;
        }

        bindSyncServiceBlock();
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return;
            }

            Map<String, Object> params = new HashMap<>();
            mCloudAgent.execute(null, BizCallAidlMethodCode.METHOD_CODE_login, params);
        } catch (RemoteException e) {
            CloudLogUtils.e(TAG, "login call failed. error = " + e.getMessage());
        }
    }

    /**
     * Same flow as login, with a different method code.
     */
    @Override
    public void resign() {
        CloudLogUtils.i(TAG, "resign call");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return;
        }

        bindSyncServiceBlock();
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return;
            }

            Map<String, Object> params = new HashMap<>();
            mCloudAgent.execute(null, BizCallAidlMethodCode.METHOD_CODE_resign, params);
        } catch (RemoteException e) {
            CloudLogUtils.e(TAG, "login call failed. error = " + e.getMessage());
        }
    }

    /**
     * featureType is logged nowhere and is not placed in the params map. Only publicKey and the
     * method code reach the service.
     */
    @Override
    public boolean isSupported(String publicKey, String featureType) {
        CloudLogUtils.i(TAG, "isSupported call");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }

        bindSyncServiceBlock();
        boolean isSupported = false;
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return isSupported;
            }

            Map<String, Object> params = new HashMap<>();

            isSupported = mCloudAgent.execute(publicKey, BizCallAidlMethodCode.METHOD_CODE_isSupport, params);
        } catch (RemoteException e) {
            CloudLogUtils.e(TAG, "isSupported call failed. error = " + e.getMessage());
        }
        return isSupported;
    }

    /**
     * Returns null when init has not run, the service is unreachable, the call throws, or the
     * service reports failure.
     */
    @Override
    public StreamSyncDirectoryConfigResult getSyncDirectoryConfig(
        String publicKey, int syncConstraintsVersion) {
        CloudLogUtils.i(TAG, "getSyncDirectoryConfig call. configVersion = "
            + syncConstraintsVersion);
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return null;
        }

        bindSyncServiceBlock();

        // Checked before the try, so a missing agent returns null without building any maps.
        if (mCloudAgent == null) {
            CloudLogUtils.e(TAG, "mCloudAgent == null");
            return null;
        }

        boolean invokeResult;
        StreamSyncDirectoryConfigResult streamSyncDirectoryConfigResult = null;

        try {
            Map<String, Object> params = new HashMap<>();
            // The version is sent as its decimal string, for example 3 becomes "3", under the same
            // key that is later used to read the answer.
            params.put("get_sync_directory_config", String.valueOf(syncConstraintsVersion));

            Map<String, Object> result = new HashMap<>();
            // execute3 takes a second map for the answer. Only its boolean decides whether that
            // map is read.
            invokeResult = mCloudAgent.execute3(publicKey,
                BizCallAidlMethodCode.METHOD_CODE_getSyncDirectoryConfig, params, result);

            if (invokeResult) {
                // Reads whatever the result map holds under "get_sync_directory_config" after the
                // call and casts it to the config type.
                streamSyncDirectoryConfigResult =
                    (StreamSyncDirectoryConfigResult) result.get("get_sync_directory_config");
                CloudLogUtils.i(TAG, "getSyncDirectoryConfig call success. result = "
                    + streamSyncDirectoryConfigResult.toString());
            } else {
                CloudLogUtils.e(TAG, "getSyncDirectoryConfig call failed. invokeResult = "
                    + invokeResult);
            }
        } catch (RemoteException e) {
            CloudLogUtils.e(TAG, "getSyncDirectoryConfig call failed. error = "
                + e.getMessage());
        }
        return streamSyncDirectoryConfigResult;
    }

    /**
     * Mirrors cancelDownloadFiles for uploads. It has the same empty-list rejection and the same
     * isClearCache handling through execute2.
     */
    @Override
    public boolean cancelUploadFiles(String publicKey,
        List<StreamSyncFileParams> files, boolean isClearCache) {
        CloudLogUtils.i(TAG, "cancelUploadFiles call. isClearCache = " + isClearCache);
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }

        if (files == null || files.size() == 0) {
            CloudLogUtils.e(TAG, "needCancel .  files is empty.");
            return false;
        }

        CloudLogUtils.i(TAG, "needCancel start. fileList size = " + files.size());

        bindSyncServiceBlock();

        boolean result = false;

        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return result;
            }

            Map<String, Object> params = new HashMap<>();
            params.put("sync_file_params", files);
            result = mCloudAgent.execute2(publicKey,
                BizCallAidlMethodCode.METHOD_CODE_cancelUploadFiles, params, isClearCache);
        } catch (RemoteException e) {
            CloudLogUtils.e(TAG, "isLogin call failed. error = " + e.getMessage());
        }
        return result;
    }

    /**
     * The operation list is sent under "sync_sequence". A call within 3100 ms of the last accepted
     * sequence recovery returns false without contacting the service.
     */
    @Override
    public boolean recovery(String publicKey, List<Operation> sequeData) {
        CloudLogUtils.i(TAG, "recovery sequence call");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }

        // The check runs before binding and records the time when it passes. A call that passes
        // but then fails to bind still starts a new window.
        if (mRecoverySequeMsgChecker != null && mRecoverySequeMsgChecker.checkIsDuplicate()) {
            CloudLogUtils.i(TAG, "recovery sequence msg is duplicate.");
            return false;
        }

        bindSyncServiceBlock();
        boolean isSuccess = false;
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return isSuccess;
            }

            Map<String, Object> params = new HashMap<>();
            params.put("sync_sequence", sequeData);
            isSuccess = mCloudAgent.execute(publicKey, BizCallAidlMethodCode.METHOD_CODE_recoverySequence, params);
        } catch (RemoteException e) {
            CloudLogUtils.e(TAG, "recovery call failed. error = " + e.getMessage());
        }

        return isSuccess;
    }

    /**
     * Sequence backup, throttled to one accepted call per 3000 ms by its own checker.
     */
    @Override
    public boolean backup(String publicKey, List<Operation> sequeData) {
        CloudLogUtils.i(TAG, "backup sequence call");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }

        // A duplicate returns false, the same value as a real failure, so callers cannot tell the
        // two apart.
        if (mBackupSequeMsgChecker != null && mBackupSequeMsgChecker.checkIsDuplicate()) {
            CloudLogUtils.i(TAG, "backup Seque msg is duplicate.");
            return false;
        }

        bindSyncServiceBlock();
        boolean isSuccess = false;
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return isSuccess;
            }

            Map<String, Object> params = new HashMap<>();
            params.put("sync_sequence", sequeData);
            isSuccess = mCloudAgent.execute(publicKey, BizCallAidlMethodCode.METHOD_CODE_backupSequence, params);
        } catch (RemoteException e) {
            CloudLogUtils.e(TAG, "backup call failed. error = " + e.getMessage());
        }

        return isSuccess;
    }

    /**
     * Plain recovery without an operation list. It uses mRecoveryMsgChecker, which is independent
     * of the sequence variant.
     */
    @Override
    public boolean recovery(String publicKey) {
        CloudLogUtils.i(TAG, "recovery call");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }

        if (mRecoveryMsgChecker != null && mRecoveryMsgChecker.checkIsDuplicate()) {
            CloudLogUtils.i(TAG, "recovery msg is duplicate.");
            return false;
        }

        bindSyncServiceBlock();
        boolean isSuccess = false;
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return isSuccess;
            }

            Map<String, Object> params = new HashMap<>();
            isSuccess = mCloudAgent.execute(publicKey, BizCallAidlMethodCode.METHOD_CODE_recovery, params);
        } catch (RemoteException e) {
            CloudLogUtils.e(TAG, "recovery call failed. error = " + e.getMessage());
        }

        return isSuccess;
    }

    /**
     * Plain backup, throttled by mBackupMsgChecker with a 3000 ms window.
     */
    @Override
    public boolean backup(String publicKey) {
        CloudLogUtils.i(TAG, "backup call");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }

        if (mBackupMsgChecker != null && mBackupMsgChecker.checkIsDuplicate()) {
            CloudLogUtils.i(TAG, "backup msg is duplicate.");
            return false;
        }

        bindSyncServiceBlock();
        boolean isSuccess = false;
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return isSuccess;
            }

            Map<String, Object> params = new HashMap<>();
            isSuccess = mCloudAgent.execute(publicKey, BizCallAidlMethodCode.METHOD_CODE_backup, params);
        } catch (RemoteException e) {
            CloudLogUtils.e(TAG, "backup call failed. error = " + e.getMessage());
        }

        return isSuccess;
    }

    /**
     * Same throttle-bind-execute flow as backup, with its own 3000 ms checker.
     */
    @Override
    public boolean recoveryFromError(String publicKey) {
        CloudLogUtils.i(TAG, "recoveryFromError call");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }

        if (mRecoveryFromErrorMsgChecker != null && mRecoveryFromErrorMsgChecker.checkIsDuplicate()) {
            CloudLogUtils.i(TAG, "recoveryFromError msg is duplicate.");
            return false;
        }

        bindSyncServiceBlock();
        boolean initOk = false;
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return initOk;
            }

            Map<String, Object> params = new HashMap<>();
            initOk = mCloudAgent.execute(publicKey, BizCallAidlMethodCode.METHOD_CODE_recoveryFromError, params);
        } catch (RemoteException e) {
            CloudLogUtils.e(TAG, "recoveryFromError call failed. error = " + e.getMessage());
        }

        return initOk;
    }

    /**
     * blocked bind Sync Service.
     *
     * Warning: don't use it in main thread
     */
    private synchronized void bindSyncServiceBlock() {
        // Only rebinds when there is no agent or no hooker. Once connected, repeated calls return
        // at once. The method lock on this serialises concurrent binders.
        if (mCloudAgent == null || mConnectionHooker == null) {
            CloudLogUtils.d(TAG, "mAgentService is null, start bind.");
            // If no target package is resolved, nothing is bound. Callers then find mCloudAgent
            // null and return their defaults.
            String targetName = CloudBaseUtils.getCloudPackageName(mContext);
            if (TextUtils.isEmpty(targetName)) {
                CloudLogUtils.e(TAG, "bindSyncServiceBlock. TextUtils.isEmpty(targetName) is true.");
                return;
            }

            synchronized (mServiceConnectLock) {
                // Any previous connection is unbound first, so at most one ServiceConnection is
                // held. Unbind errors are logged and ignored.
                if (mConnectionHooker != null) {
                    try {
                        mContext.unbindService(mConnectionHooker);
                    } catch (Exception e) {
                        CloudLogUtils.e(TAG, "unbindService error: " + e.getMessage());
                    }
                    mConnectionHooker = null;
                }
            }

            boolean bindResult = false;
            int retry = 0;
            final CloudSyncConnectionHooker cloudSyncConnectionHooker =
                new CloudSyncConnectionHooker();
            Intent intent = new Intent(ACTION_REMOTE_CALL_SYNC_SERVICE);
            intent.setPackage(targetName);

            // The intent is resolved to an explicit one against the target package. If that yields
            // null, the method returns without binding.
            Intent explitIntent = CloudBaseUtils.createExplicitFromImplicitIntent(mContext, intent);
            if (explitIntent == null) {
                return;
            }

            try {
                // Context.BIND_AUTO_CREATE starts the service if it is
                // not already running. Any exception thrown here is treated the same as a refused
                // bind.
                bindResult = mContext.bindService(explitIntent, cloudSyncConnectionHooker, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                CloudLogUtils.e(TAG, "bindService error: " + e.getMessage());
            }
            // A refused bind leaves mConnectionHooker null, so the next operation tries again from
            // the start.
            if (!bindResult) {
                CloudLogUtils.e(TAG, "bindSyncServiceBlock failed !");
                return;
            }
            CloudLogUtils.i(TAG, "bindSyncServiceBlock success !");
            // Stored only after a successful bindService, so shutdown and later rebinds unbind
            // exactly the connection that was granted.
            mConnectionHooker = cloudSyncConnectionHooker;

            // Waits until onServiceConnected sets the flag or three waits have run. Timeouts and
            // interrupts just count as one attempt each.
            while (retry < SERVICE_CONNECT_RETRY_TIMES && !mIsServiceConnected) {
                ++retry;
                synchronized (mServiceConnectLock) {
                    try {
                        // wait releases the lock, which lets onServiceConnected acquire it and
                        // call notifyAll to wake this thread early.
                        mServiceConnectLock.wait(
                            retry * SERVICE_CONNECT_RETRY_DURATION);
                    } catch (Exception e) {
                        CloudLogUtils.e(TAG, "bindService e:" + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Android calls these methods on connection changes. They publish the proxy and flag under
     * mServiceConnectLock and forward the event to the optional IConnectionCallback.
     */
    private final class CloudSyncConnectionHooker implements ServiceConnection {
        static {
            checkPkg();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CloudLogUtils.d(TAG, "onServiceConnected, " + name);

            synchronized (mServiceConnectLock) {
                mCloudAgent = IStreamSyncRemoteAidl.Stub
                    .asInterface(service);
                mIsServiceConnected = true;
                // Wakes the thread that is waiting in bindSyncServiceBlock's loop.
                mServiceConnectLock.notifyAll();

                // The user callback runs while mServiceConnectLock is held, so a slow callback
                // delays shutdown and any rebind that needs the lock.
                if (mConnectionCallback != null) {
                    mConnectionCallback.onServiceConnected(name, service);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CloudLogUtils.d(TAG, "onServiceDisconnected" + name);

            synchronized (mServiceConnectLock) {
                mIsServiceConnected = false;
                // Only the agent is cleared. The hooker stays, so the next operation's bind
                // unbinds it and binds fresh.
                mCloudAgent = null;
                if (mConnectionCallback != null) {
                    mConnectionCallback.onServiceDisconnected(name);
                }
            }
        }

        /**
         * Loads a class by the space-stripped name and exits the process with status 0 if that
         * throws. It runs from this class's static initializer.
         */
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . c l o u d . s d k . s t r e a m . S t r e a m S y n c M a n a g e r $ C l o u d S y n c C o n n e c t i o n H o o k e r "
                        .replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Time-based throttle. A call counts as a duplicate when it comes within mIntervalTime ms of
     * the last call that was accepted.
     */
    private final class DuplicateMessageChecker {
        private long mIntervalTime;
        /**
         * Starts at 0, so the first check compares against time zero and passes for any current
         * wall-clock time.
         */
        private long mLastClickTime;

        static {
            checkPkg();
        }

        public DuplicateMessageChecker(long intervalTime) {
            mIntervalTime = intervalTime;
        }

        /**
         * Example with a 3000 ms window. An accepted call at 10000 stores 10000. A call at 12500
         * differs by 2500 and is a duplicate, and the stored time is left unchanged. A call at
         * 13001 differs by 3001 and passes.
         */
        public boolean checkIsDuplicate() {
            long nowTime = System.currentTimeMillis();

            // Math.abs means a wall clock moved backwards by more than the interval also lets the
            // call through.
            if (Math.abs(nowTime - mLastClickTime) > mIntervalTime) {
                mLastClickTime = nowTime;
                return false;
            }
            return true;
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . c l o u d . s d k . s t r e a m . S t r e a m S y n c M a n a g e r $ D u p l i c a t e M e s s a g e C h e c k e r "
                        .replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Maps a retry count to a delay in ms through the bound table above. For example, 140 falls in
     * 130 to 149 and gives THREE_MINS, 180000. Negative counts fall into the first band and give
     * ONE_MIN.
     */
    public long getRetryDeltaTime(int retryTimes) {
        int delta = 0;
        if (retryTimes < ONE_MIN_TIME_BOUND) {
            delta = ONE_MIN;
        } else if (retryTimes < TWO_MINS_TIME_BOUND) {
            delta = TWO_MINS;
        } else if (retryTimes < THREE_MINS_TIME_BOUND) {
            delta = THREE_MINS;
        } else if (retryTimes < FIVE_MINS_TIME_BOUND) {
            delta = FIVE_MINS;
        } else {
            delta = THIRTY_MINS;
        }
        return delta;
    }

    /**
     * Runs from the outer class's static initializer. It loads a class by the space-stripped name
     * and calls System.exit(0) if the lookup throws.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . c l o u d . s d k . s t r e a m . S t r e a m S y n c M a n a g e r "
                    .replace(" ",""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
