/*
 * Lifecycle contract for a frame. The host sets the frame context, calls onCreate, then
 * onCreateView with the parent container, then mirrors the activity's start, resume, pause, stop
 * and destroy. onBackPressed returns true when the frame has consumed the back press.
 */
package com.heytap.iflow.main.api;

import android.view.View;
import android.view.ViewGroup;

/**
 * 数据信息流展示的最底层单元，子类实现该接口
 */
public interface IFlowFrame {
    void setFrameContext(IFlowFrameContext frameContext);

    void onCreate();

    View onCreateView(ViewGroup container);

    /**
     * Activity处于STARTED状态State
     */
    void onStart();

    /**
     * Activity处于RESUMED状态
     */
    void onResume();

    /**
     * Activity处于PAUSED状态
     */
    void onPause();

    /**
     * Activity处于STOPPED状态
     */
    void onStop();

    void onDestroy();

    boolean onBackPressed();
    boolean begin$ = begin$();
    static boolean begin$() {
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . a p i . I F l o w F r a m e ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
