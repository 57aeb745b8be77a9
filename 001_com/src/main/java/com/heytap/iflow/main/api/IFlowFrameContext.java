/*
 * Implemented by the frame's host. IFlowFrameWrapperActivity answers onFrameBackPressed by
 * finishing with an animation and returning true. begin$ runs checkPkg on initialisation.
 */
package com.heytap.iflow.main.api;

/**
 * IFlowFrame向外传递事件的上下文
 */
public interface IFlowFrameContext {
    /**
     * Activity回收事件，当IFlowFrame没有相应back事件处理时，如滑动Card，回调给外部处理
     */
    boolean onFrameBackPressed();
    boolean begin$ = begin$();
    static boolean begin$() {
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . a p i . I F l o w F r a m e C o n t e x t ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
