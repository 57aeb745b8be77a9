/*
 * Builds the weather app's dynamic launcher icon: a background image chosen by weather code from a
 * dynamic icon config, with the temperature drawn over it and an optional mask applied. Values are
 * kept in the inherited mDataMap as an old set (what the icon shows) and a new set (the latest
 * provider reading). A provider callback posts putNewData to the model task worker and then calls
 * checkAndUpdateDynamicIcon, where needInvalidateByData compares the two sets.
 * generateAnimationDrawable cross-fades old to new and copies new into old when the animation
 * finishes; updateOldDataByNewData does the same copy without animation. Background drawables are
 * cached per weather id in mBaseDrawable until the config changes.
 */
package net.ixlalor.launcher.dynamicicon.weather;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.HashMap;

import net.ixlalor.launcher.AssetCache;
import net.ixlalor.launcher.DeviceProfile;
import net.ixlalor.launcher.FastBitmapDrawable;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.WeatherProvider;
import net.ixlalor.launcher.dynamicicon.BaseDynamicIconDelegate;
import net.ixlalor.launcher.dynamicicon.DynamicIconConfig;
import net.ixlalor.launcher.dynamicicon.DynamicIconDrawableConfig;
import net.ixlalor.launcher.dynamicicon.DynamicIconManager;
import net.ixlalor.launcher.dynamicicon.DynamicIconUtil;
import net.ixlalor.launcher.dynamicicon.UpdateRunnable;
import net.ixlalor.launcher.graphics.BitmapInfo;
import net.ixlalor.launcher.graphics.LauncherIcons;
import net.ixlalor.launcher.widget.OneplusTransitionDrawable;
import net.ixlalor.launcher.util.TaskWorkerManager;

/**
 * Dynamic icon delegate for the component named by DynamicIconManager.COMPONENT_NAME_WEATHER,
 * rendering temperature text over weather artwork.
 */
public class WeatherIconDelegate extends BaseDynamicIconDelegate {

    private static final String TAG = WeatherIconDelegate.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Text shown whenever the stored temperature equals MIN_ACCEPT_TEMP, which serves both as a
     * range bound and as the no-temperature marker.
     */
    private static final String NONE_TEMP_STRING = "--\u02da";
    /**
     * Readings outside the -99..99 range are clamped to -99, so a reading of 150 and a real
     * reading of -99 both display NONE_TEMP_STRING.
     */
    public static final int MIN_ACCEPT_TEMP = -99;
    public static final int MAX_ACCEPT_TEMP = 99;

    /**
     * The old keys describe the icon currently shown; the new keys hold the latest reading until
     * an animation finish or updateOldDataByNewData copies them across.
     */
    public static final String KEY_OLD_TEMP = "old_temp";
    public static final String KEY_OLD_TEMP_STRING = "old_temp_string";
    public static final String KEY_OLD_WEATHER_ID = "old_weather_id";

    public static final String KEY_NEW_TEMP = "new_temp";
    public static final String KEY_NEW_TEMP_STRING = "new_temp_string";
    public static final String KEY_NEW_WEATHER_ID = "new_weather_id";

    /**
     * Non-null while this delegate counts as subscribed; read and written only inside
     * synchronized(this).
     */
    private WeatherProvider.IWeatherCallback mRegisterWeatherCallback;
    /**
     * Background drawables keyed by weather id string, holding non-predicted entries only; emptied
     * in onConfigChange.
     */
    private HashMap<String, WeatherFastBitmapDrawable> mBaseDrawable;

    public WeatherIconDelegate(DynamicIconManager.UpdateDynamicIconInfoCallback callback) {
        super(callback);
    }

    @Override
    protected void init() {
        // Seeds the old values from the provider's offline weather when a launcher is available,
        // otherwise with placeholders; the new keys stay empty until the first callback arrives.
        mBaseDrawable = new HashMap<>();
        super.init();
        Launcher launcher = getLauncher();
        WeatherProvider.WeatherData data = null;
        if (launcher != null) {
            data = launcher.getWeatherProvider().getOfflineWeatherInformation();
        }
        if (data != null) {
            putOldData(data);
        } else {
            initEmptyData();
        }
    }

