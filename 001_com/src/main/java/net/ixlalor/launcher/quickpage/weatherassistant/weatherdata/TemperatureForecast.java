/*
 * Parses today's and yesterday's real-feel highs and lows and clothing index values from a JSON
 * object, then exposes day-over-day differences. toData handles the temperature and clothing
 * arrays independently by the same rule. One entry fills only today. Two entries are ordered by
 * their Time stamps so the newer one becomes today. Any other length only logs a warning and
 * leaves the fields unchanged. The getters read what toData leaves behind.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.weatherdata;

import android.util.Log;

import java.time.ZonedDateTime;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemperatureForecast implements IRawData {

    private static final String TAG = TemperatureForecast.class.getSimpleName();

    private long mTemperatureTimestampToday;
    private double mHighToday;
    private double mLowToday;
    private long mDressingIndexTimestampToday;
    private int mDressingIndexToday;

    private long mTemperatureTimestampYesterday;
    private double mHighYesterday;
    private double mLowYesterday;
    private long mDressingIndexTimestampYesterday;
    private int mDressingIndexYesterday;

    /**
     * Set true when either array holds a single entry; nothing in this class sets it back to
     * false.
     */
    private boolean mOnlyTodayData = false;

    public int getDIndexDiff() {
        return mDressingIndexToday - mDressingIndexYesterday;
    }

    public double getHighDiff() {
        return mHighToday - mHighYesterday;
    }

    public double getLowDiff() {
        return mLowToday - mLowYesterday;
    }

    public double getHighToday() {
        return mHighToday;
    }

    public double getLowToday() {
        return mLowToday;
    }

    /**
     * Rounded absolute change in the daily midpoint: today 25/15 gives 20 and yesterday 23/15
     * gives 19, so round(1.0) is 1; a NaN from a missing Maximum or Minimum rounds to 0.
     */
    public long getDisplayDiff() {
        return Math.abs(Math.round(((mHighToday + mLowToday) / 2) - (((mHighYesterday + mLowYesterday) / 2))));
    }

    public boolean isOnlyTodayData() {
        return mOnlyTodayData;
    }

    @Override
    public void toData(JSONObject jsonObject) {
        JSONArray realFeelTempArray = jsonObject.optJSONArray("RealFeelTemperature") != null ? jsonObject.optJSONArray("RealFeelTemperature") : new JSONArray();
        // optJSONArray gives null when the key is absent; an empty array stands in so a missing
        // array reaches the warning branch.
        if (realFeelTempArray.length() == 1) {
            // Yesterday gets 0 and -1 markers, which the diff getters subtract as ordinary
            // numbers; isOnlyTodayData tells callers which case they have.
            mTemperatureTimestampYesterday = 0;
            mHighYesterday = -1;
            mLowYesterday = -1;
            JSONObject objTemperatureToday = realFeelTempArray.optJSONObject(0);
            // Time must be an ISO zoned date-time string; a missing or malformed value throws
            // DateTimeParseException out of toData, since nothing here catches it.
            mTemperatureTimestampToday = ZonedDateTime.parse(objTemperatureToday.optString("Time")).toEpochSecond();
            // optDouble yields NaN for an absent key, and that NaN carries into getHighDiff and
            // getLowDiff.
            mHighToday = objTemperatureToday.optDouble("Maximum");
            mLowToday = objTemperatureToday.optDouble("Minimum");
            mOnlyTodayData = true;
        }
        else if (realFeelTempArray.length() == 2) {
            JSONObject objTemperatureToday = realFeelTempArray.optJSONObject(0);
            JSONObject objTemperatureYesterdayTemp = realFeelTempArray.optJSONObject(1);
            long temporaryTimestampToday = ZonedDateTime.parse(objTemperatureToday.optString("Time")).toEpochSecond();
            long temporaryTimestampYesterday = ZonedDateTime.parse(objTemperatureYesterdayTemp.optString("Time")).toEpochSecond();

            JSONObject objTemperatureYesterday;
            // Compared as epoch seconds, so zone offsets do not matter: if entry 0 is at 100 and
            // entry 1 at 200, entry 1 becomes today; equal stamps keep array order.
            if (temporaryTimestampToday < temporaryTimestampYesterday) {
                // first entry is the older one: swap the entries
                objTemperatureYesterday = objTemperatureToday;
                objTemperatureToday = objTemperatureYesterdayTemp;


                mTemperatureTimestampToday = temporaryTimestampYesterday;
                mTemperatureTimestampYesterday = temporaryTimestampToday;
            }
            else {
                // first entry is the newest one
                objTemperatureYesterday = objTemperatureYesterdayTemp;

                mTemperatureTimestampToday = temporaryTimestampToday;
                mTemperatureTimestampYesterday = temporaryTimestampYesterday;
            }
            // Values are read only after the ordering above, so they match the timestamps just
            // assigned.
            mHighToday = objTemperatureToday.optDouble("Maximum");
            mLowToday = objTemperatureToday.optDouble("Minimum");
            mHighYesterday = objTemperatureYesterday.optDouble("Maximum");
            mLowYesterday = objTemperatureYesterday.optDouble("Minimum");
        }
        else {
            // Leaves every temperature field at its previous value, which for a fresh object is 0.
            Log.w(TAG, "Real-feel temperature data is not available");
        }

        // Handled separately from the temperatures, so one array may hold two entries while the
        // other holds one.
        JSONArray clothingIndexArray = jsonObject.optJSONArray("ClothingIndex") != null ? jsonObject.optJSONArray("ClothingIndex") : new JSONArray();
        if (clothingIndexArray.length() == 1) {
            mDressingIndexTimestampYesterday = 0;
            mDressingIndexYesterday = -1;
            JSONObject objDressingIndexToday = clothingIndexArray.optJSONObject(0);
            mDressingIndexTimestampToday = ZonedDateTime.parse(objDressingIndexToday.optString("Time")).toEpochSecond();
            // optInt yields 0 for an absent Value.
            mDressingIndexToday = objDressingIndexToday.optInt("Value");
            // Shares the flag with the temperature branch, so a single clothing entry marks the
            // whole object as today-only.
            mOnlyTodayData = true;
        }
        else if (clothingIndexArray.length() == 2) {
            JSONObject objDressingIndexToday = clothingIndexArray.optJSONObject(0);
            JSONObject objDressingIndexYesterdayTemp = clothingIndexArray.optJSONObject(1);

            long temporaryTimestampToday = ZonedDateTime.parse(objDressingIndexToday.optString("Time")).toEpochSecond();
            long temporaryTimestampYesterday = ZonedDateTime.parse(objDressingIndexYesterdayTemp.optString("Time")).toEpochSecond();

            JSONObject objDressingIndexYesterday;
            // Same newest-first ordering as the temperature pair, using the clothing entries' own
            // timestamps.
            if (temporaryTimestampToday < temporaryTimestampYesterday) {
                // first entry is the older one: swap the entries
                objDressingIndexYesterday = objDressingIndexToday;
                objDressingIndexToday = objDressingIndexYesterdayTemp;

                mDressingIndexTimestampToday = temporaryTimestampYesterday;
                mDressingIndexTimestampYesterday = temporaryTimestampToday;
            }
            else {
                // first entry is the newest one
                objDressingIndexYesterday = objDressingIndexYesterdayTemp;

                mDressingIndexTimestampToday = temporaryTimestampToday;
                mDressingIndexTimestampYesterday = temporaryTimestampYesterday;
            }
            mDressingIndexToday = objDressingIndexToday.optInt("Value");
            mDressingIndexYesterday = objDressingIndexYesterday.optInt("Value");
        }
        else {
            Log.w(TAG, "Clothing data is not available");
        }
    }

    /**
     * Builds fixed sample values without parsing: high diff 2, low diff 0, clothing diff 1,
     * display diff 1; timestamps stay 0 and isOnlyTodayData stays false.
     */
    public static TemperatureForecast genDebugObj() {
        TemperatureForecast
                tempForeObj = new TemperatureForecast();
        tempForeObj.mDressingIndexToday = 5;
        tempForeObj.mDressingIndexYesterday = 4;
        tempForeObj.mHighToday = 25;
        tempForeObj.mHighYesterday = 23;
        tempForeObj.mLowToday = 15;
        tempForeObj.mLowYesterday = 15;
        return tempForeObj;
    }

    @Override
    public String toString() {
        // Uses the default locale, so %f may print a comma as the decimal separator.
        return String.format(Locale.getDefault(), "today(%d): %f-%f (dressing(%d): %d), "
                        + "yesterday(%d): %f-%f (dressing(%d): %d)",
                mTemperatureTimestampToday, mLowToday, mHighToday,
                mDressingIndexTimestampToday, mDressingIndexToday,
                mTemperatureTimestampYesterday, mLowYesterday, mHighYesterday,
                mDressingIndexTimestampYesterday, mDressingIndexYesterday);
    }
}
