/*
 * Shows the launcher mode page as a standalone screen: it inflates LauncherModeView, lets it draw
 * under the system bars and wires the save button to the view's save call. Back presses reach the
 * view first, and only a press the view does not consume finishes the activity.
 */
package net.ixlalor.launcher.customization.launchermode;

import android.os.Bundle;
import android.view.View;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.views.BaseDragLayer;

/**
 * Launcher Mode Activity
 */
public class LauncherModeActivity extends BaseActivity {
    private LauncherModeView mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_mode_view);
        mContent = (LauncherModeView) findViewById(R.id.content);
        // These flags let the content extend under the status and navigation bars while the layout
        // stays stable.
        int systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        mContent.setSystemUiVisibility(systemUiFlags);
        // Standing alone the page has no option fragment to save it: its save button does.
        findViewById(R.id.save).setOnClickListener(v -> mContent.launcherModeSave());
    }

    @Override
    public View getPullbackView() {
        return mContent;
    }

    @Override
    public BaseDragLayer getDragLayer() {
        return null;
    }

    @Override
    public void onBackPressed() {
        if (!mContent.handleOnBackPressed()) {
            super.onBackPressed();
        }
    }
}
