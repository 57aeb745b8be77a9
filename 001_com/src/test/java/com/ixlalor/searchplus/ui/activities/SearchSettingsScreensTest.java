package com.ixlalor.searchplus.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.util.PermissionUtil;
import com.ixlalor.searchplus.util.PreferenceUtil;
import com.ixlalor.searchplus.util.UIUtil;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchSettingsScreensTest {

    @Before
    public void setUp() throws Exception {
        // Each test is a new process: the search preferences (and listeners a launcher of an
        // earlier test registered on them) start anew.
        Field instance = PreferenceUtil.class.getDeclaredField("preferenceUtil");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void onboardingContinueRecordsConsentAndAsksForTheSearchPermissions() {
        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        onboarding.findViewById(R.id.btnPositive).performClick();

        assertTrue(PreferenceUtil.getInstance(onboarding).getBoolean("is_user_accepted_consent", false));
        assertArrayEquals(PermissionUtil.APP_PERMISSIONS,
                shadowOf(onboarding).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void settingsTurnsWebResultsOffOnlyAfterConsent() {
        PreferenceUtil prefs = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.save("is_user_accepted_consent", true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.layout_searchPref3_settings).performClick();

        assertFalse(prefs.getBoolean("is_web_results_allowed", true));
    }

    @Test
    public void thePermissionDialogWithoutCallbacksClosesOnItsNegativeButton() {
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        Dialog dialog = UIUtil.preparePermissionDialog(permissions, "Contacts are used in search", null);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        View negative = dialog.findViewById(R.id.btnNegative);
        int[] at = new int[2];
        negative.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            dialog.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + negative.getWidth() / 2f, at[1] + negative.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
    }
}
