/*
 * Builds the quick page settings dialog, which edits the welcome title and turns weather updates
 * on or off, starting from the values stored in PreferencesHelper. initDialog has to run before
 * the dialog is shown, because it inflates and sets the content view and both buttons. Only the OK
 * button writes anything back: it saves the switch and the title, pushes the title into the live
 * WelcomePanel, and toggles weather updates only when the stored flag actually changed. The
 * weather row responds to taps only when the weather package is installed and enabled; otherwise
 * the switch is forced off and locked.
 */
package net.ixlalor.launcher.quickpage;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import com.ixlalor.lib.app.AlertDialog;

import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.config.PreferencesHelper;
import net.ixlalor.launcher.quickpage.view.WelcomePanel;
import net.ixlalor.launcher.datacollection.AnalyticHelper;

public class QuickPageSettingDialog extends AlertDialog {
    public QuickPageSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Fills the widgets from the stored preferences, then wires the buttons and the weather row.
     */
    public void initDialog() {
        String welcomeTitle = PreferencesHelper.getWelcomeTitle(getContext());
        View contentView = View.inflate(getContext(), R.layout.qp_setting_dialog, null);
        setView(contentView);
        final EditText editText = (EditText) contentView.findViewById(R.id.title_edit);
        editText.setText(welcomeTitle);
        // Puts the cursor after the existing title so typing appends to it.
        editText.setSelection(welcomeTitle.length());
        final ViewGroup viewGroup = (ViewGroup) contentView.findViewById(R.id.weather_layout);
        final Switch weatherSwitch = (Switch) viewGroup.findViewById(R.id.weather_switch);
        weatherSwitch.setChecked(PreferencesHelper.isWeatherEnabled(getContext()));
        String okText = getContext().getResources().getString(R.string.dialog_ok);
        String cancelText = getContext().getResources().getString(android.R.string.cancel);
        setButton(DialogInterface.BUTTON_POSITIVE, okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The stored flag is read before the write on the next lines so the comparison
                // further down sees the old value, e.g. stored true and switch false gives a
                // toggle to false.
                boolean isWeatherEnabled = PreferencesHelper.isWeatherEnabled(QuickPageSettingDialog.this.getContext());
                boolean isChecked = weatherSwitch.isChecked();
                PreferencesHelper.setWeatherEnabled(QuickPageSettingDialog.this.getContext(), isChecked);
                String welcomeTitle = PreferencesHelper.getWelcomeTitle(QuickPageSettingDialog.this.getContext());
                String newTitle = editText.getText().toString();
                // Analytics fire only on a real change, but the title is saved either way.
                if (!newTitle.equals(welcomeTitle)) {
                    AnalyticHelper.get().putAnalytics("launcher.shelf", "grt", "1");
                }
                PreferencesHelper.setWelcomeTitle(QuickPageSettingDialog.this.getContext(), newTitle);
                // Reaches the running quick page through the LauncherAppState singleton so the new
                // title shows without a reload.
                WelcomePanel welcomePanel = LauncherAppState.getInstance().getLauncher().getQuickPage().getWelcomePanel();
                welcomePanel.getWelcomeTitleView().setText(newTitle);
                if (isWeatherEnabled != isChecked) {
                    welcomePanel.toggleWeatherUpdate(isChecked);
                    AnalyticHelper.get().putAnalytics("launcher.shelf", "shelf_weather", isChecked ? "ON" : "OFF");
                }
            }
        });
        // Cancel has no handler body, so the dialog just closes and nothing edited is saved.
        setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        if (Utilities.isPackageInstalled(getContext(), "net.ixlalor.weather")) {
            if (Utilities.isPackageEnabled(getContext(), "net.ixlalor.weather")) {
                viewGroup.setForegroundGravity(Gravity.CENTER_VERTICAL);
                // A tap anywhere on the row flips the switch, not only a tap on the switch itself.
                viewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        weatherSwitch.setChecked(!weatherSwitch.isChecked());
                    }
                });
                // Returning here skips the lock-down below, which applies only when the weather
                // package is missing or disabled.
                return;
            }
        }
        // Weather app missing or disabled: lock the switch off and show the summary
        weatherSwitch.setChecked(false);
        weatherSwitch.setEnabled(false);
        weatherSwitch.setClickable(false);
        viewGroup.findViewById(R.id.weather_summary).setVisibility(View.VISIBLE);
        // WRAP_CONTENT lets the row grow to fit the summary text that just became visible.
        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewGroup.setLayoutParams(layoutParams);
    }
}
