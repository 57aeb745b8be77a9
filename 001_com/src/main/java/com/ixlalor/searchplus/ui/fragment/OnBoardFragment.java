package com.ixlalor.searchplus.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.ui.adapter.OnBoardingPagerAdapter;
import com.ixlalor.searchplus.util.OPSystemUtil;
import com.ixlalor.searchplus.util.PermissionUtil;
import com.ixlalor.searchplus.util.PreferenceUtil;
import com.ixlalor.searchplus.util.UIUtil;

/**
 * The onboarding page: introduces search, and on Continue records the user's consent, asks for the
 * search permissions and then for all-files access before closing.
 */
public class OnBoardFragment extends Fragment {
    private Dialog mManageStorageDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboard, container, false);
        ((ViewPager) view.findViewById(R.id.vpOnboarding)).setAdapter(new OnBoardingPagerAdapter(inflater.getContext()));
        view.findViewById(R.id.btnPositive).setOnClickListener(v -> {
            Activity activity = requireActivity();
            // Consent is saved before any permission prompt, so it stays recorded even if the user
            // then denies permissions.
            PreferenceUtil.getInstance(activity.getApplicationContext()).save("is_user_accepted_consent", true);
            // checkPermissions returns the permissions still missing. Empty means all are granted,
            // so the flow goes straight to the storage step.
            if (PermissionUtil.checkPermissions(activity, PermissionUtil.APP_PERMISSIONS).isEmpty()) {
                checkMangeStoragePermission(activity);
            } else {
                // The answer comes back through OnBoardingActivity.onRequestPermissionsResult.
                PermissionUtil.launchPermissions(activity, PermissionUtil.checkPermissions(activity, PermissionUtil.APP_PERMISSIONS));
            }
        });
        // Declining saves neither consent nor is_first_time, so onboarding shows again next time.
        view.findViewById(R.id.btnNegative).setOnClickListener(v -> requireActivity().finish());
        return view;
    }

    /**
     * Asks once for all-files access where the platform has it; finishes onboarding otherwise.
     */
    public void checkMangeStoragePermission(Activity activity) {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(activity.getApplicationContext());
        // The dialog shows only on Android R and later, only when the manifest declares the
        // permission, only when it is not yet granted and only if it was never asked before.
        if (OPSystemUtil.AndroidVersion.R
                && PermissionUtil.isDeclared(activity, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                && !Environment.isExternalStorageManager()
                && !preferenceUtil.getBoolean("is_manage_permission_asked", false)) {
            // An earlier dialog is closed first so two dialogs never stack.
            dismissManageStorageDialog();
            mManageStorageDialog = UIUtil.prepareManageStorageDialog(activity, v -> {
                // Once this callback runs, the flag keeps the dialog from ever showing again.
                preferenceUtil.save("is_manage_permission_asked", true);
                dismissManageStorageDialog();
                finish(activity);
            });
            mManageStorageDialog.show();
        } else {
            finish(activity);
        }
    }

    public void dismissManageStorageDialog() {
        if (mManageStorageDialog != null && mManageStorageDialog.isShowing()) {
            mManageStorageDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later call starts from no dialog.
        mManageStorageDialog = null;
    }

    /** Onboarding is done: search no longer opens it first. */
    public void finish(Activity activity) {
        PreferenceUtil.getInstance(activity.getApplicationContext()).save("is_first_time", false);
        activity.finish();
    }
}