    @Override
    public boolean needRegisterDataProvider() {
        synchronized (this) {
            return mRegisterWeatherCallback == null;
        }
    }

    @Override
    public void registerDataProvider(Launcher launcher) {
        synchronized (this) {
            if (mRegisterWeatherCallback == null && launcher != null) {
                mRegisterWeatherCallback = new WeatherProvider.IWeatherCallback() {
                    @Override
                    public void onWeatherUpdated(WeatherProvider.WeatherData data) {
                        updateStaticInfo(data);
                    }
                };
                WeatherProvider weatherProvider = launcher.getWeatherProvider();
                if (weatherProvider != null) {
                    weatherProvider.subscribeCallback(mRegisterWeatherCallback);
                }
            }
        }
    }

    @Override
    public void unregisterDataProvider(Launcher launcher) {
        synchronized (this) {
            if (mRegisterWeatherCallback != null && launcher != null) {
                WeatherProvider weatherProvider = launcher.getWeatherProvider();
                if (weatherProvider != null) {
                    weatherProvider.unsubscribeCallback(mRegisterWeatherCallback);
                }
                // Clearing the field makes needRegisterDataProvider return true again, allowing a
                // later re-registration.
                mRegisterWeatherCallback = null;
            }
        }
    }

    private void updateStaticInfo(final WeatherProvider.WeatherData data) {
        // The map update and icon check run on the model task worker rather than on the provider's
        // callback thread. The check runs when putNewData stored something new or when
        // mInitialUpdated is already set, so once set, repeated identical readings still reach
        // checkAndUpdateDynamicIcon.
        TaskWorkerManager.get().getModelTaskWorker().post(new Runnable() {
            @Override
            public void run() {
                if (putNewData(data) || mInitialUpdated) {
                    checkAndUpdateDynamicIcon();
                }
            }
        });
    }

    @Override
    protected boolean needInvalidateByData() {
        // Returns false until any new reading exists, so the old-to-new animation is never built
        // without new data.
        Object newWeatherId = mDataMap.get(KEY_NEW_WEATHER_ID);
        if (newWeatherId == null) {
            return false;
        }

        Integer oldTemp = (Integer) mDataMap.get(KEY_OLD_TEMP);
        Integer newTemp = (Integer) mDataMap.get(KEY_NEW_TEMP);

        // The asset pack config wins over the original one here; the custom config is not
        // consulted, unlike in getOriginalIconDrawable.
        DynamicIconConfig config = mAssetPackConfig != null ? mAssetPackConfig : mOriginalConfig;
        // Image ids are compared instead of raw weather codes, so two codes that map to the same
        // image with an unchanged temperature cause no redraw. Example: old code 1 at 20, new code
        // 2 with the same image at 20 returns false; at 21 it returns true.
        String oldWeatherImageId = getImageId(config, getOldWeatherId());
        String newWeatherImageId = getImageId(config, getNewWeatherId());

        // A missing old image falls back to the config's default image and a missing old
        // temperature to MIN_ACCEPT_TEMP, so the comparison below always has values on the old
        // side.
        if (oldWeatherImageId == null) {
            oldWeatherImageId = getDefaultImageId(config);
            Log.d(TAG, "DynamicIcon check old_weather_image_id == null, put empty value");
        }
        if (oldTemp == null) {
            oldTemp = MIN_ACCEPT_TEMP;
            Log.d(TAG, "DynamicIcon check oldTemp == null, put empty value");
        }

        // If the value of weather picture and temperature are all not changed, do not
        // invalidate
        if (oldWeatherImageId != null && oldWeatherImageId.equals(newWeatherImageId)
                && oldTemp.equals(newTemp)) {
            Log.d(TAG, "DynamicIcon check needInvalidate false because weather image and " +
                    "temp no change oldWeatherId = " + oldWeatherImageId
                    + ", new_weather_image_id = " + newWeatherImageId);
            return false;
        }

        // No new weather image and no new temperature, do not invalidate
        if ((newWeatherImageId == null || (oldWeatherImageId != null &&
                oldWeatherImageId.equals(newWeatherImageId))) && newTemp == null) {
            Log.d(TAG, "DynamicIcon check needInvalidate false because no new weather image" +
                    " or temp");
            return false;
        }

        Log.d(TAG, "DynamicIcon check needInvalidate true");
        return true;
    }

