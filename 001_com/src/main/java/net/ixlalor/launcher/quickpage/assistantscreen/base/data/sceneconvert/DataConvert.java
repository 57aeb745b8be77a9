package net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert;

import java.util.ArrayList;

/**
 * Turns a list of scenes into their up-to-date form (for example by asking a server about them).
 */
public interface DataConvert<T> {

    DataConvertResult doConvert(ArrayList<T> input);

    /** Whether the converter can run now. */
    boolean isReady();

    /**
     * The listener is told once the converter becomes ready; release() ends the converter's use.
     */
    void registerReadyListener(ConvertReadyListener listener);

    void release();
}
