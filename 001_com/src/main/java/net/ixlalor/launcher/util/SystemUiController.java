package net.ixlalor.launcher.util;

import android.view.View;
import android.view.Window;

/**
 * Sets the light/dark look of the status and navigation bars from the states that ask for it; a
 * higher state wins over the lower ones.
 */
public class SystemUiController {

    public static final int FLAG_LIGHT_NAV = 1 << 0;
    public static final int FLAG_DARK_NAV = 1 << 1;
    public static final int FLAG_LIGHT_STATUS = 1 << 2;
    public static final int FLAG_DARK_STATUS = 1 << 3;

    private static final int STATE_COUNT = 6;

    private final Window mWindow;
    private final int[] mStates = new int[STATE_COUNT];

    public SystemUiController(Window window) {
        mWindow = window;
    }

    public void updateUiState(int uiState, int flags) {
        if (mStates[uiState] == flags) {
            return;
        }
        mStates[uiState] = flags;
        apply();
    }

    public void clearUiState(int uiState) {
        updateUiState(uiState, 0);
    }

    private void apply() {
        int flags = 0;
        for (int state : mStates) {
            if (state != 0) {
                flags = state;
            }
        }
        View decor = mWindow.getDecorView();
        int vis = decor.getSystemUiVisibility();
        if ((flags & FLAG_LIGHT_NAV) != 0) {
            vis |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else if ((flags & FLAG_DARK_NAV) != 0) {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        if ((flags & FLAG_LIGHT_STATUS) != 0) {
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else if ((flags & FLAG_DARK_STATUS) != 0) {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(vis);
    }
}
