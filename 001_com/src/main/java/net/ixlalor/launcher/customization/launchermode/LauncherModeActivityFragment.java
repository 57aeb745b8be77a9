/*
 * Variant of LauncherModeFragment that removes the status bar spacer. The parent inflates
 * LauncherModeView, whose inflation sets the spacer to the status bar height. This override then
 * sets it back to zero, so the change must come after super.onCreateView returns.
 */
package net.ixlalor.launcher.customization.launchermode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.ixlalor.launcher.R;

public class LauncherModeActivityFragment extends LauncherModeFragment {
    public static final String TAG = "LauncherModeActivityFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        //Set height of dummy view to 0
        View dummyStatusBar = rootView.findViewById(R.id.dummy_status_bar);
        final ViewGroup.LayoutParams layoutParams = dummyStatusBar.getLayoutParams();
        layoutParams.height = 0;
        dummyStatusBar.setLayoutParams(layoutParams);
        return rootView;
    }

    public static LauncherModeActivityFragment newInstance() {
        return new LauncherModeActivityFragment();
    }
}
