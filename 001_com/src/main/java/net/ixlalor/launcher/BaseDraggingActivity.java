package net.ixlalor.launcher;

import android.content.Intent;
import android.view.View;

/**
 * An activity whose items can be started and dragged.
 */
public abstract class BaseDraggingActivity extends BaseActivity {

    /** Starts the activity of an item the user tapped. */
    public boolean startActivitySafely(View v, Intent intent, ItemInfo item) {
        return Utilities.startActivitySafely(this, intent);
    }
}
