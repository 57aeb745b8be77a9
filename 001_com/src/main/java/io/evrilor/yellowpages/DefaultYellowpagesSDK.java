package io.evrilor.yellowpages;

import android.content.Context;
import android.os.AsyncTask;

import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * The one SDK instance the builders configure. Brand details come from the memory cache, the
 * database, and the server named by "server" in the configuration file (an asset of the app);
 * without that setting only what is stored is found.
 */
public class DefaultYellowpagesSDK implements YellowpagesSDK {
    /**
     * Created on first use under the class lock. GetMaskDetails reads the server URL and network
     * state through it.
     */
    private static DefaultYellowpagesSDK sInstance;

    public long timeWhenFinished;

    private Context context;
    private InitializationListener initializationListener;
    private SDKUpdateListener updateListener;
    private YPPolicyController ypPolicyController;
    private String configurationFileName;
    private String serverUrl;
    private boolean enableUpdate;
    private boolean networkConnected;
    private int imageWidth;
    private int imageHeight;
    private long memoryCacheSize;
    private long diskCacheSize;
    private InitializationTask initializationTask;

    private DefaultYellowpagesSDK() {
    }

    public static synchronized DefaultYellowpagesSDK instance() {
        if (sInstance == null) {
            sInstance = new DefaultYellowpagesSDK();
        }
        return sInstance;
    }

    void setContext(Context context) {
        // The application context is kept so the static instance holds no activity.
        this.context = context.getApplicationContext();
    }

    void setInitializationListener(InitializationListener initializationListener) {
        this.initializationListener = initializationListener;
    }

    void setUpdateListener(SDKUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    void setConfigurationFileName(String configurationFileName) {
        this.configurationFileName = configurationFileName;
    }

    void setYPPolicyController(YPPolicyController ypPolicyController) {
        this.ypPolicyController = ypPolicyController;
    }

    void setEnableUpdate(boolean enableUpdate) {
        this.enableUpdate = enableUpdate;
    }

    void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    void setMemoryCacheSize(long memoryCacheSize) {
        this.memoryCacheSize = memoryCacheSize;
    }

    void setDiskCacheSize(long diskCacheSize) {
        this.diskCacheSize = diskCacheSize;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    String getServerUrl() {
        return serverUrl;
    }

    boolean isNetworkConnected() {
        return networkConnected;
    }

    @Override
    public YellowpagesSDK init() throws InitializationException {
        if (context == null) {
            throw new InitializationException("no context set on the builder");
        }
        // Reset first, so calling init again without a configuration file does not keep an earlier
        // server; lookups then stop at the cache and the database.
        serverUrl = null;
        if (configurationFileName != null) {
            Properties configuration = new Properties();
            // The file is read from the app's assets. Any failure, a missing file included, aborts
            // init.
            try (InputStream in = context.getAssets().open(configurationFileName)) {
                configuration.load(in);
                serverUrl = configuration.getProperty("server");
            } catch (Exception e) {
                throw new InitializationException("cannot read " + configurationFileName + ": " + e.getMessage());
            }
        }
        // The state at init only; later changes come through setNetworkStatus.
        networkConnected = NetworkUtil.getInstance(context).isConnected();
        initializationTask = new InitializationTask();
        initializationTask.setContext(context);
        initializationTask.setInitializationListener(initializationListener);
        initializationTask.setMemoryCacheSize(memoryCacheSize);
        initializationTask.setDiskCacheSize(diskCacheSize);
        // init returns before the task ends; isInitialized stays false until the task completes.
        initializationTask.execute();
        return this;
    }

    @Override
    public String getConfigurationFileName() {
        return configurationFileName;
    }

    @Override
    public void dispose() {
        // Only the task is dropped, so isInitialized turns false; settings and the server URL
        // stay.
        initializationTask = null;
    }

    @Override
    public boolean isInitialized() {
        return initializationTask != null && initializationTask.isCompleted();
    }

    @Override
    public String getSdkVersion() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public void setNetworkStatus(boolean isNetworkConnected) {
        networkConnected = isNetworkConnected;
    }

    @Override
    public void getBrandDetailsAsync(String senderId, Shape shape, Transformation transformation, MaskDataCallback maskDataCallback, boolean fetchFromCacheOnly) {
        String mask = YPUtils.processSenderIdForYellowPages(senderId);
        // The callback is called at once on the caller's thread, with null when nothing is stored.
        if (fetchFromCacheOnly) {
            MaskDetails maskDetails = getBrandDetailsFromCacheOnly(senderId, shape, transformation);
            if (maskDataCallback != null) {
                maskDataCallback.maskDetailsFetched(maskDetails);
            }
            return;
        }
        new GetMaskDetails(context, mask, shape, transformation, maskDataCallback, false, true, false).execute();
    }

    /**
     * Blocks for at most waitTime milliseconds; null when the details are not there by then.
     */
    @Override
    public MaskDetails getBrandDetailsSync(String senderId, Shape shape, Transformation transformation, long waitTime) {
        String mask = YPUtils.processSenderIdForYellowPages(senderId);
        try {
            // The thread pool is used because execute() queues tasks one after another, so a wait
            // here could sit behind other lookups. On timeout the task keeps running and still
            // saves what it finds, so a later call can get it from the cache.
            return new GetMaskDetails(context, mask, shape, transformation, null, false, true, false)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(waitTime, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            LogUtility.d("yp", "no brand details for " + mask + " within " + waitTime + "ms: " + e);
            return null;
        }
    }

    /**
     * Returns what is stored at once; otherwise null, and the callback gets the details when they
     * arrive. Stored details past their expiry are returned and refreshed in the background.
     */
    @Override
    public MaskDetails getBrandDetails(String senderId, Shape shape, Transformation transformation, MaskDataCallback maskDataCallback, long waitTime) {
        MaskDetails maskDetails = getBrandDetailsFromCacheOnly(senderId, shape, transformation);
        if (maskDetails != null) {
            // Expired details are still returned now; the refresh happens in the background.
            YPUtils.checkAndUpdateMaskDetailsOnTimeExpired(context, maskDetails, shape, transformation, false);
            return maskDetails;
        }
        getBrandDetailsAsync(senderId, shape, transformation, maskDataCallback, false);
        return null;
    }

    @Override
    public MaskDetails getBrandDetailsFromCacheOnly(String senderId, Shape shape, Transformation transformation) {
        String mask = YPUtils.processSenderIdForYellowPages(senderId);
        MaskDetails maskDetails = CacheManager.getMaskDetailsFromCache(mask);
        if (maskDetails == null) {
            maskDetails = YPUtils.getMaskDetailsFromDB(mask);
            // A database hit goes into the memory cache, so the next lookup skips the database.
            CacheManager.putIntoCacheOnly(maskDetails);
        }
        // A NOT_FOUND record counts as no details. getBrandDetails then starts an async lookup,
        // which finds that record in the cache and calls back with it without asking the server.
        if (maskDetails == null || GetMaskDetails.NOT_FOUND.equals(maskDetails.getBusinessDisplayName())) {
            return null;
        }
        return maskDetails;
    }

    @Override
    public YPPolicyController getYPPolicyController() {
        return ypPolicyController;
    }

    @Override
    public void asyncTryUpdate() {
        // Copied so the task uses the controller set at call time, even if it is replaced before
        // the task runs.
        final YPPolicyController controller = ypPolicyController;
        if (controller == null) {
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                controller.tryUpdate();
                // Both are read on the worker thread when the task runs, not when asyncTryUpdate
                // is called.
                if (enableUpdate && updateListener != null) {
                    updateListener.policyUpdated(controller);
                }
            }
        });
    }
}
