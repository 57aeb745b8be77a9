/*
 * Variant of the swipe-down settings screen that reuses all of the parent's layout and setup but
 * collapses the status-bar placeholder to zero height, so no gap is reserved above the app bar. It
 * has its own factory so that the arguments bundle is attached to an instance of this subclass.
 */
package net.ixlalor.launcher.customization;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;

public class SwipeDownToAccessActivityFragment extends SwipeDownToAccessFragment {

    public static final String TAG = "SwipeDownToAccessFragment";

    /**
     * Mirrors the parent factory, because calling the parent's newInstance would build a parent
     * instance; the keys must match those the parent's onCreate reads.
     */
    public static SwipeDownToAccessActivityFragment newInstance(boolean isEnabled, PreferencesHelper.SwipeDownToAccessType type) {
        SwipeDownToAccessActivityFragment fragment = new SwipeDownToAccessActivityFragment();
        Bundle args = new Bundle();

        args.putBoolean(ARG_SWIPE_DOWN_TO_ACCESS_ENABLED, isEnabled);
        args.putSerializable(ARG_SWIPE_DOWN_TO_ACCESS_TYPE, type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        View dummyStatusBar = v.findViewById(R.id.dummy_status_bar);
        ViewGroup.LayoutParams lp = dummyStatusBar.getLayoutParams();
        lp.height = 0;
        dummyStatusBar.setLayoutParams(lp);

        return v;
    }
}
