package net.ixlalor.launcher;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

/**
 * An activity whose items can be started and dragged.
 */
public abstract class BaseDraggingActivity extends BaseActivity {

    /** Starts the activity of an item the user tapped; a launcher shortcut with a broadcast intent sends that. */
    public boolean startActivitySafely(View v, Intent intent, ItemInfo item) {
        // A shortcut that carries a broadcast intent is broadcast instead of started; the intent
        // argument is not used then, and the result is always true.
        if (item instanceof WorkspaceItemInfo && ((WorkspaceItemInfo) item).mOneplusShortcutInfo != null
                && ((WorkspaceItemInfo) item).mOneplusShortcutInfo.getBroadcastIntent() != null) {
            sendBroadcast(((WorkspaceItemInfo) item).mOneplusShortcutInfo.getBroadcastIntent());
            return true;
        }
        return Utilities.startActivitySafely(this, intent);
    }

    /** The overview (recents) panel of the activity's layout, or null when it holds none. */
    public <T extends View> T getOverviewPanel() {
        return findViewById(R.id.overview_panel);
    }

    /** The view's bounds on the screen, where an activity started from it opens. */
    public Rect getViewBounds(View v) {
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        // Right and bottom are the left and top plus the size, so a 50x60 view at (100, 200) gives
        // (100, 200, 150, 260).
        return new Rect(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight());
    }

    /** Options that open an activity growing out of the view. */
    public Bundle getActivityLaunchOptionsAsBundle(View v) {
        // The animation starts from the view's own top-left corner at the view's full size.
        return ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight()).toBundle();
    }
}
