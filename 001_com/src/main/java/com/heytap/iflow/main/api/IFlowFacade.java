/*
 * The static init checks the host's config, then wires it into global singletons: logging,
 * context, constants, server, stats, image loading, schema and dialog handlers, style, video and
 * activity lifecycle. It sets sInited only as the last step. The instance methods send feed,
 * guide-card, dislike and read-state calls to managers bound to the one channel taken at
 * construction. Request methods first push the user's address to LocationManager. The open methods
 * launch detail activities, turning scene 3 into a boolean flag.
 */
package com.heytap.iflow.main.api;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.browser.tools.server.ServerEnvConfig;
import com.heytap.iflow.Address;
import com.heytap.iflow.FeedsList;
import com.heytap.iflow.FeedsResponse;
import com.heytap.iflow.IFlowLifeCycleHolder;
import com.heytap.iflow.User;
import com.heytap.iflow.bean.Channel;
import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.bean.FeedsListRequest;
import com.heytap.iflow.bean.GuideCard;
import com.heytap.iflow.bean.ReasonObj;
import com.heytap.iflow.business.ChannelConfigProvider;
import com.heytap.iflow.business.IFlowGuideManager;
import com.heytap.iflow.business.IflowBlockNewsManager;
import com.heytap.iflow.business.IflowConfigManager;
import com.heytap.iflow.business.IflowManager;
import com.heytap.iflow.business.login.SessionManager;
import com.heytap.iflow.business.schema.OpenSchema;
import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.business.stat.StatProxy;
import com.heytap.iflow.business.stat.sdk.DefaultModelStat;
import com.heytap.iflow.common.GlobalConstants;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.GlobalStyle;
import com.heytap.iflow.common.dialog.DialogHelper;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.HttpsAliveChecker;
import com.heytap.iflow.image.ImageLoaderProxy;
import com.heytap.iflow.main.detail.CollectionActivity;
import com.heytap.iflow.main.detail.IFlowDetailActivity;
import com.heytap.iflow.main.video.DefaultOpenSchemaHandler;
import com.heytap.iflow.main.video.OpenVideoDetail;
import com.heytap.iflow.main.video.VideoDelegateImpl;
import com.heytap.iflow.network.LocationInfo;
import com.heytap.iflow.network.LocationManager;
import com.heytap.iflow.network.serverconfig.PlatformServer;
import com.heytap.iflow.server.IflowServer;
import com.heytap.iflow.video.VideoDelegateManager;
import com.heytap.statistics.NearMeStatistics;
import com.heytap.statistics.config.SDKConfig;

import java.util.List;

public class IFlowFacade {
    private static final String TAG = "IFlowFacade";
    /**
     * Written true only as the last step of init. The constructor and isInited read it.
     */
    private static volatile boolean sInited;
    /**
     * Set from config.debug by init and returned by isDebug.
     */
    private static boolean sDebug;
    /**
     * Volatile, so double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile IFlowFacade sInstance;
    /**
     * Fixed once per instance. Every feed, guide-card, read-state and id-based dislike call passes
     * through managers obtained for this channel.
     */
    private Channel channel = ChannelConfigProvider.getAssitantScreenChannel();

    static {
        checkPkg();
    }

    /**
     * Throws until init has finished. sInstance then stays null, so getInstance can succeed once
     * init completes.
     */
    private IFlowFacade() {
        if (!sInited) {
            throw new IllegalStateException("please init first");
        }
    }

    public static IFlowFacade getInstance() {
        if (sInstance == null) {
            synchronized (IFlowFacade.class) {
                if (sInstance == null) {
                    sInstance = new IFlowFacade();
                }
            }
        }
        return sInstance;
    }

    static boolean isInited() {
        return sInited;
    }

    /**
     * Updates the location before the config manager refreshes for this user. A null user skips
     * the location step and is still passed on.
     */
    public void updateFeedConfig(User user) {
        updateLocation(user);
        IflowConfigManager.getInstance(GlobalContext.getContext())
                .updateFeedConfig(user);
    }

    /**
     * Only lastDocId and forceLocal are set on the request. Every other field keeps its
     * FeedsListRequest default.
     */
    public FeedsResponse<FeedsList> getFeedsList(User user, String lastDocId, boolean forceLocal) {
        FeedsListRequest feedsListRequest = new FeedsListRequest();
        feedsListRequest.lastDocId = lastDocId;
        feedsListRequest.forceLocal = forceLocal;
        return getFeedsList(user, feedsListRequest);
    }

