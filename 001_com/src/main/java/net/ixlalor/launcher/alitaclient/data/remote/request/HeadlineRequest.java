/*
 * Alita SDK request for headline data that overrides method() to return a fixed operation name.
 * Initializing the class runs checkPkg once through the static block.
 */
package net.ixlalor.launcher.alitaclient.data.remote.request;

import com.ixlalor.alita.sdk.request.BaseRequest;

import net.ixlalor.launcher.alitaclient.data.remote.response.HeadlineResponse;

public class HeadlineRequest extends BaseRequest<HeadlineResponse> {
    private static final String METHOD = "matrix.launcher.operationCardConfig.get";

    static {
        checkPkg();
    }

    /**
     * Exits the process if this class can't be resolved by its name.
     */
    public static void checkPkg() {
        try {
            // Spaces are stripped from the literal before lookup, and any Exception thrown by the
            // lookup reaches the catch, not only ClassNotFoundException.
            Class.forName("n e t . o n e p l u s . l a u n c h e r . a l i t a c l i e n t . d a t a . r e m o t e . r e q u e s t . H e a d l i n e R e q u e s t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    @Override
    protected String method() {
        return METHOD;
    }
}