    @Override
    public FastBitmapDrawable getStaticDrawable(boolean isPredicted) {
        FastBitmapDrawable originalDrawable;
        if (hasNewWeatherId()) {
            originalDrawable = getOriginalIconDrawable(getNewWeatherId(), isPredicted);
        } else {
            originalDrawable = getOriginalIconDrawable(getOldWeatherId(), isPredicted);
        }
        if (originalDrawable == null) {
            return null;
        }
        LauncherAppState appState = LauncherAppState.getInstance(getLauncher());
        Context context = appState.getContext();
        // First, draw text on the original drawable
        WeatherFastBitmapDrawable result = new WeatherFastBitmapDrawable(context,
                originalDrawable);
        result.setFilterBitmap(true);

        result.updateConfig(pickDynamicIconConfig(isPredicted));
        // The same hasNewWeatherId test as above keeps the text and the background from the same
        // set.
        result.setText(hasNewWeatherId() ? getNewTempString() : getOldTempString());
        if (isNeedApplyMask(isPredicted)) {
            // Second, paste the mask on that drawable
            BitmapInfo completeBitmap =
                    DynamicIconUtil.getCompleteBitmapInfo(result);

            return getIconWithMask(completeBitmap);
        } else {
            return result;
        }
    }

    private boolean putNewData(WeatherProvider.WeatherData data) {
        // The same clamping and formatting as putOldData. Example: 23 becomes temp 23 and "23"
        // plus the suffix character; 150 becomes temp -99 and NONE_TEMP_STRING.
        int temp = data.temperature;
        if (temp > MAX_ACCEPT_TEMP || temp < MIN_ACCEPT_TEMP) {
            temp = MIN_ACCEPT_TEMP;
        }

        String newDrawableResource = null;
        if (temp != MIN_ACCEPT_TEMP) {
            // Using data.temperature instead of temp is equivalent here, since this branch runs
            // only for in-range values.
            newDrawableResource = data.temperature + "\u02da";
        } else {
            newDrawableResource = NONE_TEMP_STRING;
        }

        Integer newTemp = (Integer) mDataMap.get(KEY_NEW_TEMP);
        Integer newWeatherId = (Integer) mDataMap.get(KEY_NEW_WEATHER_ID);
        String newWeatherResource = (String) mDataMap.get(KEY_NEW_TEMP_STRING);

        // Returns false only when the clamped temperature, weather code and formatted text all
        // equal the stored new values, so duplicate callbacks change nothing.
        if (newTemp != null && newTemp.equals(temp) && newWeatherId != null &&
                newWeatherId.equals(data.weatherCode) && (newWeatherResource != null &&
                newWeatherResource.equals(newDrawableResource))) {
            Log.d(TAG, "putNewData receive same data = " + data.toString());
            return false;
        } else {
            mDataMap.put(KEY_NEW_TEMP, temp);
            mDataMap.put(KEY_NEW_WEATHER_ID, data.weatherCode);
            mDataMap.put(KEY_NEW_TEMP_STRING, newDrawableResource);
            // A null previous new id means this is the first reading stored; mInitialUpdated is
            // set and never cleared in this class.
            if (newWeatherId == null) {
                mInitialUpdated = true;
            }
            Log.d(TAG, "putNewData data = " + data.toString() +
                    " mInitialUpdated = " + mInitialUpdated);
            return true;
        }
    }

    private void putOldData(WeatherProvider.WeatherData data) {
        // Stores the offline reading as the old set with no change detection, since it runs only
        // from init.
        int temp = data.temperature;
        if (temp > MAX_ACCEPT_TEMP || temp < MIN_ACCEPT_TEMP) {
            temp = MIN_ACCEPT_TEMP;
        }

        String oldDrawableResource = null;
        if (temp != MIN_ACCEPT_TEMP) {
            oldDrawableResource = data.temperature + "\u02da";
        } else {
            oldDrawableResource = NONE_TEMP_STRING;
        }

        mDataMap.put(KEY_OLD_TEMP, temp);
        mDataMap.put(KEY_OLD_WEATHER_ID, data.weatherCode);
        mDataMap.put(KEY_OLD_TEMP_STRING, oldDrawableResource);
    }

