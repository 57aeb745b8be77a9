/*
 * Hosts the bookmark list screen. When the wrapper base asks createFrame for its frame, this
 * activity builds a MyBookmarkFrame and keeps it in a field. It also passes itself as the frame
 * context, so the frame's back action reaches this activity.
 */
package com.heytap.iflow.main.bookmark;

import android.app.Activity;

import com.heytap.iflow.common.ThemeConfig;
import com.heytap.iflow.main.api.IFlowFrameWrapperActivity;
import com.heytap.iflow.main.api.IFlowWrapperFrame;

public class MyBookmarkActivity extends IFlowFrameWrapperActivity {
    protected MyBookmarkFrame bookmarkFrame;

    static {
        checkPkg();
    }

    public static Class<? extends Activity> getActivityClass() {
        return MyBookmarkActivity.class;
    }

    @Override
    protected IFlowWrapperFrame createFrame() {
        this.bookmarkFrame = new MyBookmarkFrame(this);
        // Without a frame context, the frame's title-bar back tap does nothing.
        this.bookmarkFrame.setFrameContext(this);
        return this.bookmarkFrame;
    }

    @Override
    protected boolean isStatusBarImmersive() {
        // The status bar is immersive only when the current theme equals this single value.
        return ThemeConfig.getCurrentTheme(this) == 3;
    }

    // Exits the process if this class cannot be found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . b o o k m a r k . M y B o o k m a r k A c t i v i t y "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
