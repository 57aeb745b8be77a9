/*
 * Builds the gesture tutorial's opening and closing pages, and the value set through setPageType
 * decides which one is built. The opening page lists the back, home, recent and switch gestures;
 * tapping one, or the start button, replaces this fragment with a GestureSetupWizardFragment set
 * to a state index. The closing page hides that list, shows a done icon and finishes the activity
 * with RESULT_OK. The inflated view is cached in mView and reused on later onCreateView calls, and
 * onResume styles the system bars through the host activity's shared SystemUiController.
 */
package net.ixlalor.launcher.gestureGuide;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.util.SystemUiController;
import net.ixlalor.launcher.util.Themes;

public class GestureShellFragment extends Fragment {

    public static final String TAG = "GestureShellFragment";
    private GestureTutorialActivity mActivity;
    private View mView = null;
    private Button mTextButton = null;

    /**
     * Page types read by isFirstPage and onCreateView; setPageType has to run before the view is
     * first created, because the cached view is never rebuilt when the type changes later.
     */
    public static final int PAGE_TYPE_FIRST = 1;
    public static final int PAGE_TYPE_FINAL = 2;
    private int mPageType = PAGE_TYPE_FIRST;

    /**
     * State indices handed to GestureSetupWizardFragment.setSpecificPage; each list item passes
     * its own index, and the start button passes SPECIFIC_STATE_INDEX_NONE.
     */
    public static final int SPECIFIC_STATE_INDEX_HOME = 0;
    public static final int SPECIFIC_STATE_INDEX_RECENT = 1;
    public static final int SPECIFIC_STATE_INDEX_SWITCH = 2;
    public static final int SPECIFIC_STATE_INDEX_BACK = -1;
    public static final int SPECIFIC_STATE_INDEX_NONE = -100;
    /**
     * Line count above which the head title loses its side margins to gain width, checked once
     * after the first layout.
     */
    public final int HEAD_TITLE_MAX_LINES = 5;