    /**
     * A null user is rejected here, unlike disLike. The elapsed time is logged only when
     * GlobalConstants reports debug.
     */
    public FeedsResponse<FeedsList> getFeedsList(User user, FeedsListRequest feedsListRequest) {
        if (user == null) {
            throw new IllegalArgumentException("user cannot be null");
        }

        final long start = System.currentTimeMillis();

        updateLocation(user);

        FeedsResponse<FeedsList> result = IflowManager.getInstance(channel).getFeeds(feedsListRequest);

        if (GlobalConstants.isDebug()) {
            Log.d(TAG, "getFeedsList Done(%d). result:%s", (System.currentTimeMillis() - start), result);
        }

        return result;
    }

    public boolean hasLocalCache(){
        return IflowManager.getInstance(channel).hasLocalCache();
    }


    /**
     * A null user is skipped silently. A null address logs a warning and leaves LocationManager
     * untouched, so the last known location stays in use.
     */
    private static void updateLocation(User user) {
        if (user == null) {
            return;
        }

        Address address = user.getAddress();
        if (address == null) {
            Log.w(TAG, "getFeedsList user.address is null");
        } else {
            LocationManager.getInstance(GlobalContext.getContext()).updateLocationInfo(toLocationInfo(address));
        }
    }

    /**
     * The street goes into LocationInfo.address and lat/lng become latitude/longitude. The null
     * branch is never reached from updateLocation, which checks for null first.
     */
    private final static LocationInfo toLocationInfo(Address address) {
        if (address == null) {
            return null;
        }

        LocationInfo info = new LocationInfo();
        info.country = address.getCountry();
        info.province = address.getProvince();
        info.city = address.getCity();
        info.latitude = address.getLat();
        info.longitude = address.getLng();
        info.address = address.getStreet();

        return info;
    }

    /**
     * Same null-user rule as getFeedsList. forceLocal is logged and passed straight to the guide
     * manager for this channel.
     */
    public FeedsResponse<List<GuideCard>> getGuideCard(User user, boolean forceLocal) {
        if (user == null) {
            throw new IllegalArgumentException("user cannot be null");
        }
        updateLocation(user);

        Log.d(TAG, "getGuideCard forceLocal=%b", forceLocal);
        return IFlowGuideManager.getInstance(channel).getGuideCard(forceLocal);
    }

    /**
     * The user may be null here; only the location update is skipped. The feed-based dislike does
     * not use the facade's channel.
     */
    public FeedsResponse<Boolean> disLike(User user, Feed feed, ReasonObj reasonObj) {
        updateLocation(user);
        return IflowBlockNewsManager.getInstance().disLike(feed, reasonObj);
    }

    /**
     * The id-based variant also passes the facade's channel and the useTemplate flag on.
     */
    public FeedsResponse<Boolean> disLike(User user, String feedId, boolean useTemplate) {
        updateLocation(user);
        return IflowBlockNewsManager.getInstance().disLike(feedId, channel, useTemplate);
    }

    /**
     * A null feed is logged and ignored. Otherwise the feed's id is marked through the channel's
     * manager.
     */
    public void setFeedRead(Feed feed, boolean readed) {
        if (feed == null) {
            Log.e(TAG, "setFeedRead error, feed=null");
            return;
        }

        IflowManager.getInstance(channel).setRead(feed.getFeedId(), readed);
    }

    /**
     * Same as the Feed variant but keyed directly by id. Only null is rejected; an empty id is
     * passed on.
     */
    public void setFeedRead(String feedId, boolean readed) {
        if (feedId == null) {
            Log.e(TAG, "setFeedRead error, feed=null");
            return;
        }

        IflowManager.getInstance(channel).setRead(feedId, readed);
    }

    /**
     * The final flag is true only when openFromScene is 3. The scene value itself is also passed.
     */
    public boolean openVideoDetail(Context context, Feed feed, int showType,int openFromScene) {
        return OpenVideoDetail.open(context, feed, showType,openFromScene, openFromScene == 3);
    }

    /**
     * Always returns true; the start call's outcome is not checked.
     */
    public boolean openCollectionDetail(Context context, Feed feed) {
        CollectionActivity.start(context, feed);
        return true;
    }

