/*
 * Mutable settings object handed to IFlowApi.init. IFlowFacade.init rejects it unless the image
 * loader, log interface and dialog creator are set and appName is non-empty.
 */
package com.heytap.iflow.main.api;

import com.heytap.iflow.IFlowActivityLifecycleListener;
import com.heytap.iflow.common.dialog.IDialogCreator;
import com.heytap.iflow.common.log.LogInterface;
import com.heytap.iflow.image.IFlowImageLoader;

public  class IFlowConfig {
    public boolean debug;
    public IFlowImageLoader IFlowImageLoader;
    public LogInterface logInterface;
    public String appName;
    public int titleAppearanceResId;
    public int contentAppearanceResId;
    /**
     * The default -1 means no explicit server. The value is applied only when debug is true.
     */
    public int serverEnv = -1;
    public boolean isLaunchIFlowActNewTask = true;
    public IFlowActivityLifecycleListener flowLifecycleListener;
    public IDialogCreator dialogCreator;

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . a p i . I F l o w C o n f i g ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