    private void initEmptyData() {
        mDataMap.put(KEY_OLD_TEMP, MIN_ACCEPT_TEMP);
        // Uses the same code that getDefaultWeatherId returns, so the placeholder state and the
        // missing-id fallback resolve to the same image.
        mDataMap.put(KEY_OLD_WEATHER_ID, 9999);
        mDataMap.put(KEY_OLD_TEMP_STRING, NONE_TEMP_STRING);
    }

    private boolean hasNewWeatherId() {
        return mDataMap.get(KEY_NEW_WEATHER_ID) != null;
    }

    private String getNewWeatherId() {
        // Stored ids are Integers; they are turned into strings because the drawable cache and the
        // config lookup are keyed by string.
        return mDataMap.get(KEY_NEW_WEATHER_ID) != null ?
                String.valueOf(mDataMap.get(KEY_NEW_WEATHER_ID)) : getDefaultWeatherId();
    }

    private String getOldWeatherId() {
        return mDataMap.get(KEY_OLD_WEATHER_ID) != null ?
                String.valueOf(mDataMap.get(KEY_OLD_WEATHER_ID)) : getDefaultWeatherId();
    }

    private String getDefaultWeatherId() {
        return String.valueOf(9999);
    }

    @Override
    protected FastBitmapDrawable getOldIconDrawable() {
        FastBitmapDrawable original = getOriginalIconDrawable(getOldWeatherId());
        if (original == null) {
            return null;
        }
        LauncherAppState appState = LauncherAppState.getInstance(getLauncher());
        Context context = appState.getContext();
        // First, draw text on the original drawable
        WeatherFastBitmapDrawable result = new WeatherFastBitmapDrawable(context, original);
        result.setFilterBitmap(true);

        result.updateConfig(pickDynamicIconConfig());
        result.setText(getOldTempString());
        // Second, mix the mask on that drawable
        BitmapInfo completeBitmap = DynamicIconUtil.getCompleteBitmapInfo(result);
        if (isNeedApplyMask()) {
            return getIconWithMask(completeBitmap);
        }
        return new FastBitmapDrawable(completeBitmap);
    }

    @Override
    protected FastBitmapDrawable getNewIconDrawable() {
        FastBitmapDrawable original = getOriginalIconDrawable(getNewWeatherId());
        if (original == null) {
            return null;
        }
        LauncherAppState appState = LauncherAppState.getInstance(getLauncher());
        Context context = appState.getContext();
        // First, draw text on the original drawable
        WeatherFastBitmapDrawable result = new WeatherFastBitmapDrawable(context, original);
        result.setFilterBitmap(true);

        result.updateConfig(pickDynamicIconConfig());
        result.setText(getNewTempString());
        // Second, mix the mask on that drawable
        BitmapInfo completeBitmap = DynamicIconUtil.getCompleteBitmapInfo(result);

        if (isNeedApplyMask()) {
            return getIconWithMask(completeBitmap);
        }
        return new FastBitmapDrawable(completeBitmap);
    }

    @Override
    protected FastBitmapDrawable getBaseIconDrawable(String weatherId) {
        FastBitmapDrawable original = getOriginalIconDrawable(weatherId);
        if (isNeedApplyMask() && original != null) {
            BitmapInfo completeBitmapInfo = DynamicIconUtil.getCompleteBitmapInfo(original);
            if (completeBitmapInfo != null) {
                return getIconWithMask(completeBitmapInfo);
            }
        }
        return original;
    }

