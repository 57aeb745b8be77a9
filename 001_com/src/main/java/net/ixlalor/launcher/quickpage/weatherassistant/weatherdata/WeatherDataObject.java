/*
 * Fills a flat weather snapshot from one JSON object: location, creation time, several integer
 * readings and day counts, and a nested TemperatureForecast parsed from the same object. toData
 * must run before toString, which dereferences the forecast that toData creates.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.weatherdata;

import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.util.Locale;

import org.json.JSONObject;

public class WeatherDataObject implements IRawData {

    /**
     * Location key representing the location that the weather generated.
     */
    private String mLocationKey;

    private String mLocationName;

    /**
     * Time when the weather information is generated.
     */
    private long mCreateTime;

    /**
     * The air quality index.
     */
    private int mAirQuality;

    private int mUVIndex;

    private int mRainFall;

    private int mSnowFall;

    private int mIce;

    /**
     * Temperature temporal trend record.
     */
    private TemperatureForecast mTempFore;

    private int mContinuesRainy;

    private int mContinuesSmoggy;

    private int mDayIcon;

    public String getLocationKey() {
        return mLocationKey;
    }

    public String getLocationName() {
        return mLocationName;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public int getAirQuility() {
        return mAirQuality;
    }

    public int getUVIndex() {
        return mUVIndex;
    }

    public int getRainFall() {
        return mRainFall;
    }

    public int getSnowFall() {
        return mSnowFall;
    }

    public int getIce() {
        return mIce;
    }

    public TemperatureForecast getTemperatureForecast() {
        return mTempFore;
    }

    public int getContinuesRainingDays() {
        return mContinuesRainy;
    }

    public int getContinuesSmoggingDays() {
        return mContinuesSmoggy;
    }

    public int getDayIcon() { return mDayIcon; }

    @Override
    public void toData(JSONObject jsonObject) {

        mLocationKey = jsonObject.optString("LocationKey");
        mLocationName = jsonObject.optString("LocalizedName");

        String strCreateTime = jsonObject.optString("DateTime");
        // A missing or unparsable DateTime falls back to the current time, so this step never
        // leaves mCreateTime unset.
        try {
            mCreateTime = ZonedDateTime.parse(strCreateTime).toEpochSecond();
        } catch (DateTimeParseException e) {
            mCreateTime = ZonedDateTime.now().toEpochSecond();
        }

        // Each absent or non-numeric key becomes 0 through optInt, which cannot be told apart from
        // a real 0 reading.
        mAirQuality = jsonObject.optInt("AirQualityIndex");
        mUVIndex = jsonObject.optInt("UVIndex");
        mRainFall = jsonObject.optInt("Rain");
        mSnowFall = jsonObject.optInt("Snow");
        mIce = jsonObject.optInt("Ice");
        mContinuesRainy = jsonObject.optInt("ContinuesRainDays");
        mContinuesSmoggy = jsonObject.optInt("ContinuesSmogDays");
        mDayIcon = jsonObject.optInt("DayIcon");

        // A new forecast on each call, so values from an earlier toData never carry over. It reads
        // the RealFeelTemperature and ClothingIndex arrays from this same top-level object and can
        // throw DateTimeParseException out of here.
        mTempFore = new TemperatureForecast();
        mTempFore.toData(jsonObject);

    }

    @Override
    public String toString() {
        // Leaves out mLocationName and formats with the default locale.
        return String.format(Locale.getDefault(), "key: %s, time: %d, air: %d, uv: %d, rain: %d, snow: %d, ice: %d, temp: [%s]"
         + ", rain days: %d, smog days: %d, dayIcon: %d", mLocationKey, mCreateTime, mAirQuality, mUVIndex, mRainFall, mSnowFall, mIce, mTempFore.toString(), mContinuesRainy, mContinuesSmoggy, mDayIcon);
    }
}
