/*
 * Hosts the onboarding fragment and relays permission and activity results to it. The intent extra
 * searchplus:launch_from, with a default of -1, decides which analytics events are logged. After
 * runtime permissions are answered, an explanation dialog may appear, and the fragment then checks
 * the manage-all-files permission. When that permission comes back granted, a preference flag is
 * saved and the fragment is told to finish.
 */
package com.ixlalor.searchplus.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.analytics.QMDMLogger;
import com.ixlalor.searchplus.app.Constants;
import com.ixlalor.searchplus.ui.fragment.OnBoardFragment;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.PermissionUtil;
import com.ixlalor.searchplus.util.PreferenceUtil;
import com.ixlalor.searchplus.util.UIUtil;

public class OnBoardingActivity extends BaseActivity {
    private static final String LOG_TAG = OnBoardingActivity.class.getSimpleName();
    /**
     * Set in init. Every use below is null-checked, because results or destruction can come before
     * init runs or after it failed inside BaseActivity's try block.
     */
    OnBoardFragment mOnBoardFragment;
    /**
     * Result of PermissionUtil.processPermissionsResult. Null means there is nothing to show, and
     * the fragment's storage check then runs at once.
     */
    private Dialog permissionExplanation;

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_onboarding);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        int launchFrom = getIntent().getIntExtra("searchplus:launch_from",-1);
        LogUtil.d(LOG_TAG, "Launch from : " + launchFrom);
        // -1 means the extra was absent, and no launch-source event is logged.
        if (launchFrom != -1) {
            QMDMLogger.getInstance(getApplicationContext())
                    .logEvent("searchplus_onboarding_screen_visible",
                    "searchplus_onboarding_screen_visible", String.valueOf(launchFrom));
        }
        // For example, launch_from 2 logs the visibility event with value "2" and also this option
        // event with value "1".
        if (launchFrom == 2) {
            QMDMLogger.getInstance(getApplicationContext()).logEvent("searchplus_threedots_option",
                    "setup_scout_option_chosen", "1");
        }
        // A non-null saved state means the activity is being recreated. The task is then finished
        // and removed, but the fragment transaction below still runs.
        if (savedInstanceState != null) {
            finishAndRemoveTask();
        }
        // replace keeps a single OnBoardFragment in flRootLayout, and the field keeps the new
        // instance for later callbacks.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flRootLayout, mOnBoardFragment = new OnBoardFragment())
                .commit();
    }

    @Override
    protected void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        // Runs only on recreation and removes the fragment held in mOnBoardFragment before the
        // framework restores saved state.
        if (mOnBoardFragment != null)
            getSupportFragmentManager().beginTransaction().remove(mOnBoardFragment).commit();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int launchFrom = getIntent().getIntExtra("searchplus:launch_from", -1);
        if (launchFrom != -1) {
            QMDMLogger.getInstance(getApplicationContext())
                    .logEvent("searchplus_consent_source", "consent_source",
                            String.valueOf(launchFrom));
        }
        // The "Consent" event with value "0" is logged on every permission result, whatever was
        // granted.
        QMDMLogger.getInstance(getApplicationContext()).logEvent("searchplus_consent", "Consent", "0");
        // Both dialog buttons act the same way: they close the dialog and move on to the
        // manage-storage check.
        permissionExplanation = PermissionUtil.processPermissionsResult(this, requestCode, permissions, grantResults, new UIUtil.IDialogCallbacks() {
            private void onClick() {
                if (permissionExplanation != null && permissionExplanation.isShowing()) {
                    permissionExplanation.dismiss();
                }
                if (mOnBoardFragment != null)
                    mOnBoardFragment.checkMangeStoragePermission(OnBoardingActivity.this);
            }

            @Override
            public void onPositiveButtonClick() {
                onClick();
            }

            @Override
            public void onNegativeButtonClick() {
                onClick();
            }
        });
        // Either the dialog is shown and the storage check waits for a button press, or the check
        // runs straight away.
        if (permissionExplanation != null) {
            permissionExplanation.show();
        } else if (mOnBoardFragment != null) {
            mOnBoardFragment.checkMangeStoragePermission(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialogs before the activity is destroyed so that no window stays attached
        // to it.
        if (mOnBoardFragment != null) mOnBoardFragment.dismissManageStorageDialog();
        if (this.permissionExplanation != null) {
            this.permissionExplanation.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the manage-all-files request only the current grant state matters, not resultCode.
        // If access is still missing, nothing happens. Other request codes go to the fragment.
        if (requestCode == Constants.RequestCode.MANAGE_ALL_FILES) {
            if (Environment.isExternalStorageManager()) {
                // The is_manage_permission_asked flag is saved before the fragment is told to
                // finish onboarding.
                PreferenceUtil.getInstance(getApplicationContext()).save("is_manage_permission_asked", true);
                if (mOnBoardFragment != null) {
                    mOnBoardFragment.dismissManageStorageDialog();
                    mOnBoardFragment.finish(this);
                }
            }
        } else if (mOnBoardFragment != null) {
            mOnBoardFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
