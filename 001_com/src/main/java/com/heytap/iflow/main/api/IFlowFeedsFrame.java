/*
 * Feeds frame contract, returned by IFlowApi.createIFlowListFrame. It adds a delegate, selection
 * callbacks, refresh and state changes. onStateChanged takes one of the three FEEDS_STATE codes;
 * begin$ triggers checkPkg.
 */
package com.heytap.iflow.main.api;

public interface IFlowFeedsFrame extends IFlowFrame {
    int FEEDS_STATE_COLLAPSED = 1;
    int FEEDS_STATE_SPREADED = 2;
    int FEEDS_STATE_MIDDLE = 3;

    void setFeedsDelegate(IFlowFeedsDelegate delegate);

    void onSelected();

    void onUnSelected();

    void onStateChanged(int state);

    void refresh();
    boolean begin$ = begin$();
    static boolean begin$() {
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . a p i . I F l o w F e e d s F r a m e ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