    @Override
    protected FastBitmapDrawable getOriginalIconDrawable(String weatherId, boolean isPredicted) {
        FastBitmapDrawable ret;
        // A cached entry already has its config and bounds applied, so it is returned unchanged.
        if (mBaseDrawable.containsKey(weatherId) && !isPredicted) {
            ret = mBaseDrawable.get(weatherId);
        } else {
            DynamicIconDrawableConfig drawableConfig = null;
            DynamicIconConfig config = null;
            if (mCustomConfig != null && !isPredicted) {
                drawableConfig = mCustomConfig.getBackgroundDrawableConfig();
                config = mCustomConfig;
            } else if (mAssetPackConfig != null) {
                drawableConfig = mAssetPackConfig.getBackgroundDrawableConfig();
                config = mAssetPackConfig;
            } else if (mOriginalConfig != null) {
                drawableConfig = mOriginalConfig.getBackgroundDrawableConfig();
                config = mOriginalConfig;
            }

            LauncherAppState launcherAppState = LauncherAppState.getInstance(getLauncher());
            if (drawableConfig == null) {
                Log.e(TAG, "Weather config is null");
                return null;
            }
            if (launcherAppState == null) {
                Log.e(TAG, "can't get launcherAppState");
                return null;
            }
            AssetCache assetCache = launcherAppState.getAssetCache();
            Drawable mainBackground = assetCache.getDynamicIconDrawable(
                    getComponentName().flattenToString(), getImageId(config, weatherId),
                    drawableConfig.getAssetPackName());
            // A weather id with no image in the asset pack falls back to the default image of the
            // same config and pack.
            if (mainBackground == null) {
                // If weatherId resource does not exist, change to use default drawable
                Log.e(TAG, "can't get weather, configAssetPackName = " +
                        drawableConfig.getAssetPackName() + ", weatherId = " + weatherId);
                mainBackground = assetCache.getDynamicIconDrawable(
                        getComponentName().flattenToString(), getDefaultImageId(config),
                        drawableConfig.getAssetPackName());
            }
            Context context = launcherAppState.getContext();
            BitmapInfo bitmapInfo;
            // try-with-resources closes the LauncherIcons instance once the bitmap info is built.
            try (LauncherIcons li = LauncherIcons.obtain(context)) {
                bitmapInfo = li.createIconBitmapInfo(mainBackground, 1f);
            }
            ret = new WeatherFastBitmapDrawable(context, bitmapInfo);
            ret.setFilterBitmap(true);
            // Predicted drawables stay out of the cache because they may use a different config
            // than the cached non-predicted ones.
            if (!isPredicted) {
                mBaseDrawable.put(weatherId, (WeatherFastBitmapDrawable) ret);
            }

            ((WeatherFastBitmapDrawable) ret).updateConfig(pickDynamicIconConfig(isPredicted));

            DeviceProfile profile = launcherAppState.getInvariantDeviceProfile().portraitProfile;
            // Bounds come from the portrait profile's icon size, while generateAnimationDrawable
            // sizes its result from the current device profile.
            ret.setBounds(0, 0, profile.iconSizePx, profile.iconSizePx);
        }
        return ret;
    }

    private String getDefaultImageId(DynamicIconConfig originalConfig) {
        return getImageId(originalConfig, "");
    }

    /**
     * Returns null when the config or its background drawable config is missing; otherwise the
     * background config maps the weather id to a resource name.
     */
    private String getImageId(DynamicIconConfig originalConfig, String weatherId) {
        String imageId = null;
        DynamicIconDrawableConfig config = originalConfig != null ?
                originalConfig.getBackgroundDrawableConfig() : null;
        if (config != null) {
            imageId = config.getDrawableResource(weatherId);
        }
        return imageId;
    }

    private String getOldTempString() {
        String oldTempString = (String) mDataMap.get(KEY_OLD_TEMP_STRING);
        return oldTempString == null ? NONE_TEMP_STRING : oldTempString;
    }

    private String getNewTempString() {
        String newTempString = (String) mDataMap.get(KEY_NEW_TEMP_STRING);
        return newTempString == null ? NONE_TEMP_STRING : newTempString;
    }

    @Override
    protected void onConfigChange() {
        super.onConfigChange();
        mBaseDrawable.clear();
    }

