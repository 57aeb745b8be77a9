/*
 * Holds one outgoing request for the expressage card: a URL, a body and a header table built once
 * in the constructor. The constructor loads a per-install identifier from PreferencesHelper,
 * creating and saving a random UUID when none is stored. It then fills the headers from
 * DeviceInfoModel, that identifier and the caller's token, and the getters only return the stored
 * values.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.network;

import android.content.Context;
import android.text.TextUtils;

import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.protocol.WebRequest;
import net.ixlalor.launcher.quickpage.assistantscreen.base.network.DeviceInfoModel;

public class ExpressageWebRequest implements WebRequest {

    private static final String HEAD_KEY_DV = "dv";
    private static final String HEAD_KEY_OV = "ov";
    private static final String HEAD_KEY_CVN = "cvn";
    private static final String HEAD_KEY_BRAND = "brand";
    private static final String HEAD_KEY_IMEI = "imei";
    private static final String HEAD_KEY_SIGN = "sign";
    private static final String HEAD_KEY_COSV = "cosv";
    private static final String HEAD_KEY_TIMESTAMP = "timestamp";
    private static final String HEAD_KEY_DUID = "duid";
    private static final String HEAD_KEY_TOKEN = "token";
    private static final String HEAD_VALUE_BRAND = "oneplus";

    private String mUrl;
    /**
     * Built once, so the timestamp entry records construction time rather than send time;
     * getHeader returns this same table on each call, not a copy.
     */
    private Hashtable<String, String> mHeaders;
    private byte[] mBody;
    private String mToken;
    private String mDuid;
    private DeviceInfoModel mDeviceInfoModel;

    static {
        checkPkg();
    }

    public ExpressageWebRequest(Context context, String url, byte[] body, String token) {
        mUrl = url;
        mBody = body;
        mDeviceInfoModel = DeviceInfoModel.getInstance(context);
        mToken = token;
        String cachedDuid = PreferencesHelper.getDuid(context);
        // Null or empty counts as missing; saving the new UUID lets later requests from this
        // install reuse it.
        if (TextUtils.isEmpty(cachedDuid)) {
            cachedDuid = UUID.randomUUID().toString();
            PreferencesHelper.setDuid(context, cachedDuid);
        }
        mDuid = cachedDuid;
        // Must follow the assignments of mDuid and mToken, which buildUpdateHeader reads.
        mHeaders = buildUpdateHeader();
    }

    @Override
    public Map<String, String> getHeader() {
        return mHeaders;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public byte[] getBody() {
        // A copy keeps callers from changing the stored body; null passes through as null.
        return mBody != null ? mBody.clone() : null;
    }

    /**
     * Builds the request headers from the device info.
     */
    private Hashtable<String, String> buildUpdateHeader() {
        Hashtable<String, String> headers = new Hashtable<>();
        // Without device info the table stays empty. Hashtable rejects null values, so each getter
        // below must return non-null or put throws NullPointerException.
        if (mDeviceInfoModel != null) {
            headers.put(HEAD_KEY_DV, mDeviceInfoModel.getDeviceModel());
            headers.put(HEAD_KEY_OV, mDeviceInfoModel.getAndroidVersion());
            headers.put(HEAD_KEY_COSV, mDeviceInfoModel.getColorOSVersion());
            headers.put(HEAD_KEY_DUID, mDuid);
            headers.put(HEAD_KEY_CVN, mDeviceInfoModel.getAPPVersion());
            headers.put(HEAD_KEY_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
            headers.put(HEAD_KEY_BRAND, HEAD_VALUE_BRAND);
            // Maps a null or empty token to an empty string, keeping null out of the Hashtable.
            headers.put(HEAD_KEY_TOKEN, TextUtils.isEmpty(mToken) ? "" : mToken);
        }
        return headers;
    }

    /**
     * Exits the process if this class cannot be resolved by its name.
     */
    public static void checkPkg() {
        try {
            // Spaces are stripped from the literal before the lookup; any exception from it ends
            // the process via System.exit(0).
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . n e t w o r k . E x p r e s s a g e W e b R e q u e s t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
