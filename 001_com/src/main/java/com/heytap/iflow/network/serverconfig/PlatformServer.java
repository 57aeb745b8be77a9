/*
 * Builds base URLs for the feed and config servers from HostConfig objects obtained from
 * UrlManager when the class initializes. An environment override set through initServerEnv, where
 * -1 means unset, takes precedence over ServerEnvConfig for the feed host. The chosen value is
 * also pushed to PrivateCookiesHandler.
 */
package com.heytap.iflow.network.serverconfig;

import com.heytap.browser.tools.server.HostConfig;
import com.heytap.browser.tools.server.ServerEnvConfig;
import com.heytap.iflow.common.network.PrivateCookiesHandler;

public class PlatformServer {
    public static final String IFLOW_SERVER = "IflowServer";
    private static final HostConfig IFLOW_HOST = UrlManager.getsInstance().getIFlowServer();
    private static final HostConfig CONFIG_HOST = UrlManager.getsInstance().getConfigServer();
    private static final String COMMON_ROOT_PATH = "/common";
    /**
     * Stays -1 until initServerEnv is called. getConfigHost passes it to HostConfig unchanged,
     * while getIflowHost treats -1 as having no override.
     */
    private static int mServerEnv = -1;

    public static void initServerEnv(int env){
        mServerEnv = env;
    }

    public static String getConfigHost() {
        return CONFIG_HOST.getHost(getServerEnv()) + COMMON_ROOT_PATH;
    }

    public static String getIflowHost() {
        int serverEnv = ServerEnvConfig.getServerEnv(IFLOW_SERVER);
        if (mServerEnv != -1){
            serverEnv = mServerEnv;
        }
        // Every feed-host lookup also updates the cookie handler's environment, not just the
        // returned string.
        PrivateCookiesHandler.setServerEnv(serverEnv);
        return IFLOW_HOST.getHost(serverEnv);
    }

    public static int getServerEnv() {
        return mServerEnv;
    }

    public static String getIflowUserAvatarHost() {
        String iflowhost = getIflowHost();
        // Only an explicit override of 2 switches to the dev avatar path. An environment of 2 that
        // comes from ServerEnvConfig still gets USER_AVATAR.
        if (mServerEnv == 2){
            return iflowhost + PlatformUrlPath.USER_AVATAR_DEV;
        }
        return iflowhost + PlatformUrlPath.USER_AVATAR;
    }

    private static class PlatformUrlPath {
        private static final String USER_AVATAR = "/ucenter/login";
        private static final String USER_AVATAR_DEV = "/as-ucenter/login";

        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . n e t w o r k . s e r v e r c o n f i g . P l a t f o r m S e r v e r $ P l a t f o r m U r l P a t h ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . n e t w o r k . s e r v e r c o n f i g . P l a t f o r m S e r v e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
