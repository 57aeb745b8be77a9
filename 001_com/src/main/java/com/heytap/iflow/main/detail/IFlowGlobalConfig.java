/*
 * Process-wide holder for one flag, whether HD images may be loaded in save mode. The flag starts
 * false, and the confirm method sets it to true with no way back. getInstance creates the single
 * instance lazily, locking only while the instance is still null.
 */
package com.heytap.iflow.main.detail;

public class IFlowGlobalConfig {
    
    private static IFlowGlobalConfig instance;

    private boolean allowLoadHdImageInSaveMode = false;

    static {
        checkPkg();
    }

    public static IFlowGlobalConfig getInstance() {
        if (instance == null) {
            synchronized (IFlowGlobalConfig.class) {
                if (instance == null) {
                    instance = new IFlowGlobalConfig();
                }
            }
        }

        return instance;
    }

    public boolean isAllowLoadHdImageInSaveMode() {
        return allowLoadHdImageInSaveMode;
    }

    public void confirmAllowLoadHdImageInSaveMode() {
        // One-way switch: no method in this class sets the flag back to false.
        allowLoadHdImageInSaveMode = true;
    }

    public static void checkPkg() {
        try {


    Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . I F l o w G l o b a l C o n f i g " .replace(" ",""));


        } catch (Exception e) {
            System.exit(0);
        }
    }

}
