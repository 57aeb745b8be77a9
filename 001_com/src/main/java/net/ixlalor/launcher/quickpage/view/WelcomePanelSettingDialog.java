/*
 * Builds a settings dialog for editing the quick page welcome title and turning weather on the
 * welcome panel on or off. The constructors add no content; initDialog inflates the layout, fills
 * the title field and switch from PreferencesHelper, and adds both buttons. Confirm writes both
 * preferences, updates the live WelcomePanel, and sends analytics events for changes. When the
 * weather package is missing or disabled, the switch is forced off and locked and a hint is shown.
 */
package net.ixlalor.launcher.quickpage.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.ixlalor.lib.app.OPAlertDialog;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.datacollection.AnalyticHelper;

public class WelcomePanelSettingDialog extends OPAlertDialog {

    public WelcomePanelSettingDialog(Context context) {
        this(context, 0);
    }

    public WelcomePanelSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void initDialog() {
        String oldTitle = PreferencesHelper.getWelcomeTitle(getContext());
        View contentView = View.inflate(getContext(), R.layout.quick_page_settings, null);
        setView(contentView);
        EditText quickPageTitleTextView = contentView.findViewById(R.id.temp_settings_header_edit_text);
        quickPageTitleTextView.setText(oldTitle);
        // Places the cursor after the prefilled title so typing continues at its end.
        quickPageTitleTextView.setSelection(oldTitle.length());
        ViewGroup weatherContainerView = contentView.findViewById(R.id.temp_settings_weather_container);
        Switch weatherSwitch = weatherContainerView.findViewById(R.id.temp_settings_weather_switch);
        weatherSwitch.setChecked(PreferencesHelper.isWelcomePanelWeatherEnabled(getContext()));
        String positiveText = getContext().getResources().getString(R.string.action_confirm);
        String negativeText = getContext().getResources().getString(android.R.string.cancel);
        setButton(BUTTON_POSITIVE, positiveText, (dialog, which) -> {
            // Read before the write below so the comparison further down sees the value stored
            // before this confirm; reading it afterwards would always equal the new value.
            boolean oldWeatherStatus = PreferencesHelper.isWelcomePanelWeatherEnabled(getContext());
            boolean newWeatherStatus = weatherSwitch.isChecked();
            PreferencesHelper.setWelcomePanelWeatherEnabled(getContext(), newWeatherStatus);
            String storedTitle = PreferencesHelper.getWelcomeTitle(getContext());
            String newTitle = quickPageTitleTextView.getText().toString();
            // The title analytics event fires only when the text differs from the stored title,
            // but the title is saved either way.
            if (!newTitle.equals(storedTitle)) {
                AnalyticHelper.get().putAnalytics("launcher.shelf", "grt", "1");
            }
            PreferencesHelper.setWelcomeTitle(getContext(), newTitle);
            WelcomePanel welcomePanel = Launcher.getLauncher(getContext()).getQuickPage().getWelcomePanel();
            welcomePanel.getWelcomeTitleView().setText(newTitle);
            // Weather updates are toggled and logged only on a real change, e.g. stored true and
            // switch unchecked gives toggleWeatherUpdate(false) and status "OFF".
            if (oldWeatherStatus != newWeatherStatus) {
                welcomePanel.toggleWeatherUpdate(newWeatherStatus);
                String status = "";
                if (newWeatherStatus) {
                    status = "ON";
                } else {
                    status = "OFF";
                }
                AnalyticHelper.get().putAnalytics("launcher.shelf", "shelf_weather", status);
            }
        });

        // The cancel listener is empty, so nothing is written and any edits are dropped.
        setButton(BUTTON_NEGATIVE, negativeText, (dialog, i) -> {
        });
        boolean isWeatherInstalled = Utilities.isPackageInstalled(getContext(), "net.ixlalor.weather");
        // The enabled check runs only when the package is installed, so isWeatherEnabled is false
        // whenever the package is absent.
        boolean isWeatherEnabled = isWeatherInstalled && Utilities.isPackageEnabled(getContext(), "net.ixlalor.weather");
        if (isWeatherInstalled && isWeatherEnabled) {
            weatherContainerView.setForegroundGravity(Gravity.CENTER_VERTICAL);
            weatherContainerView.setOnClickListener(v -> weatherSwitch.setChecked(!weatherSwitch.isChecked()));
        } else {
            // With the switch forced off, confirming saves weather as disabled; if it was enabled
            // before, this also toggles updates off and logs "OFF".
            weatherSwitch.setChecked(false);
            weatherSwitch.setEnabled(false);
            weatherSwitch.setClickable(false);
            TextView hintView = weatherContainerView.findViewById(R.id.temp_settings_weather_removed_hint);
            hintView.setVisibility(View.VISIBLE);
            // Wrap-content height lets the container grow to fit the hint that was just made
            // visible.
            ViewGroup.LayoutParams layoutParams = weatherContainerView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            weatherContainerView.setLayoutParams(layoutParams);
        }
    }
}
