/*
 * Lazily creates one process-wide settings object over the default shared preferences and reads or
 * writes the preferred video definition, kept separately for Wi-Fi and mobile networks. Loading
 * the class first runs a class lookup check that exits the process on failure.
 */
package com.heytap.iflow.video.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.heytap.iflow.common.GlobalContext;

public class VideoSettings {
    
	/**
	 * volatile so the double-checked lock in getInstance never publishes a partly built instance
	 * to another thread.
	 */
	private static volatile VideoSettings sInstance;
	
	private final String TAG = "VideoSettings";
	
	private final Context mContext;
	private final SharedPreferences mPrefs;

    static {
        checkPkg();
    }
	
	/**
	 * Checks twice, outside and inside the class lock, so concurrent first callers build only one
	 * instance; once it is set, later calls skip the lock.
	 */
	public static VideoSettings getInstance() {
		if (sInstance == null) {
			synchronized (VideoSettings.class) {
				if (sInstance == null) {
					sInstance = new VideoSettings(GlobalContext.getContext());
				}
			}
		}
		return sInstance;
	}
	
	private VideoSettings(Context context) {
		// Keeps the application context, so the singleton does not hold on to a shorter-lived
		// context that was passed in.
		mContext = context.getApplicationContext();
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	 /** wifi网络下默认的视频清晰度 */
	private static final String PREF_IFLOW_VIDEO_DEFAULT_DEFINITION_WIFI = "pref.iflow_video.def_definition.wifi";
	 /** 移动网络下默认的视频清晰度 */
	private static final String PREF_IFLOW_VIDEO_DEFAULT_DEFINITION_MOBILE = "pref.iflow_video.def_definition.mobile";
	
	/**
	 * Falls back to "sd" on Wi-Fi and "smooth" on mobile when no value has been stored yet.
	 */
	public String getIflowVideoDefDefinition(boolean isWifi) {
		if (isWifi) {
			return mPrefs.getString(PREF_IFLOW_VIDEO_DEFAULT_DEFINITION_WIFI, "sd");
		} else {
			return mPrefs.getString(PREF_IFLOW_VIDEO_DEFAULT_DEFINITION_MOBILE, "smooth");
		}
	}
	
    /**
     * apply() updates the in-memory preferences at once and writes to disk asynchronously, so a
     * get right after this sees the new value.
     */
    public void setIflowVideoDefDefinition(boolean isWifi, String videoResolution) {
        if (isWifi) {
            mPrefs.edit().putString(PREF_IFLOW_VIDEO_DEFAULT_DEFINITION_WIFI, videoResolution).apply();
        } else {
            mPrefs.edit().putString(PREF_IFLOW_VIDEO_DEFAULT_DEFINITION_MOBILE, videoResolution).apply();
        }
    }

    /**
     * Exits the process with status 0 if the class named by the string, spaces removed, cannot be
     * loaded.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . s e t t i n g . V i d e o S e t t i n g s ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
	
}
