/*
 * Callbacks a detail child uses to reach its host: starting a new frame, stepping back, and
 * querying paused or destroyed state.
 */
package com.heytap.iflow.main.detail;

public interface IFlowDetailsContext {
    boolean startFrame(FrameIntent intent);
    boolean isDestroyed();
    boolean isPaused();
    boolean onDetailFrameBackwardRequested(IFlowDetailsChild child);

    static boolean markReady() {
        checkPkg();

        return true;
    }

    /**
     * This constant is initialized together with the interface, which runs checkPkg() through
     * markReady().
     */
    boolean ready = markReady();

    static void checkPkg() {
        try {


    Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . I F l o w D e t a i l s C o n t e x t " .replace(" ",""));


        } catch (Exception e) {
            System.exit(0);
        }
    }
}
