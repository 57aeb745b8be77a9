package net.ixlalor.launcher.quickpage.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.WeatherProvider;

/**
 * The header of the Shelf: the welcome title the user may edit and, when turned on, the weather.
 */
public class WelcomePanel extends LinearLayout implements WeatherProvider.IWeatherCallback {

    private TextView mWelcomeTitle;
    private TextView mWeatherView;
    private View mPermissionTip;
    private View mAnchorView;
    private Launcher mLauncher;
    private boolean mWeatherEnabled;

    public WelcomePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups happen only after inflation, so configurePanel and toggleWeatherUpdate
        // must not run before this.
        mWelcomeTitle = findViewById(R.id.welcome_title);
        mWeatherView = findViewById(R.id.welcome_weather);
        mPermissionTip = findViewById(R.id.welcome_permission_tip);
    }

    /** Shows the user's title, and the weather if it is on and the weather app is there. */
    public void configurePanel(Launcher launcher, boolean weatherEnabled) {
        mLauncher = launcher;
        mWelcomeTitle.setText(PreferencesHelper.getWelcomeTitle(launcher));
        updateTitleTextSize();
        toggleWeatherUpdate(weatherEnabled);
    }

    public TextView getWelcomeTitleView() {
        return mWelcomeTitle;
    }

    /** Starts or stops showing the weather and following its updates. */
    public void toggleWeatherUpdate(boolean enabled) {
        mWeatherEnabled = enabled;
        mWeatherView.setVisibility(enabled ? VISIBLE : GONE);
        // Without a launcher or weather provider, only the flag and visibility change, and the
        // permission tip is left as it was.
        if (mLauncher == null || mLauncher.getWeatherProvider() == null) {
            return;
        }
        WeatherProvider provider = mLauncher.getWeatherProvider();
        if (enabled) {
            // The cached offline data is shown at once, so the view is not empty until the first
            // live update.
            provider.subscribeCallback(this);
            onWeatherUpdated(provider.getOfflineWeatherInformation());
        } else {
            provider.unsubscribeCallback(this);
        }
        updatePermissionTip();
    }

    @Override
    public void onWeatherUpdated(WeatherProvider.WeatherData data) {
        // With no data, or with TEMPERATURE_NONE, the placeholder is shown. Otherwise cityName
        // "Oslo", temperature 5, unit "°C" and weatherName "Snow" show as "Oslo 5°C Snow".
        if (data == null || data.temperature == WeatherProvider.TEMPERATURE_NONE) {
            mWeatherView.setText(WeatherProvider.WEATHER_NAME_NONE);
            return;
        }
        mWeatherView.setText(data.cityName + " " + data.temperature + data.temperatureUnit + " "
                + data.weatherName);
    }

    /** Tells the user the weather needs the location, while it is on and not allowed. */
    public void updatePermissionTip() {
        // The permission is checked on every call, so this must run again after the user answers
        // the permission request.
        boolean granted = getContext().checkSelfPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        mPermissionTip.setVisibility(mWeatherEnabled && !granted ? VISIBLE : GONE);
    }

    /** Sets the title's size, smaller for the scripts that need more height. */
    public void updateTitleTextSize() {
        String language = getResources().getConfiguration().getLocales().get(0).getLanguage();
        // Only the language is compared, so every zh locale, whatever its region or script, gets
        // the zh size.
        int size = "zh".equals(language) ? R.dimen.quick_page_new_welcome_zh_text_size_line1
                : R.dimen.quick_page_new_welcome_text_size_line1;
        // getDimensionPixelSize already returns pixels, hence COMPLEX_UNIT_PX; an sp unit would
        // scale the size a second time.
        mWelcomeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(size));
    }

    /** Fades the header in as the Shelf comes in. */
    public void updateEnterProgress(float progress, int firstItemStartsFrom) {
        // Alpha follows progress, from 0 hidden to 1 fully shown.
        setAlpha(progress);
    }

    /** Shows the icon of the page the switch leads to (Discover). */
    public void updateOverlayIcon(Bitmap icon) {
        View view = findViewById(R.id.quick_page_discover_switch);
        // A missing view, a view that is not an ImageView, or a null icon leaves the current image
        // in place.
        if (view instanceof ImageView && icon != null) {
            ((ImageView) view).setImageBitmap(icon);
        }
    }

    /** While cards are edited, the header's buttons do not respond. */
    public void setEditingMode(boolean editing) {
        // The anchor may not have been set yet.
        if (mAnchorView != null) {
            mAnchorView.setEnabled(!editing);
        }
        mWelcomeTitle.setEnabled(!editing);
    }

    public View getAnchorView() {
        return mAnchorView;
    }

    public void setAnchorView(View anchorView) {
        mAnchorView = anchorView;
    }
}
