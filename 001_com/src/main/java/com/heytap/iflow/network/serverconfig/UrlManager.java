/*
 * Supplies HostConfig descriptions of the feed and config servers, each with a host per
 * environment and the shared HttpsChecker. The singleton is created lazily in a synchronized
 * getter and records the oversea flag from GlobalContext when it is constructed.
 */
package com.heytap.iflow.network.serverconfig;

import com.heytap.browser.tools.server.HostConfig;
import com.heytap.iflow.common.EncodedString;
import com.heytap.iflow.common.GlobalContext;

public class UrlManager {

    private volatile static UrlManager sInstance;

    public synchronized static UrlManager getsInstance() {
        if (sInstance == null) {
            sInstance = new UrlManager();
        }
        return sInstance;
    }

    private final boolean mIsOverSeas;

    private UrlManager(){
        mIsOverSeas = GlobalContext.isOversea();
    }

    /**
     * Returns a new HostConfig on each call. PlatformServer keeps the one it receives at class
     * load.
     */
    public HostConfig getIFlowServer() {
        return new HostConfig.Builder()
                .rlsHost("news-live.example", "news-live.example")
                .preRlsHost("sandbox-one.example")
                .testHost("staging-feeds.example")
                .devHost("sandbox-one.example")
                .httpsChecker(HttpsChecker.INSTANCE)
                .build();
    }

    /**
     * The release host is built by prefixing the EncodedString constant. Unlike the feed server,
     * this config sets no pre-release host.
     */
    public HostConfig getConfigServer() {
        return new HostConfig.Builder()
                .rlsHost("cloudi.browser." + EncodedString.OP_MOBILE_HOST)
                .testHost("staging-config.example")
                .devHost("sandbox-one.example")
                .httpsChecker(HttpsChecker.INSTANCE)
                .build();
    }

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . n e t w o r k . s e r v e r c o n f i g . U r l M a n a g e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