    public boolean openNewsDetail(Context context, Feed feed,int openFromScene) {
        IFlowDetailActivity.launchFeedDetail(context, feed, openFromScene, openFromScene == 3);
        return true;
    }

    /**
     * fromScene is used only to derive the scene-3 flag, and the result is always true.
     */
    public boolean openNewsDetailWithUrl(Context context, String url, int fromScene) {
        IFlowDetailActivity.launchUrlDetail(context, url, fromScene == 3);
        return true;

    }

    /**
     * Both the context and the config are validated before any global state changes, so a bad
     * argument throws without partial setup. Every step reruns on each call.
     */
    public static void init(Context context, IFlowConfig config) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        checkConfigValid(config);

        sDebug = config.debug;
        // Debug logging is initialised with true and level 0, release with false and level 2.
        if (sDebug) {
            Log.init(config.logInterface, true, 0);
        } else {
            Log.init(config.logInterface, false, 2);
        }

        // Stores the application context, not the one passed in, so an Activity context is not
        // held globally.
        GlobalContext.setContext(context.getApplicationContext());
        GlobalContext.setIsOversea(false);

        GlobalConstants.init(config.appName);

        IflowServer.initialize(context);

        // Debug-only: forces HTTPS downgrade, reads the server environment config from the app
        // base directory set up after GlobalConstants.init, then applies config.serverEnv.
        if (config.debug) {
            GlobalConstants.setDebug(true);
            HttpsAliveChecker.getInstance(context.getApplicationContext()).forceHttpsDowngrade(true);
            ServerEnvConfig serverEnvConfig = ServerEnvConfig.getInstance(context, GlobalConstants.getAppBaseDirPath());
            serverEnvConfig.readConfig();
            initServerEnv(config.serverEnv);
        }


        // A single DefaultModelStat instance backs both ModelStat and StatProxy.
        DefaultModelStat defaultModelStat = new DefaultModelStat(context.getApplicationContext());
        ModelStat.init(defaultModelStat);
        StatProxy.init(defaultModelStat);
        ImageLoaderProxy.init(config.IFlowImageLoader);
        OpenSchema.init(new DefaultOpenSchemaHandler());
        DialogHelper.init(config.dialogCreator);
        GlobalStyle.init(config.titleAppearanceResId, config.contentAppearanceResId);
        VideoDelegateManager.init(new VideoDelegateImpl());
        IFlowLifeCycleHolder.INSTANCE.setIFlowActNewTask(config.isLaunchIFlowActNewTask);
        IFlowLifeCycleHolder.INSTANCE.setIFlowActivityLifecycleListener(config.flowLifecycleListener);

        // The statistics SDK is always switched on, with its debug flag mirroring config.debug.
        NearMeStatistics.initStatistics(context, new SDKConfig.Builder()
                .setDebug(config.debug)
                .setSwitchOn(true)
                .build());
        // These two flags come after all the wiring, so getInstance cannot succeed while init is
        // still running.
        GlobalConstants.setFacadeInit(true);
        sInited = true;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * Runs five checks in order; the first failure throws IllegalArgumentException. serverEnv and
     * the appearance resource ids are not checked.
     */
    private static void checkConfigValid(IFlowConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("config cannot be null,please use valid config");
        }

        if (config.IFlowImageLoader == null) {
            throw new IllegalArgumentException("config.imageloader cannot be null, please use valid immgeloader");
        }

        if (config.logInterface == null) {
            throw new IllegalArgumentException("config.logInterface cannot be null,pelase use valid logInteface");
        }

        if (config.dialogCreator == null) {
            throw new IllegalArgumentException("config.dialogCreator cannot be null,pelase use valid dialogCreator");
        }

        if (TextUtils.isEmpty(config.appName)) {
            throw new IllegalArgumentException("config.appName is empty ,please set appName");
        }
    }

    /**
     * Called only from init's debug branch. PlatformServer always receives the value, even -1.
     */
    private static void initServerEnv(int serverEnv) {
        PlatformServer.initServerEnv(serverEnv);
        //指定了环境时，清除token 和 session
        if (serverEnv != -1) {
            SessionManager.getInstance().logoutSession();
            SessionManager.getInstance().setFeedsSession("");
        }
    }

    /**
     * Looks up a class by the literal with its spaces stripped. If that throws, the process exits
     * with status 0.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . a p i . I F l o w F a c a d e ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
