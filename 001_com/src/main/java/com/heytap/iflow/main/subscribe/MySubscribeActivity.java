/*
 * Hosts the followed-publishers screen. The wrapper activity base gets its content from
 * createFrame, which builds a MySubscribeFrame, keeps it in subscribeFrame and hands this activity
 * to it as the frame context.
 */
package com.heytap.iflow.main.subscribe;

import android.app.Activity;

import com.heytap.iflow.common.ThemeConfig;
import com.heytap.iflow.main.api.IFlowFrameWrapperActivity;
import com.heytap.iflow.main.api.IFlowWrapperFrame;

public class MySubscribeActivity extends IFlowFrameWrapperActivity {
    protected MySubscribeFrame subscribeFrame;

    static {
        // Runs when the class is initialized, so a failed lookup ends the process before any
        // instance is created.
        checkPkg();
    }

    public static Class<? extends Activity> getActivityClass() {
        return MySubscribeActivity.class;
    }

    @Override
    protected IFlowWrapperFrame createFrame() {
        MySubscribeFrame frame = new MySubscribeFrame(this);
        this.subscribeFrame = frame;
        // The frame context is set before the frame is returned, so the frame's title-bar back
        // click can call back into this activity.
        frame.setFrameContext(this);
        return frame;
    }

    @Override
    protected boolean isStatusBarImmersive() {
        // The status bar is immersive only when the current theme value equals 3; every other
        // theme value gives false.
        return ThemeConfig.getCurrentTheme(this) == 3;
    }

    // Exits the process if this class cannot be found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . s u b s c r i b e . M y S u b s c r i b e A c t i v i t y ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
