/*
 * Hosts the gesture tutorial's fragments in fragment_container, and the launch extra chooses the
 * first one: 0 opens GestureShellFragment's opening page, and any other value opens
 * GestureSetupWizardFragment directly. Outside three-button navigation it registers a gesture
 * input monitor through SystemUiProxy and passes every monitored MotionEvent into
 * dispatchTouchEvent, so the fragment views receive touches from the system gesture areas. The
 * monitor is released in onDestroy. Back presses go to the wizard's gotoPreviousState while the
 * wizard is visible, and fall back to back-stack handling otherwise.
 */
package net.ixlalor.launcher.gestureGuide;

import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Choreographer;
import android.view.InputEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.systemui.shared.system.InputChannelCompat;
import com.android.systemui.shared.system.InputMonitorCompat;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.util.SystemUiController;
import net.ixlalor.launcher.util.Themes;
import net.ixlalor.quickstep.SysUINavigationMode;
import net.ixlalor.quickstep.SystemUiProxy;

public class GestureTutorialActivity extends FragmentActivity {

    public static final String EXTRA_LAUNCH_GESTURE_TUTORIAL_FROM = "extra_launch_gesture_tutorial_from";
    public static final int TUTORIAL_FLOW_COMPLETE = 0;
    public static final int TUTORIAL_FLOW_ONLY_TUTORIAL = 1;
    private final String TAG = "GestureTutorialActivity";
    private InputChannelCompat.InputEventReceiver mInputEventReceiver;
    private InputMonitorCompat mInputMonitorCompat;
    protected SystemUiController mSystemUiController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gesture_tutorial_activity_layout);
        initInputMonitor();
        // A missing extra defaults to 0, which is TUTORIAL_FLOW_COMPLETE, so a plain launch starts
        // at the opening shell page.
        int from = getIntent().getIntExtra(EXTRA_LAUNCH_GESTURE_TUTORIAL_FROM, 0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Clears the cached theme values before any fragment is created, so the fragments read the
        // theme afresh.
        Themes.clearThemeCache();
        if (from == TUTORIAL_FLOW_COMPLETE) {
            Log.d(TAG, "onCreate: TUTORIAL_FLOW_COMPLETE");
            GestureShellFragment gestureShellFragment = new GestureShellFragment();
            gestureShellFragment.setPageType(GestureShellFragment.PAGE_TYPE_FIRST);
            fragmentTransaction.replace(R.id.fragment_container, gestureShellFragment, GestureShellFragment.TAG);
        } else {
            Log.d(TAG, "onCreate: TUTORIAL_FLOW_ONLY_TUTORIAL");
            GestureSetupWizardFragment gestureSetupWizardFragment = new GestureSetupWizardFragment();
            // The initial fragment is not added to the back stack, so popping never returns to an
            // empty container.
            fragmentTransaction.replace(R.id.fragment_container, gestureSetupWizardFragment, "GestureSetupWizardFragment");
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Skips the wizard-aware override below and goes straight to the default back behavior.
     */
    public void onBackPressedBySoftBackKey() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        FragmentManager fragmentManager = getSupportFragmentManager();
        GestureSetupWizardFragment gestureSetupWizardFragment = (GestureSetupWizardFragment) fragmentManager.findFragmentByTag("GestureSetupWizardFragment");
        Log.d(TAG, "onBackPressed: fragment= " + gestureSetupWizardFragment);
        // When the wizard is absent or hidden, a back stack of exactly two entries finishes the
        // activity instead of popping. Any other count uses the default handling, which pops one
        // entry or finishes when the stack is empty.
        if (null == gestureSetupWizardFragment || !gestureSetupWizardFragment.isVisible()) {
            int backEntryCount = fragmentManager.getBackStackEntryCount();
            Log.d(TAG, "onBackPressed: BackStackEntryCount= " + backEntryCount);
            if (backEntryCount == 2) {
                finish();
            } else {
                super.onBackPressed();
            }
        } else if (!gestureSetupWizardFragment.gotoPreviousState()) {
            Log.d(TAG, "onBackPressed: The function of gotoPreviousState doesn't handle, back.");
            super.onBackPressed();
        }
    }

    /**
     * Created lazily on first request and then shared, so the fragments and this activity work on
     * one controller for the window.
     */
    public SystemUiController getSystemUiController() {
        if (mSystemUiController == null) {
            mSystemUiController = new SystemUiController(getWindow());
        }
        return mSystemUiController;
    }

    private void initInputMonitor() {
        // Three-button navigation has no gesture input to monitor, so no receiver is created and
        // the handler fields stay null.
        if (SysUINavigationMode.isThreeButtonsMode(getApplicationContext())) {
            return;
        }
        // Releases any earlier monitor first so that calling this again does not leave an old
        // receiver registered.
        disposeEventHandlers();

        try {
            String tag = "swipe-up";
            int displayId = getSystemService(WindowManager.class).getDefaultDisplay().getDisplayId();
            mInputMonitorCompat = InputMonitorCompat.fromBundle(SystemUiProxy.INSTANCE.get(getApplicationContext())
                    .monitorGestureInput(tag, displayId), "extra_input_monitor");
            // Events are delivered on the main looper, so onInputEvent and dispatchTouchEvent run
            // on the UI thread.
            mInputEventReceiver = mInputMonitorCompat.getInputReceiver(Looper.getMainLooper(),
                    Choreographer.getInstance(),
                    ev -> GestureTutorialActivity.this.onInputEvent((InputEvent) ev));
        } catch (Exception e) {
            // Any failure is logged and swallowed, and the activity keeps running without
            // monitored gesture input.
            Log.e(TAG, "initInputMonitor: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void disposeEventHandlers() {
        if (mInputEventReceiver != null) {
            mInputEventReceiver.dispose();
            mInputEventReceiver = null;
        }
        if (mInputMonitorCompat != null) {
            mInputMonitorCompat.dispose();
            mInputMonitorCompat = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver and monitor before super.onDestroy, so no monitored events are
        // delivered to a destroyed activity.
        disposeEventHandlers();
        super.onDestroy();
    }

    private void onInputEvent(InputEvent ev) {
        // Only motion events can be routed through dispatchTouchEvent; other input events are
        // logged and dropped.
        if (!(ev instanceof MotionEvent)) {
            Log.e(TAG, "onInputEvent: Unknown event " + ev);
            return;
        }

        dispatchTouchEvent((MotionEvent) ev);
    }
}
