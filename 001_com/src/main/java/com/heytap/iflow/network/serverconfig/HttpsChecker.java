/*
 * Adapts the shared HttpsAliveChecker to the IHttpsChecker interface, as a single instance that
 * UrlManager hands to its HostConfig builders.
 */
package com.heytap.iflow.network.serverconfig;

import com.heytap.browser.tools.server.IHttpsChecker;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.network.HttpsAliveChecker;

public class HttpsChecker implements IHttpsChecker {
    public static final HttpsChecker INSTANCE = new HttpsChecker();

    private HttpsChecker() {
    }

    @Override
    public boolean isHttpsAlive(String protocol) {
        // Ignores protocol: HTTPS counts as alive unless the global checker reports a forced
        // downgrade.
        return !HttpsAliveChecker.getInstance(GlobalContext.getContext()).isHttpsForceDowngrade();
    }

    @Override
    public void onRegisterHttpsHostCheck(String requestUrl) {
        // Forwards the URL so the shared checker can track that host.
        HttpsAliveChecker.getInstance(GlobalContext.getContext()).registerHttpsHostCheck(requestUrl);
    }

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . n e t w o r k . s e r v e r c o n f i g . H t t p s C h e c k e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
