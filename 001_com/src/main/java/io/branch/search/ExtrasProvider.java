package io.branch.search;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device side of every request: device facts, locale and the location the host app set.
 */
public class ExtrasProvider {

    /**
     * Keys under which device values are written into requests and bindings.
     */
    public enum Key {
        Brand("brand"),
        Model("model"),
        OSVersion("os_version"),
        SdkVersion("sdk"),
        Locale("locale"),
        Language("language"),
        Latitude("latitude"),
        Longitude("longitude"),
        ScreenWidth("screen_width"),
        ScreenHeight("screen_height");

        private final String key;

        Key(String key) {
            this.key = key;
        }

        @NonNull
        @Override
        public String toString() {
            return key;
        }
    }

    /**
     * Volatile makes a write from any thread visible to the thread that builds the next request;
     * the two coordinates are not updated together, so a reader may see a new latitude with an old
     * longitude.
     */
    public volatile double latitude;
    public volatile double longitude;
    public String language;
    private Locale locale;
    /**
     * Both stay 0 until start() reads the display metrics.
     */
    private int screenWidth;
    private int screenHeight;

    public ExtrasProvider(@NonNull Context context, @NonNull BranchConfiguration configuration) {
        // Reading the locale here means getLanguageTag never meets a null locale, even before
        // start().
        updateLocale(context);
    }

    public void start(@NonNull Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Read again because the device locale can change after construction.
        updateLocale(context);
    }

    public void updateLocale(@NonNull Context context) {
        locale = Util.getLocale(context);
        language = locale.getLanguage();
    }

    @NonNull
    public String getLanguageTag() {
        return locale.toLanguageTag();
    }

    public double getUserLatitude() {
        return latitude;
    }

    public double getUserLongitude() {
        return longitude;
    }

    /**
     * Device facts for the diagnostics payload.
     */
    public void addDeviceInfo(@NonNull JSONObject json) {
        try {
            json.put(Key.Brand.toString(), Build.BRAND);
            json.put(Key.Model.toString(), Build.MODEL);
            json.put(Key.OSVersion.toString(), Build.VERSION.RELEASE);
            json.put(Key.SdkVersion.toString(), Build.VERSION.SDK_INT);
            json.put(Key.ScreenWidth.toString(), screenWidth);
            json.put(Key.ScreenHeight.toString(), screenHeight);
        } catch (JSONException e) {
            BranchLogger.logError("ExtrasProvider.addDeviceInfo", e);
        }
    }

    /**
     * Locale and, once the host app set one, location; a zero coordinate means none.
     */
    public void putExtras(@NonNull JSONObject json) {
        try {
            // Device facts go in first; if a later put throws, the keys written so far stay.
            addDeviceInfo(json);
            json.put(Key.Locale.toString(), getLanguageTag());
            json.put(Key.Language.toString(), language);
            // Exactly (0, 0) counts as no location. Double.compare tells -0.0 from 0.0, so -0.0
            // counts as set; a NaN makes put throw after the locale keys are written, and the
            // error is only logged.
            if (Double.compare(latitude, 0d) != 0 || Double.compare(longitude, 0d) != 0) {
                json.put(Key.Latitude.toString(), latitude);
                json.put(Key.Longitude.toString(), longitude);
            }
        } catch (JSONException e) {
            BranchLogger.logError("ExtrasProvider.putExtras", e);
        }
    }

    /**
     * Requests and bindings get the same payload.
     */
    public void addToRequest(@NonNull JSONObject json) {
        putExtras(json);
    }

    public void addBindings(@NonNull JSONObject bindings) {
        putExtras(bindings);
    }
}
