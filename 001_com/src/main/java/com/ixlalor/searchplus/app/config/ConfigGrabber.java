/*
 * Loads search configuration, first trying an encrypted record from a content provider and falling
 * back to the bundled config.json asset. run() resolves a decrypt method on the device injector
 * class by reflection. copyDeviceConfig() then queries CONFIG_URI, decrypts the single column and
 * passes the first JSON object to copyToConfig(). copyToConfig() registers tips and merges
 * everything else into the Configuration singleton. The reflected method and instance are shared
 * state, so copyDeviceConfig() returns false until run() has called init().
 */
package com.ixlalor.searchplus.app.config;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.OPSystemUtil;
import com.ixlalor.searchplus.util.PreferenceUtil;
import com.ixlalor.searchplus.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigGrabber implements Runnable {
    private static final String LOG_TAG = ConfigGrabber.class.getSimpleName();
    private static final String CONFIG_NAME = "OPSearchPlus";
    /**
     * Single shared instance, created lazily under the class lock by getInstance().
     */
    private static ConfigGrabber sConfigGrabber;
    public final static Uri CONFIG_URI = Uri
            .parse("content://com.ixlalor.config.ConfigProvider/" + CONFIG_NAME);
    /**
     * Held weakly so the grabber does not keep the context alive; each use re-reads it and does
     * nothing once it has been cleared.
     */
    private WeakReference<Context> mContext;
    private Object mDeviceInjectorInst = null;
    /**
     * Both stay null when the injector class or its decryptWithAES(Context, String) method is
     * absent, which turns off the device-config path.
     */
    private Method mDecryptWithAES = null;

    private ConfigGrabber(Context context) {
        mContext = new WeakReference<>(context);
    }

    /**
     * Only the context from the first call is kept; later calls return the existing instance and
     * ignore their argument.
     */
    public static synchronized ConfigGrabber getInstance(Context context) {
        if (sConfigGrabber == null) {
            sConfigGrabber = new ConfigGrabber(context);
        }
        return sConfigGrabber;
    }

    /**
     * getDeclaredMethod can return a non-public method, so setAccessible(true) is needed before
     * invoke; a missing method is only printed, leaving mDecryptWithAES null.
     */
    private void init() {
        Class<?> aClass = OPSystemUtil.DeviceManagerInjector.getInjectorCls();
        if (aClass != null) {
            mDeviceInjectorInst = OPSystemUtil.DeviceManagerInjector.getInjectorInst();
            try {
                mDecryptWithAES = aClass.getDeclaredMethod("decryptWithAES",
                        Context.class, String.class);
                mDecryptWithAES.setAccessible(true);
                LogUtil.d("config", LOG_TAG, "decryptWithAES Found");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        // Must run before copyDeviceConfig(), which checks the two fields set here.
        init();
        // The asset is read only when the device config was not applied, e.g. the provider
        // returned no row, decryption gave a non-String, or the array was empty.
        if (!copyDeviceConfig()) {
            Context context = mContext.get();
            if (context != null) {
                try (BufferedReader br = new BufferedReader(new InputStreamReader(
                        context.getAssets().open("config.json"), StandardCharsets.UTF_8))) {
                    String profileData = StringUtil.convertToString(br);
                    // Blank asset content is logged and skipped instead of being parsed.
                    if (!TextUtils.isEmpty(profileData)) {
                        JSONObject jsonProfile = new JSONObject(profileData);
                        copyToConfig(context, jsonProfile);
                    } else {
                        LogUtil.d("config", LOG_TAG, "Failed to parse asset config");
                    }
                } catch (IOException | JSONException e) {
                    LogUtil.d("config", LOG_TAG, "online config data not found");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Package-private so ConfigObserver can re-apply the device config on provider changes.
     * Returns true only after the first element of the decrypted array was copied; any exception
     * from the query, the reflective invoke or the array parsing is caught and yields false.
     */
    boolean copyDeviceConfig() {
        if (mDecryptWithAES != null && mDeviceInjectorInst != null) {
            Context context = mContext.get();
            if (context != null) {
                ContentResolver contentResolver = context.getContentResolver();
                String[] projections = {"config_content"};
                try (Cursor cursor = contentResolver.query(CONFIG_URI, projections, null, null,
                        null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        String msg = cursor.getString(0);
                        // The reflective call receives the context and the raw column value; only
                        // a String result is treated as decrypted JSON.
                        Object decrypted = mDecryptWithAES.invoke(mDeviceInjectorInst, context, msg);
                        if (decrypted instanceof String) {
                            JSONArray jsonArray = new JSONArray((String) decrypted);
                            int length = jsonArray.length();
                            if (length > 0) {
                                try {
                                    // Only index 0 is used; any further array elements are
                                    // ignored.
                                    copyToConfig(context, jsonArray.getJSONObject(0));
                                    return true;
                                } catch (JSONException e) {
                                    LogUtil.e(LOG_TAG, "Json error");
                                    e.printStackTrace();
                                }
                            } else {
                                LogUtil.d("config", LOG_TAG, "config data is empty");
                            }
                        } else {
                            LogUtil.d("config", LOG_TAG, "Failed to decrypt");
                        }
                    } else {
                        LogUtil.d("config", LOG_TAG, "online config data not found");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Tips are registered before copy() so listeners notified by copy() already see them. Missing
     * tip fields fall back to the optString and optInt defaults, and a non-object element in
     * "tips" throws JSONException to the caller.
     */
    private void copyToConfig(Context context, JSONObject jsonProfile) throws JSONException {
        Configuration configuration = Configuration.getInstance();
        JSONArray jsonArray = jsonProfile.optJSONArray("tips");
        if (jsonArray != null) {
            PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObj = jsonArray.getJSONObject(i);
                configuration.addEduTip(preferenceUtil, itemObj.optString("id"),
                        itemObj.optString("title"),
                        itemObj.optString("description"),
                        itemObj.optString("searchValue"),
                        itemObj.optInt("tipCategory"));
            }
        }
        configuration.copy(jsonProfile);
    }
}
