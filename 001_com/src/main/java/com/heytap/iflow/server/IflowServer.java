/*
 * Composes full endpoint URLs for feed lists, recommended video, dislikes, publisher pages, guide
 * lists and server settings by joining a base host from PlatformServer with fixed paths. Every
 * getter resolves the host again, so an environment change takes effect on the next call.
 * initialize reads the configured environment from app resources and hands it to ServerEnv.
 */
package com.heytap.iflow.server;

import android.content.Context;

import com.heytap.iflow.common.ServerEnv;
import com.heytap.iflow.lib.R;
import com.heytap.iflow.network.serverconfig.PlatformServer;

public class IflowServer {

    public static String getIflowHost() {
        return PlatformServer.getIflowHost();
    }

    /**
     * The dev "/as-" path is chosen only when PlatformServer.getServerEnv returns 2, which happens
     * only after initServerEnv(2). For a host H, that gives H/as-feedsList/getList; otherwise the
     * result is H/feedsList/getList.
     */
    public static String getIflowListUrl() {
        String hostUrl = getIflowHost();
        int serverEnv = PlatformServer.getServerEnv();
        if (serverEnv == 2) {
            return hostUrl + IflowUrlPath.IFLOW_LIST_DEV;
        }
        return hostUrl + IflowUrlPath.IFLOW_LIST;
    }

    public static String getIflowDislikeUrl() {
        return getIflowHost() + IflowUrlPath.FEEDS_DISLIKE;
    }

    public static String getRecVideoUrl() {
        String hostUrl = getIflowHost();
        int serverEnv = PlatformServer.getServerEnv();
        if (serverEnv == 2) {
            return hostUrl + IflowUrlPath.FEEDS_REC_VIDEO_DEV;
        }
        return hostUrl + IflowUrlPath.FEEDS_REC_VIDEO;
    }

    public static String getPublisherInfoUrl() {
        return getIflowHost() + IflowUrlPath.FEEDS_PUBLISHER_INFO;
    }

    public static String getPublisherFollowUrl() {
        return getIflowHost() + IflowUrlPath.FEEDS_PUBLISHER_FOLLOW;
    }

    public static String getPublisherMediaListUrl() {
        return getIflowHost() + IflowUrlPath.FEEDS_PUBLISHER_MEDIA_LIST;
    }

    public static String getPublisherMyFollowListUrl() {
        return getIflowHost() + IflowUrlPath.FEEDS_PUBLISHER_MY_FOLLOW_LIST;
    }

    /**
     * ServerEnv is initialized with the context before requireServerEnv receives the value from
     * the server_env integer resource. This method does not call PlatformServer.initServerEnv, so
     * it does not affect the "/as-" path choice.
     */
    public static void initialize(Context context) {
        int serverEnv = context.getResources().getInteger(R.integer.server_env);
        ServerEnv.initialize(context);
        ServerEnv.requireServerEnv(serverEnv);
    }

    public static String getServerConfigUrl() {
        // Uses the config host, which already ends in /common, so the result ends in
        // /common/setting/getConfig.
        return PlatformServer.getConfigHost() + IflowUrlPath.SETTING_CONFIG;
    }

    public static String getGuideServerUrl() {
        return getIflowHost() + IflowUrlPath.PATH_IFLOW_GUIDE;
    }

    /**
     * Path suffixes for the getters above. The "/as-" variants apply only under an override
     * environment of 2, and only the last two constants are public.
     */
    public static class IflowUrlPath {
        private static final String IFLOW_LIST = "/feedsList/getList";
        private static final String IFLOW_LIST_DEV = "/as-feedsList/getList";
        private static final String FEEDS_REC_VIDEO = "/feedsList/recVideo";
        private static final String FEEDS_REC_VIDEO_DEV = "/as-feedsList/recVideo";
        private static final String FEEDS_DISLIKE = "/interact/dislike";
        private static final String FEEDS_PUBLISHER_INFO = "/media/mediaInfo";
        private static final String FEEDS_PUBLISHER_FOLLOW = "/media/mediaFollow";
        private static final String FEEDS_PUBLISHER_MEDIA_LIST = "/media/mediaList";
        private static final String FEEDS_PUBLISHER_MY_FOLLOW_LIST = "/media/followList";
        public static final String PATH_IFLOW_GUIDE = "/feedsList/getGuideList";
        public static final String SETTING_CONFIG = "/setting/getConfig";

        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . s e r v e r . I f l o w S e r v e r $ I f l o w U r l P a t h ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
    static {
        checkPkg();
    }

    /**
     * Same class-name lookup as the nested check: any failure ends the process during class
     * initialization.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . s e r v e r . I f l o w S e r v e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
