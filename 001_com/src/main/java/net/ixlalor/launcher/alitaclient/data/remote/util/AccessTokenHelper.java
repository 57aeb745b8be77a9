package net.ixlalor.launcher.alitaclient.data.remote.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ixlalor.alita.sdk.client.AlitaClient;
import com.ixlalor.alita.sdk.enums.GrantType;
import com.ixlalor.alita.sdk.request.TokenRequest;
import com.ixlalor.alita.sdk.response.TokenResponse;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

import net.ixlalor.launcher.alitaclient.data.remote.AlitaClientFactory;
import net.ixlalor.launcher.alitaclient.data.remote.Constants;

/**
 * Helper class to fetch and cache access token to Alita server.
 */
public class AccessTokenHelper {

    private static final String TAG = "AccessTokenHelper";
    
    private static final String PREFS_FILE = "alita_client";
    /**
     * Production and staging tokens live under separate keys, so switching the flag never reuses
     * the other server's token.
     */
    private static final String PREF_KEY_TOKEN =
            Constants.USE_PRODUCTION ? "pref_token" : "pref_token_staging";
    private static final String PREF_KEY_TOKEN_EXPIRES_AT =
            Constants.USE_PRODUCTION ? "pref_token_expires_at" : "pref_token_expires_at_staging";

    /**
     * Sentinel meaning no expiry was stored; a stored expiry can never equal it.
     */
    private static final long INVALID_EXPIRES_AT = Long.MIN_VALUE;

    private SharedPreferences mPreferences;
    private String mErrorCode;

    /**
     * Volatile so the double-checked lookup in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AccessTokenHelper sInstance;

    static {
        checkPkg();
    }

    /**
     * Get the singleton instance of {@link AccessTokenHelper}.
     *
     * @param context The application context
     * @return The instance shared in application context
     */
    public static AccessTokenHelper getInstance(Context context) {
        // The unlocked check skips the lock once the instance exists; the second check inside the
        // lock stops two racing threads from each creating one.
        if (sInstance == null) {
            synchronized(AccessTokenHelper.class) {
                if (sInstance == null) {
                    // The first caller's context decides the preferences file for the whole
                    // process.
                    sInstance = new AccessTokenHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Get the error code of last failed try.
     */
    public String getErrorCode() {
        return mErrorCode;
    }

    /**
     * Get Alita access token.
     * <p>
     * If there is a previously fetched token, and it is not expired yet,
     * then return the cached token.
     * Otherwise fetch a new access token from Alita server.
     *
     * @return The access token or null if failed
     */
    public String getAccessToken() {
        String token = mPreferences.getString(PREF_KEY_TOKEN, null);
        long expiresAt = mPreferences.getLong(PREF_KEY_TOKEN_EXPIRES_AT, INVALID_EXPIRES_AT);
        // An empty token, a missing expiry or a past expiry all fall through to a fresh network
        // fetch.
        if (!TextUtils.isEmpty(token) && expiresAt != INVALID_EXPIRES_AT
                && !isTokenExpired(expiresAt)) {
            return token;
        }

        // Reset so that a later failure without a server error code does not keep a stale one.
        mErrorCode = null;
        AlitaClient alitaClient = AlitaClientFactory.createAlitaClient();
        TokenRequest tokenRequest = new TokenRequest();
        tokenRequest.setGrantType(GrantType.CLIENT_CREDENTIALS);

        TokenResponse tokenResponse;
        try {
            tokenResponse = alitaClient.getAccessToken(tokenRequest);
        } catch (Exception e) {
            e.printStackTrace();
            // A thrown request returns null but leaves mErrorCode null, unlike a server-side
            // error.
            return null;
        }
        if (tokenResponse.isSuccess()) {
            token = tokenResponse.getAccess_token();
            String timeout = tokenResponse.getExpires_in();
            try {
                // expires_in is a duration in seconds, not an absolute time; a non-numeric value
                // fails the call and nothing is cached.
                long expires = Long.parseLong(timeout);
                saveAccessToken(token, expires);
            } catch (NumberFormatException e) {
                Log.e(TAG, "getAccessToken#"
                        + " failed to parse 'expires_in' field: " + timeout);
                return null;
            }
        } else {
            String code = tokenResponse.getError();
            Log.e(TAG, "getAccessToken#"
                    + " failed to request access token, error: " + code);
            // Kept so callers can read why the last fetch failed through getErrorCode.
            mErrorCode = code;
            return null;
        }

        return token;
    }

    public AccessTokenHelper(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    private boolean isTokenExpired(long timestamp) {
        // Also checked here so the method stays correct when called without the caller's own
        // sentinel test.
        if (timestamp == INVALID_EXPIRES_AT) {
            return true;
        }

        LocalDateTime deadline = LocalDateTime.now(ZoneOffset.UTC);
        LocalDateTime expiry = LocalDateTime.ofEpochSecond(timestamp, 0, ZoneOffset.UTC);
        // Both sides are in UTC epoch seconds, so the device time zone does not matter; an expiry
        // equal to now still counts as valid.
        return deadline.isAfter(expiry);
    }

    private void saveAccessToken(String token, long timeout) {
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        // Converts the relative lifetime into an absolute epoch second, e.g. now 1000 plus 3600
        // stores 4600.
        long expires = now.toEpochSecond(ZoneOffset.UTC) + timeout;
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(PREF_KEY_TOKEN, token);
        editor.putLong(PREF_KEY_TOKEN_EXPIRES_AT, expires);
        // apply writes asynchronously, so the in-memory preferences already hold the new values
        // for the next read.
        editor.apply();
    }

    /**
     * Clear Alita access token.
     */
    public void clearAccessToken() {
        // Clears the whole preferences file, including the other environment's token and expiry.
        mPreferences.edit().clear().apply();
    }

    /**
     * Get the cached access token, if any.
     *
     * @return Cached access token synchronously
     */
    public String getCachedAccessToken() {
        // Reads without any expiry check, so the returned token may already be expired.
        return mPreferences.getString(PREF_KEY_TOKEN, null);
    }

    /**
     * Exits the process if this class can't be resolved by its name.
     */
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . a l i t a c l i e n t . d a t a . r e m o t e . u t i l . A c c e s s T o k e n H e l p e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
