/*
 * Lists the app's permissions (contacts, fine location and storage) with the granted state of
 * each. It offers two ways to grant them: a runtime request for PermissionUtil.APP_PERMISSIONS, or
 * a settings screen. Each onResume rebuilds the list and recounts the granted entries, so the
 * screen reflects changes made in settings or in the request dialog. The Allow button is hidden
 * once every listed permission is granted.
 */
package com.ixlalor.searchplus.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.pojos.Permission;
import com.ixlalor.searchplus.ui.adapter.PermissionAdapter;
import com.ixlalor.searchplus.util.OPSystemUtil;
import com.ixlalor.searchplus.util.PermissionUtil;
import com.ixlalor.searchplus.util.PreferenceUtil;
import com.ixlalor.searchplus.util.UIUtil;

import java.util.ArrayList;

public class PermissionsActivity extends BaseActivity {
    private RecyclerView mRvPermissions;
    private Button mBtnAllow;
    /**
     * Replaced on every init call. checkForAcceptedPermission updates its entries in place after
     * they have been handed to the adapter.
     */
    private ArrayList<Permission> mPermissions;
    private Dialog permissionExplanation;

    @Override
    protected void preOnCreate() {

    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_permissions);
    }

    @Override
    protected void setUpActionBar(Toolbar toolbar) {
        super.setUpActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.opuni_s_title_permissions));
    }

    @Override
    protected void initViews() {
        setUpActionBar(findViewById(R.id.toolbar));
        mRvPermissions = findViewById(R.id.recView_permissions);
        mBtnAllow = findViewById(R.id.btnAllow_permssions);
    }

    @Override
    protected void registerListeners() {
        mBtnAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The outcome of this request arrives in onRequestPermissionsResult.
                PermissionUtil.requestPermissions(PermissionsActivity.this, PermissionUtil.APP_PERMISSIONS);
            }
        });
        findViewById(R.id.btnOpenSetngs_permssions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Under the one package name checked here, the permission-management intent is
                // tried first, with app settings as the fallback if starting it throws. Any other
                // package goes straight to app settings.
                if ("net.ixlalor.launcher".equals(getPackageName())) {
                    try {
                        startActivity(OPSystemUtil.ActivityStarter.prepareManagePermissionIntent(PermissionsActivity.this).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (Exception e) {
                        e.printStackTrace();
                        OPSystemUtil.ActivityStarter.launchAppSettings(PermissionsActivity.this, true);
                    }
                } else {
                    OPSystemUtil.ActivityStarter.launchAppSettings(PermissionsActivity.this, true);
                }
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mRvPermissions.setLayoutManager(new LinearLayoutManager(this));
        // Declares that item changes do not change the RecyclerView's own size.
        mRvPermissions.setHasFixedSize(true);
        mPermissions = preparePermissionList();
        PermissionAdapter adapter = new PermissionAdapter(mPermissions);
        mRvPermissions.setAdapter(adapter);
        int checkForAcceptedPermission = checkForAcceptedPermission();
        // Compares counts, not names. For example, with contacts and location granted but storage
        // not, the count is 2 of 3 and the button stays visible.
        if (checkForAcceptedPermission == mPermissions.size()) {
            mBtnAllow.setVisibility(View.GONE);
        } else {
            mBtnAllow.setVisibility(View.VISIBLE);
        }
    }

    private ArrayList<Permission> preparePermissionList() {
        ArrayList<Permission> permissions = new ArrayList<>();
        permissions.add(new Permission(getString(R.string.opuni_s_contacts), "android.permission.READ_CONTACTS", getString(R.string.opuni_s_perm_contact_desc), R.drawable.ic_contacts_selector));
        permissions.add(new Permission(getString(R.string.opuni_s_location), "android.permission.ACCESS_FINE_LOCATION", getString(R.string.opuni_s_perm_location_desc), R.drawable.ic_location_selector));
        // Storage is the only entry that also carries an alternative permission,
        // READ_EXTERNAL_STORAGE.
        Permission storagePermission = new Permission(getString(R.string.opuni_s_storage), "android.permission.WRITE_EXTERNAL_STORAGE", getString(R.string.opuni_s_perm_storage_desc), R.drawable.ic_storage_selector);
        storagePermission.setAltPermission("android.permission.READ_EXTERNAL_STORAGE");
        permissions.add(storagePermission);
        return permissions;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so init runs again on first start. Each run builds a new
        // list and adapter, which picks up grants made while the screen was in the background.
        init(null);
    }


    /**
     * Returns how many entries are granted right now, and stores each result on its Permission for
     * the adapter to show.
     */
    private int checkForAcceptedPermission() {
        int accepted_count = 0;
        for (Permission permission : mPermissions) {
            boolean isAccepted = PermissionUtil.isPermissionGranted(this, permission.getPermission());
            PreferenceUtil.getInstance(this).getBoolean(permission.getPermission(), false);
            // The granted state comes only from PermissionUtil.isPermissionGranted.
            if (isAccepted) accepted_count++;
            permission.setAccepted(isAccepted);
        }
        return accepted_count;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Here the dialog buttons only close the dialog; the list is refreshed by init when the
        // activity resumes.
        permissionExplanation = PermissionUtil.processPermissionsResult(this, requestCode, permissions, grantResults, new UIUtil.IDialogCallbacks() {
            private void onClick() {
                if (permissionExplanation != null && permissionExplanation.isShowing()) {
                    permissionExplanation.dismiss();
                }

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
        if (permissionExplanation != null) {
            permissionExplanation.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Only a dialog that is still showing needs dismissing before the activity is destroyed.
        if (permissionExplanation != null && permissionExplanation.isShowing()) permissionExplanation.dismiss();
        super.onDestroy();
    }
}
