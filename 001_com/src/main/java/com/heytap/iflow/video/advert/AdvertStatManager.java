/*
 * Keeps one shared manager that hands out advert stat entries and serialises them to JSON. When no
 * entry is held, a new one is built and stamped with local midnight of the current day.
 */
package com.heytap.iflow.video.advert;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertStatManager {

    private static final String TAG = AdvertStatManager.class.getName();
    private static AdvertStatManager sInstance;
    private AdvertStatEntry mAdverStat;
    public int mExposeCount;

    private AdvertStatManager(){

    }

    public static AdvertStatManager getsInstance(){
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both saw null from each constructing one.
        if (sInstance == null){
            synchronized (AdvertStatManager.class){
                if (sInstance == null){
                    sInstance = new AdvertStatManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Compares year and day-of-year in the default time zone, so 23:59 and 00:01 of the next day
     * count as different days.
     */
    private boolean isSameDay(long date){
        Calendar statDate = Calendar.getInstance();
        statDate.setTimeInMillis(date);
        Calendar currentDate = Calendar.getInstance();
        return currentDate.get(Calendar.YEAR) == statDate.get(Calendar.YEAR) &&
                currentDate.get(Calendar.DAY_OF_YEAR) == statDate.get(Calendar.DAY_OF_YEAR);
    }

    public AdvertStatEntry getDefaultAdverStat(){
        AdvertStatEntry advertStat = new AdvertStatEntry();
        Calendar currentTime = Calendar.getInstance();
        // Fields 11 to 14 are Calendar.HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND; zeroing them
        // turns 15:42:07.300 into 00:00:00.000 of the same day.
        currentTime.set(11, 0);
        currentTime.set(12, 0);
        currentTime.set(13, 0);
        currentTime.set(14, 0);
        advertStat.mDate = currentTime.getTimeInMillis();
        return advertStat;
    }
    public AdvertStatEntry getAdvertStat(){
        // While nothing is held, each call builds a new entry, so two calls return distinct
        // objects.
        return mAdverStat == null ? getDefaultAdverStat() : mAdverStat;
    }

    public String getAdvertJson(AdvertStatEntry advert){
        JSONObject advertJson = new JSONObject();
        try {
            advertJson.put("date", advert.mDate);
            advertJson.put("expose", advert.mExpose);
            advertJson.put("click", advert.mClick);
            advertJson.put("videoplay", advert.mVideoPlay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return advertJson.toString();
    }


}
