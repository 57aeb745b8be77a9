/*
 * Shows the search settings screen, where each switch mirrors a boolean preference stored through
 * PreferenceUtil. Changing a switch, by a direct tap or by a tap on its row, goes through
 * onCheckedChanged, which saves the preference and logs an On/Off event to QMDMLogger. The
 * BaseActivity hooks lay out the screen and find the views in initViews; registerListeners and
 * init rely on those views being set. The scout switch also decides whether the settings list or
 * the about text is visible. The activity listens for preference changes so that an open consent
 * dialog closes once consent is recorded.
 */
package com.ixlalor.searchplus.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.analytics.QMDMLogger;
import com.ixlalor.searchplus.ui.widget.spring.SpringRelativeLayout;
import com.ixlalor.searchplus.util.PermissionUtil;
import com.ixlalor.searchplus.util.PreferenceUtil;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Acts as the click, switch and preference listener for its own views, telling sources apart by
 * view id or preference key.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {
    private TextView tvTitle2_about, tvPermissionLeft;
    private TextView mTvPermsnInfoPrefSettings, tvDrawerInfoPref;
    private TextView tvScoutDetails;
    private SwitchCompat mWareHouseApps, mNonInstallApps, mTipsPreference, mSwScoutState;
    private Dialog mUserConsentDialog;
    /**
     * Cached copy of the saved consent flag, loaded in init and set to true by dismissUserConsent.
     */
    private boolean mIsUserAcceptedConsent;
    private ConstraintLayout mClScoutState, mClTips;
    private View mNsSettings;
    private ImageView ivInfo;

    @Override
    protected void preOnCreate() {

    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_settings);
    }

    @Override
    protected void setUpActionBar(Toolbar toolbar) {
        super.setUpActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.opuni_s_title_settings));
    }

    @Override
    protected void initViews() {
        // Must run before the other lookups use the toolbar-backed action bar, and before
        // registerListeners, which uses mClScoutState.
        setUpActionBar((Toolbar) findViewById(R.id.toolbar));
        mClScoutState = findViewById(R.id.clScoutState);
        mNsSettings = findViewById(R.id.nsSettings);
        ivInfo = findViewById(R.id.ivInfo);
        tvScoutDetails = findViewById(R.id.tvScoutDetails);
        tvPermissionLeft = findViewById(R.id.tvPermissionLeft);
        tvTitle2_about = findViewById(R.id.tvTitle2_about);
        mTvPermsnInfoPrefSettings = findViewById(R.id.tvPermsnInfoPref_settings);
        mWareHouseApps = findViewById(R.id.switchSearchPref2_settings);
        mNonInstallApps = findViewById(R.id.switchSearchPref3_settings);
        mTipsPreference = findViewById(R.id.switchSearchTipsPref_settings);
        mSwScoutState = findViewById(R.id.swScoutState);
        mClTips = findViewById(R.id.layout_searchTipsPref_settings);
        tvDrawerInfoPref = findViewById(R.id.tvDrawerInfoPref_settings);

        ((SpringRelativeLayout) findViewById(R.id.rlRootLayout)).addSpringView(R.id.nsSettings);
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.layout_permsnPref_settings).setOnClickListener(this);
        findViewById(R.id.layout_searchPref2_settings).setOnClickListener(this);
        findViewById(R.id.layout_searchPref3_settings).setOnClickListener(this);
        findViewById(R.id.layout_drawerPref_settings).setOnClickListener(this);
        mClScoutState.setOnClickListener(this);
        mClTips.setOnClickListener(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(this);
        // Paired with the unregister call in onDestroy.
        preferenceUtil.getPreferences().registerOnSharedPreferenceChangeListener(this);
        // Each switch is set before its listener is attached, so loading the saved value neither
        // writes it back nor logs an event. Every preference defaults to true except consent.
        mWareHouseApps.setChecked(
                preferenceUtil.getBoolean("is_ware_house_search_enable", true));
        mWareHouseApps.setOnCheckedChangeListener(this);
        mNonInstallApps.setChecked(
                preferenceUtil.getBoolean("is_web_results_allowed", true));
        mNonInstallApps.setOnCheckedChangeListener(this);
        mTipsPreference.setChecked(preferenceUtil.getBoolean("is_tips_enable", true));
        mTipsPreference.setOnCheckedChangeListener(this);
        mSwScoutState.setChecked(preferenceUtil.getBoolean("is_scout_enable", true));
        mSwScoutState.setOnCheckedChangeListener(this);
        // Called by hand because the scout listener was attached after setChecked and did not fire
        // for the initial value.
        setScoutState(mSwScoutState.isChecked());

        mIsUserAcceptedConsent = preferenceUtil.getBoolean("is_user_accepted_consent", false);
        //enable switch based on user action.
        mWareHouseApps.setClickable(mIsUserAcceptedConsent);
        mNonInstallApps.setClickable(mIsUserAcceptedConsent);
        // Builds a numbered list using locale-formatted numbers, e.g. items ["A", "B"] give "1.
        // A\n2. B\n", with digits in the device's locale script.
        int index = 1;
        String[] planItems = getResources().getStringArray(R.array.opsp_about_points);
        StringBuilder builder = new StringBuilder();
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
        for (String item : planItems) {
            builder.append(numberFormat.format(index)).append(". ").append(item).append("\n");
            index++;
        }
        tvScoutDetails.setText(builder);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume because the launcher may change its drawer search settings
        // while this screen is in the background.
        setDrawerSubText();
        // check permission granted or not
        PermissionUtil.checkFilePermission(this, this);
        // Counts the permissions from APP_PERMISSIONS that are still reported by checkPermissions;
        // for example, 2 shows the "remaining" label with 2 and the placeholder info text, while 0
        // hides the label.
        int permissionCount = PermissionUtil.checkPermissions(this, PermissionUtil.APP_PERMISSIONS).size();
        if (permissionCount > 0) {
            tvPermissionLeft.setVisibility(View.VISIBLE);
            tvPermissionLeft.setText(getString(R.string.opuni_s_remain_permission, permissionCount));
            mTvPermsnInfoPrefSettings.setText(getString(R.string.opuni_s_plachldr_permsminfo));
        } else {
            tvPermissionLeft.setVisibility(View.GONE);
            mTvPermsnInfoPrefSettings.setText(getString(R.string.opuni_s_plachldr_permsminfo_allselected));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PreferenceUtil.getInstance(this).getPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Row taps only flip the matching switch; onCheckedChanged then saves the value and logs
        // it.
        int id = v.getId();
        if (id == R.id.layout_permsnPref_settings) {
            startActivity(new Intent(this, PermissionsActivity.class));
        } else if (id == R.id.layout_searchPref2_settings) {
            mWareHouseApps.setChecked(!mWareHouseApps.isChecked());
            mWareHouseApps.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        } else if (id == R.id.layout_searchPref3_settings) {
            mNonInstallApps.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            mNonInstallApps.setChecked(!mNonInstallApps.isChecked());
        } else if (id == R.id.layout_searchTipsPref_settings) {
            mTipsPreference.setChecked(!mTipsPreference.isChecked());
            mTipsPreference.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        } else if (id == R.id.layout_drawerPref_settings) {
            // Opens the launcher's customization screen by explicit component name, with the
            // drawer section requested through an extra.
            Intent intent = new Intent()
                    .setComponent(ComponentName.unflattenFromString("net.ixlalor.launcher/.CustomizationSettingsActivity"))
                    .putExtra("drawer_management", true);
            try {
                startActivity(intent);
                // Logged only when startActivity returns normally, because a SecurityException or
                // missing activity skips straight to the catch.
                QMDMLogger.getInstance(getApplicationContext()).logEvent("Searchplus_settings", "button_drawer", "1");
            } catch (SecurityException | ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.clScoutState) {
            // Haptic feedback is played on the non-installed-apps switch even though this row
            // toggles the scout switch.
            mNonInstallApps.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            mSwScoutState.setChecked(!mSwScoutState.isChecked());
        }
    }

    /**
     * Shows a modal consent prompt whose positive button records consent and turns on the given
     * switch.
     */
    private void showUserConsentDialog(final SwitchCompat option) {
        SpannableString message = new SpannableString(getString(R.string.op_user_consent));
        // Linkify turns each match into a link made of this prefix followed by the matched words,
        // which are handled under the searchplus scheme.
        Linkify.addLinks(message, Pattern.compile("Privacy Policy"), "searchplus://userconsent/");
        Linkify.addLinks(message, Pattern.compile("Terms and conditions"), "searchplus://userconsent/");
        // Not cancelable, so back or an outside tap cannot close it, and only one of the two
        // buttons does.
        mUserConsentDialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.opsp_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancel leaves both consent and the option unchanged.
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.opsp_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismissUserConsent(dialogInterface);
                        // Post dialog dismiss, set requested option state to checked.
                        option.setChecked(true);
                        PermissionUtil.launchPermissions(SettingsActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
                    }
                }).create();
        mUserConsentDialog.show();
        // Make the links in the message clickable.
        TextView textView = mUserConsentDialog.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Enables the two consent-gated switches and persists the flag; the dialog argument is not
     * used, and the button click closes the dialog.
     */
    private void dismissUserConsent(DialogInterface dialog) {
        mIsUserAcceptedConsent = true;
        mWareHouseApps.setClickable(true);
        mNonInstallApps.setClickable(true);
        PreferenceUtil.getInstance(this).save("is_user_accepted_consent", true);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Starts empty so a switch with an unmatched id is neither saved nor logged.
        String key = "";
        int id = compoundButton.getId();
        if (id == R.id.switchSearchPref2_settings) {
            PreferenceUtil.getInstance(this).save("is_ware_house_search_enable", b);
            key = "button_other_Installed_Apps";
        } else if (id == R.id.switchSearchPref3_settings) {
            PreferenceUtil.getInstance(this).save("is_web_results_allowed", b);
            key = "button_Apps_Not_yet_Installed";
        } else if (id == R.id.switchSearchTipsPref_settings) {
            PreferenceUtil.getInstance(this).save("is_tips_enable", b);
            key = "button_tips";
        } else if (id == R.id.swScoutState) {
            // The scout switch updates the page layout at once, before its value is saved.
            compoundButton.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            setScoutState(b);
            PreferenceUtil.getInstance(this).save("is_scout_enable", b);
            key = "button_enable_disable_Scout";
        }
        if (!TextUtils.isEmpty(key)) {
            // Event value is "On" for checked and "Off" for unchecked.
            QMDMLogger.getInstance(getApplicationContext()).logEvent("Searchplus_settings", key, b ? "On" : "Off");
        }
    }

    private void setScoutState(boolean checked) {
        // Checked shows the settings scroll view and hides the about icon, title and numbered
        // details; unchecked does the reverse.
        mClScoutState.setSelected(checked);
        if (checked) {
            ivInfo.setVisibility(View.GONE);
            tvTitle2_about.setVisibility(View.GONE);
            tvScoutDetails.setVisibility(View.GONE);
            mNsSettings.setVisibility(View.VISIBLE);
        } else {
            ivInfo.setVisibility(View.VISIBLE);
            tvTitle2_about.setVisibility(View.VISIBLE);
            tvScoutDetails.setVisibility(View.VISIBLE);
            mNsSettings.setVisibility(View.GONE);
        }

    }

    private void setDrawerSubText() {
        // Read through this app's own context, so it opens a preferences file with this name in
        // this app's storage.
        String OP_LAUNCHER_PREFERENCE = "net.ixlalor.launcher.prefs";
        final SharedPreferences launcherPrefs = getSharedPreferences(
                OP_LAUNCHER_PREFERENCE, Context.MODE_PRIVATE);
        // Defaults are disabled and mode 1, so an empty file shows the "off" subtitle.
        boolean isEnable = launcherPrefs.getBoolean("all_apps_quick_search_enable", false);
        int searchMode = launcherPrefs.getInt("all_apps_search_mode", 1);
        if (!isEnable) {
            tvDrawerInfoPref.setText(getResources().getString(R.string.customization_subtitle_option_off));
        } else {
            // Modes other than 1 or 2 leave the previous subtitle text unchanged.
            if (searchMode == 1) {
                tvDrawerInfoPref.setText(getResources().getString(R.string.customization_swipe_search_subtitle));
            } else if (searchMode == 2) {
                tvDrawerInfoPref.setText(getResources().getString(R.string.customization_swipe_up_hold_search_subtitle));
            }
        }
    }

    private void toggleTipsBehaviour() {
        // The tips row and switch are disabled only when both result sources are off.
        if (!mWareHouseApps.isChecked() && !mNonInstallApps.isChecked()) {
            mClTips.setEnabled(false);
            mTipsPreference.setEnabled(false);
        } else {
            mClTips.setEnabled(true);
            mTipsPreference.setEnabled(true);
        }
    }


    public void mailTo(View v) {
        QMDMLogger.getInstance(getApplicationContext()).logEvent("Searchplus_settings", "click_feedback", "1");
        // ACTION_SENDTO with a mailto URI targets email apps with the recipient prefilled.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:feedback@mail.example"));
        startActivity(intent);
    }

    public void aboutUs(View v) {
        QMDMLogger.getInstance(getApplicationContext()).logEvent("Searchplus_settings", "click_about", "1");
        startActivity(new Intent(this, AboutActivity.class));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Closes an open consent dialog whenever the consent key changes, including when the
        // positive button saves it.
        if ("is_user_accepted_consent".equals(key) && mUserConsentDialog != null && mUserConsentDialog.isShowing()) {
            mUserConsentDialog.dismiss();
        }
    }
}
