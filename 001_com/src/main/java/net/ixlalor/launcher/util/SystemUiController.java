package net.ixlalor.launcher.util;

import android.graphics.Color;
import android.view.View;
import android.view.Window;

/**
 * Sets the light/dark look of the status and navigation bars from several sources (UI states);
 * a state set later in the list wins over the ones before it.
 */
public class SystemUiController {

    public static final int FLAG_LIGHT_NAV = 1 << 0;
    public static final int FLAG_DARK_NAV = 1 << 1;
    public static final int FLAG_LIGHT_STATUS = 1 << 2;
    public static final int FLAG_DARK_STATUS = 1 << 3;

    private final Window mWindow;
    /**
     * One slot per UI state, so uiState runs 0 to 5; a higher index wins because slots are applied
     * in order.
     */
    private final int[] mStates = new int[6];

    public SystemUiController(Window window) {
        mWindow = window;
    }

    public void updateUiState(int uiState, int flags) {
        // Unchanged flags are skipped; clearUiState puts 0, so that state no longer affects either
        // bar.
        if (mStates[uiState] == flags) {
            return;
        }
        mStates[uiState] = flags;

        // Starts from the window's current flags, so a bar that no state sets keeps its look.
        // Example: state 0 sets FLAG_LIGHT_NAV and state 2 FLAG_DARK_NAV; the navigation bar ends
        // dark.
        int oldFlags = mWindow.getDecorView().getSystemUiVisibility();
        int newFlags = oldFlags;
        for (int stateFlag : mStates) {
            newFlags = getSysUiVisibilityFlags(stateFlag, newFlags);
        }
        if (newFlags != oldFlags) {
            mWindow.getDecorView().setSystemUiVisibility(newFlags);
        }
    }

    public void clearUiState(int uiState) {
        updateUiState(uiState, 0);
    }

    public void setTransparentNavBarColor() {
        mWindow.setNavigationBarColor(Color.TRANSPARENT);
    }

    private static int getSysUiVisibilityFlags(int stateFlag, int currentVisibility) {
        // Light wins over dark when a state sets both; a state with neither leaves the bar as it
        // is.
        if ((stateFlag & FLAG_LIGHT_NAV) != 0) {
            currentVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else if ((stateFlag & FLAG_DARK_NAV) != 0) {
            currentVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }

        if ((stateFlag & FLAG_LIGHT_STATUS) != 0) {
            currentVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else if ((stateFlag & FLAG_DARK_STATUS) != 0) {
            currentVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        return currentVisibility;
    }
}