    public GestureShellFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means this fragment can only be hosted by GestureTutorialActivity; any other
        // host throws ClassCastException here.
        mActivity = (GestureTutorialActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires the view only on the first call, so listeners and texts are set up
        // exactly once per fragment instance.
        if (null == mView) {
            mView = inflater.inflate(R.layout.fragment_gesture_guide_shell, container, false /* attachToRoot */);
            View dummyStatusBar = mView.findViewById(R.id.dummy_status_bar);
            ViewGroup.LayoutParams layoutParams = dummyStatusBar.getLayoutParams();

            // Sizes the placeholder view to the real status bar height so content starts below the
            // status bar.
            layoutParams.height = Utilities.getStatusBarHeight(getContext());
            dummyStatusBar.setLayoutParams(layoutParams);

            mView.findViewById(R.id.remove_button).setOnClickListener(view -> {
                // Closing from the opening page reports RESULT_CANCELED, and closing from the
                // closing page reports RESULT_OK.
                getActivity().setResult(isFirstPage() ? Activity.RESULT_CANCELED : Activity.RESULT_OK);
                getActivity().finish();
            });

            TextView headTitle = (TextView) mView.findViewById(R.id.head_title);
            headTitle.setText(isFirstPage() ? R.string.gesture_tutorial_shell_first_primary : R.string.gesture_tutorial_shell_second_primary);
            // Line count is only known after layout, so the check waits for a global layout pass.
            final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headTitle.getLayoutParams();
                    if (headTitle.getLineCount() > HEAD_TITLE_MAX_LINES) {
                        layoutParams.rightMargin = 0;
                        layoutParams.leftMargin = 0;
                        headTitle.setLayoutParams(layoutParams);
                    }
                    // Unregisters after the first pass; left in place, it would run again on every
                    // later layout of the tree.
                    headTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            };
            headTitle.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

            if (mPageType == PAGE_TYPE_FIRST) {
                View itemBack = mView.findViewById(R.id.item_back);
                ((TextView) itemBack.findViewById(R.id.title)).setText(R.string.gesture_tutorial_back);
                ((TextView) itemBack.findViewById(R.id.subtitle)).setText(R.string.gesture_tutorial_back_sub);
                itemBack.setOnClickListener(view -> launchSetupWizard(SPECIFIC_STATE_INDEX_BACK));

                View itemHome = mView.findViewById(R.id.item_home);
                ((TextView) itemHome.findViewById(R.id.title)).setText(R.string.gesture_tutorial_home);
                ((TextView) itemHome.findViewById(R.id.subtitle)).setText(R.string.gesture_tutorial_home_sub);
                itemHome.setOnClickListener(view -> launchSetupWizard(SPECIFIC_STATE_INDEX_HOME));

                View itemRecent = mView.findViewById(R.id.item_recent);
                ((TextView) itemRecent.findViewById(R.id.title)).setText(R.string.gesture_tutorial_recent);
                ((TextView) itemRecent.findViewById(R.id.subtitle)).setText(R.string.gesture_tutorial_recent_sub);
                itemRecent.setOnClickListener(view -> launchSetupWizard(SPECIFIC_STATE_INDEX_RECENT));

                View itemSwitch = mView.findViewById(R.id.item_switch);
                ((TextView) itemSwitch.findViewById(R.id.title)).setText(R.string.gesture_tutorial_switch);
                ((TextView) itemSwitch.findViewById(R.id.subtitle)).setText(R.string.gesture_tutorial_switch_sub);
                itemSwitch.setOnClickListener(view -> launchSetupWizard(SPECIFIC_STATE_INDEX_SWITCH));
                // Only the switch row has its divider hidden; the other three rows keep theirs.
                itemSwitch.findViewById(R.id.divider).setVisibility(View.GONE);
            } else {
                // Closing page: the gesture rows are hidden and the done icon is shown in their
                // place.
                mView.findViewById(R.id.items).setVisibility(View.GONE);
                mView.findViewById(R.id.done_icon).setVisibility(View.VISIBLE);
            }

            mTextButton = mView.findViewById(R.id.button);
            mTextButton.setText(isFirstPage() ? R.string.gesture_tutorial_button_start : R.string.gesture_tutorial_button_got_it);
            mTextButton.setOnClickListener(view -> {
                Log.d(TAG, "onClick: " + mTextButton.getText());
                if (isFirstPage()) {
                    launchSetupWizard(SPECIFIC_STATE_INDEX_NONE);
                } else {
                    getActivity().setResult(Activity.RESULT_OK);
                    mActivity.finish();
                }
            });
        } else {
            // A view can have only one parent, so the cached view is detached from its old
            // container before being returned; adding it to a new container while still attached
            // would throw IllegalStateException.
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (null != parent) {
                parent.removeView(mView);
            }
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the bar styling is applied again after this page becomes
        // visible once more, for example after the back stack pops back to it.
        updateStatusBarColor();
        updateNavBarColor();
    }

    private void updateNavBarColor() {
        mActivity.getSystemUiController().setTransparentNavBarColor();
    }

    private void updateStatusBarColor() {
        // Picks the status bar flag from the current theme; both branches pass the same first
        // argument to updateUiState.
        if (Themes.isDarkTheme(mActivity)) {
            mActivity.getSystemUiController().updateUiState(3, SystemUiController.FLAG_DARK_STATUS);
        } else {
            mActivity.getSystemUiController().updateUiState(3, SystemUiController.FLAG_LIGHT_STATUS);
        }
    }

    public void setPageType(int pageType) {
        mPageType = pageType;
    }

    private boolean isFirstPage() {
        return mPageType == PAGE_TYPE_FIRST;
    }

    private void launchSetupWizard(int specificPageIndex) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        GestureSetupWizardFragment gestureSetupWizardFragment = new GestureSetupWizardFragment();
        gestureSetupWizardFragment.setSpecificPage(specificPageIndex);
        // The tag must match the one that GestureTutorialActivity.onBackPressed looks up;
        // otherwise back presses skip the wizard's own state handling.
        fragmentTransaction.replace(R.id.fragment_container, gestureSetupWizardFragment, "GestureSetupWizardFragment");
        // Pushing onto the back stack lets a back press return to this page instead of closing the
        // activity.
        fragmentTransaction.addToBackStack(null);
        // Commits even after the activity state has been saved; in that case the change can be
        // lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