    /**
     * True only when the config has a background drawable config and its default resource exists
     * in the named asset pack. Any exception, including a NullPointerException from a null config,
     * is logged and gives false.
     */
    public static boolean verifyConfig(DynamicIconConfig config,
                                       AssetCache assetCache) {
        try {
            DynamicIconDrawableConfig background = config.getBackgroundDrawableConfig();
            if (background != null) {
                String defaultDrawable = background.getDefaultDrawableResource();
                return assetCache.checkResourceExist(background.getAssetPackName(),
                        defaultDrawable);
            }
        } catch (Exception e) {
            Log.w(TAG, "parse DynamicIconConfig error, message = " + e.getMessage());
        }
        return false;
    }

    @Override
    protected ComponentName getComponentName() {
        return DynamicIconManager.COMPONENT_NAME_WEATHER;
    }

    @Override
    public OneplusTransitionDrawable generateAnimationDrawable() {
        LauncherAppState launcherAppState = LauncherAppState.getInstance(getLauncher());
        Context context = launcherAppState.getContext();
        DeviceProfile deviceProfile = LauncherAppState.getInstance(context)
                .getInvariantDeviceProfile().getDeviceProfile(context);

        FastBitmapDrawable oldDrawable = getOldIconDrawable();
        FastBitmapDrawable newDrawable = getNewIconDrawable();

        final int widthAndHeight = deviceProfile.iconSizePx;
        OneplusTransitionDrawable drawables = new OneplusTransitionDrawable(
                new FastBitmapDrawable[] {
                        oldDrawable, newDrawable
                });
        // The new temperature defaults to MIN_ACCEPT_TEMP when absent, but the weather id cast on
        // the next line has no default: a new weather id must already be stored, which
        // needInvalidateByData's first check ensures on that path.
        final int temp = mDataMap.get(KEY_NEW_TEMP) != null ?
                (int) mDataMap.get(KEY_NEW_TEMP) : MIN_ACCEPT_TEMP;
        final int weatherId = (int)mDataMap.get(KEY_NEW_WEATHER_ID);
        final String tempString = (String) mDataMap.get(KEY_NEW_TEMP_STRING);
        drawables.setAnimationFinishUpdateRunnable(new UpdateRunnable() {
            @Override
            public void run() {
                mDataMap.put(KEY_OLD_TEMP, temp);
                mDataMap.put(KEY_OLD_TEMP_STRING, tempString);
                mDataMap.put(KEY_OLD_WEATHER_ID, weatherId);

                Log.d(TAG, "onAnimationEnd, update old temp = " + temp + ", old weatherId = "
                    + weatherId);
            }
        });

        DynamicIconConfig config = mAssetPackConfig != null ? mAssetPackConfig : mOriginalConfig;
        String newWeatherImageId = getImageId(config, getNewWeatherId());
        String oldWeatherImageId = getImageId(config, getOldWeatherId());

        // Same weather image on both sides: use it as the base layer
        if (oldWeatherImageId != null && oldWeatherImageId.equals(newWeatherImageId)) {
            drawables.setBaseDrawable(getBaseIconDrawable(getOldWeatherId()));
        }
        drawables.setBounds(0, 0, widthAndHeight, widthAndHeight);
        drawables.setFirstLayerHidden(true);
        drawables.setCrossFadeEnabled(true);
        // The duration comes from the inherited mAnimationDuration.
        drawables.setAnimationDuration(mAnimationDuration);
        return drawables;
    }

    @Override
    protected void updateOldDataByNewData() {
        // Copies the new set into the old one immediately, with the same defaults and the same
        // requirement that a new weather id is stored as the animation's finish runnable.
        final int temp = mDataMap.get(KEY_NEW_TEMP) != null ?
                (int) mDataMap.get(KEY_NEW_TEMP) : MIN_ACCEPT_TEMP;
        final int weatherId = (int)mDataMap.get(KEY_NEW_WEATHER_ID);
        final String tempString = (String) mDataMap.get(KEY_NEW_TEMP_STRING);
        mDataMap.put(KEY_OLD_TEMP, temp);
        mDataMap.put(KEY_OLD_TEMP_STRING, tempString);
        mDataMap.put(KEY_OLD_WEATHER_ID, weatherId);
    }
}
