/*
 * Callback that the host gives a feeds frame through setFeedsDelegate. The begin$ constant's
 * initializer runs checkPkg when the interface is initialised.
 */
package com.heytap.iflow.main.api;

public interface IFlowFeedsDelegate {
    /**
     * 新闻tab快速置顶后展示新闻引导Tips
     * */
    int NEWS_GUIDE_TIPS_QUICKLY_ONTOP = 1;
    /**
     * 显示新闻引导Tips
     */
    void showNewsGuideTips(int position);
    boolean begin$ = begin$();
    static boolean begin$() {
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . a p i . I F l o w F e e d s D e l e g a t e ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
