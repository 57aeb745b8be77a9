/*
 * Binds the Alita SDK's BaseResponse to HeadlineEntityOverlay as its payload type and adds no
 * fields of its own. Its static block runs checkPkg once, when the class is initialized.
 */
package net.ixlalor.launcher.alitaclient.data.remote.response;

import com.ixlalor.alita.sdk.response.BaseResponse;

import net.ixlalor.launcher.alitaclient.data.model.HeadlineEntityOverlay;

public class HeadlineResponse extends BaseResponse<HeadlineEntityOverlay> {
    static {
        checkPkg();
    }

    /**
     * Exits the process if this class can't be resolved by its name.
     */
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . a l i t a c l i e n t . d a t a . r e m o t e . r e s p o n s e . H e a d l i n e R e s p o n s e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
