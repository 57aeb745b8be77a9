/*
 * Fetches current weather from the content provider at SearchContract.WEATHER_URI and turns the
 * Bundle it returns into a WeatherItem. It can also open the weather app on that item's city. The
 * location lookup checks the installed weather app's version. With a new enough app it asks the
 * provider directly by location. Otherwise it reverse-geocodes the location to a city name and
 * takes the name path: search the city, take the first match's key, request weather by that key,
 * then parse. Every failure ends in a null return instead of an exception.
 */
package com.ixlalor.searchplus.util.weather;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixlalor.searchplus.db.SearchContract;
import com.ixlalor.searchplus.model.WeatherItem;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.OPSystemUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class WeatherUtils {
    private static final String LOG_TAG = "WeatherUtils";

    /**
     * SEARCH_CITY is the argument key for the city search call. The other three keys are read from
     * the weather result bundle.
     */
    public static final String SEARCH_CITY = "key_word";
    public static final String AIR_QUALITY = "air_quality";
    public static final String PRECIPITATION_PROBABILITY = "precipitation_probability";
    public static final String REAL_FEEL_TEMP = "real_feel_temp";

    /**
     * Keys read from the provider's result bundles. They must match the provider's names exactly,
     * or the values read back as null or as defaults.
     */
    private static final String CITY_SEARCH_RESULT = "city_search_result";
    private static final String KEY_LOCATION_ID = "key_location_id";
    private static final String CITY_NAME = "city_name";
    private static final String CITY_KEY = "city_key";
    private static final String CURRENT_WEATHER_ID = "current_weather_code";
    private static final String CURRENT_WEATHER_RES_ID = "current_weather_res_code";
    private static final String CURRENT_MAX_TEMP = "current_max_temp";
    private static final String CURRENT_MIN_TEMP = "current_min_temp";
    private static final String CURRENT_TEMP = "current_temp";
    private static final String CURRENT_TEMP_UNIT = "current_temp_unit";
    private static final String CURRENT_WEATHER_DESC = "current_desc";

    /**
     * Extras that launchApp puts on the launch intent.
     */
    private static final String KEY_INTENT_LOCATION_ID = "key_intent_location_id";
    private static final String KEY_INTENT_CITY_NAME = "key_intent_city_name";
    /**
     * Argument key that carries the Location into the location-based provider call.
     */
    public static final String KEY_LOCATION = "key_location";


    /**
     * Returns weather for a device location, or null when no usable result comes back.
     */
    public static WeatherItem loadWeatherInfo(Context context, Location location) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_LOCATION, location);

        try {
            long appVersion = OPSystemUtil.getAppVersion(context, "net.ixlalor.weather");
            // Apps below version 20740 take the geocoding branch; any other version gets the
            // provider call by location.
            if (appVersion < 20740) {
                // Older weather app: resolve the city by geocoding and search it by name
                LogUtil.d("search", LOG_TAG, "method_get_weather_by_location not found");

                // Locale.ENGLISH asks for English place names. At most one address is requested.
                Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
                try {
                    List<Address> list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if(list != null && list.size() > 0){
                        LogUtil.d("search", LOG_TAG, "Weather########## " + list.get(0));
                        String cityName = list.get(0).getLocality();
                        // When the locality is empty the admin area is used instead. If both are
                        // empty, the method falls through to return null.
                        if(TextUtils.isEmpty(cityName)){
                            LogUtil.d("search", LOG_TAG, "City is null");
                            cityName = list.get(0).getAdminArea();
                        }
                        if (!TextUtils.isEmpty(cityName)) {
                            return loadWeatherInfo(context, cityName);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Bundle result = context.getContentResolver().call(SearchContract.WEATHER_URI,
                        "method_get_weather_by_location", null, args);
                if (result != null && !result.isEmpty()) {
                    // Empty strings are passed as fallbacks, so the item's city name and location
                    // id come only from the bundle.
                    return parseWeatherInfoFromBundle("", "", result);
                }
            }
        } catch (Exception e) {
            // Any exception, including one from the provider call or the geocoder setup, is
            // logged, and the method then returns null.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Makes two provider round trips: method_search_city with the name, then method_get_weather
     * with the first match's key. The cityName argument becomes the fallback city name on the
     * item.
     */
    public static WeatherItem loadWeatherInfo(Context context, String cityName) {
        Bundle args = new Bundle();
        args.putString(SEARCH_CITY, cityName);

        try {
            Bundle result = context.getContentResolver().call(SearchContract.WEATHER_URI,
                    "method_search_city", null, args);
            if (null != result) {
                String locationId = parseLocationIdFromBundle(result);
                if (!TextUtils.isEmpty(locationId)) {
                    Bundle locationIdArgs = new Bundle();
                    locationIdArgs.putString(KEY_LOCATION_ID, locationId);
                    Bundle weatherResult = context.getContentResolver().call(SearchContract.WEATHER_URI,
                            "method_get_weather", null, locationIdArgs);
                    if (null != weatherResult) {
                        return parseWeatherInfoFromBundle(cityName, locationId, weatherResult);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the CITY_KEY of the first entry in the CITY_SEARCH_RESULT list. It returns null when
     * the bundle or list is missing, the list is empty, or the key is empty. An entry that is not
     * a Bundle throws ClassCastException, which the caller's catch turns into null.
     */
    private static String parseLocationIdFromBundle(Bundle weatherInfo) {
        String result = null;

        if (null != weatherInfo) {
            List<Parcelable> list = weatherInfo.getParcelableArrayList(CITY_SEARCH_RESULT);
            if (null != list && list.size() > 0) {
                Bundle cityBundle = (Bundle) list.get(0);
                String cityName = cityBundle.getString(CITY_NAME);
                result = cityBundle.getString(CITY_KEY);
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            }
        }

        return null;
    }

    /**
     * Builds a WeatherItem from a weather bundle. Name and id values found in the bundle win over
     * the cityName and locationId arguments.
     */
    private static WeatherItem parseWeatherInfoFromBundle(String cityName, String locationId, Bundle weatherInfo) {
        WeatherItem result = null;

        if (null != weatherInfo) {
            // The -1 default marks a missing weather code, which makes the method return null. The
            // resource id defaults to 0 when absent.
            int weatherCode = weatherInfo.getInt(CURRENT_WEATHER_ID, -1);
            int weatherResId = weatherInfo.getInt(CURRENT_WEATHER_RES_ID);

            String cityNameValue = weatherInfo.getString(CITY_NAME);
            String cityKey = weatherInfo.getString(CITY_KEY);
            String currentTemp = weatherInfo.getString(CURRENT_TEMP);
            String desc = weatherInfo.getString(CURRENT_WEATHER_DESC);
            String currentMaxTemp = weatherInfo.getString(CURRENT_MAX_TEMP);
            String currentMinTemp = weatherInfo.getString(CURRENT_MIN_TEMP);
            String tempUnit = weatherInfo.getString(CURRENT_TEMP_UNIT);

            if (weatherCode == -1) {
                return null;
            }

            result = new WeatherItem(String.valueOf(weatherCode));
            result.setWeatherResId(weatherResId);
            result.setCityName(!TextUtils.isEmpty(cityNameValue) ? cityNameValue : cityName);
            result.setLocationId(!TextUtils.isEmpty(cityKey) ? cityKey : locationId);
            result.setTemp(currentTemp);
            result.setWeatherDesc(desc);
            result.setMaxTemp(currentMaxTemp);
            result.setMinTemp(currentMinTemp);
            result.setTempUnit(tempUnit);
            // Stores the fetch time in epoch milliseconds.
            result.setWeatherGetTime(System.currentTimeMillis());
            result.setAirQuality(weatherInfo.getString(AIR_QUALITY));
            result.setPrecipitationProbability(weatherInfo.getString(PRECIPITATION_PROBABILITY));
            result.setRealFeelTemperature(weatherInfo.getString(REAL_FEEL_TEMP));
        }

        return result;
    }


    /**
     * Does nothing if the weather package has no launch intent. item must be non-null, since its
     * city name and location id are read for the extras.
     */
    public static void launchApp(Context context, WeatherItem item) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage("net.ixlalor.weather");

        if (null != intent) {
            intent.putExtra(KEY_INTENT_CITY_NAME, item.getCityName());
            intent.putExtra(KEY_INTENT_LOCATION_ID, item.getLocationId());
            // CLEAR_TASK is meant to replace whatever the app's task was showing with a fresh
            // start on the passed city.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            OPSystemUtil.ActivityStarter.startActivitySafely(context, intent);
        }
    }
}
