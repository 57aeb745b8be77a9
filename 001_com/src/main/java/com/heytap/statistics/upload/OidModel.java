/*
 * Keeps a device id (oid) and its ts value, persisted in preferences, and decides when they need
 * checking again. updateOid stores both along with two MD5 digests, one of device info (IMEI,
 * model, board) plus SALT1 and one of the oid plus SALT2; verifyOid recomputes them to detect a
 * changed device or a changed stored oid. Check and registration timestamps in preferences drive
 * the expiry tests. excuteOidResponseData applies server replies to get (15) and verify (16)
 * requests, updating the stored id, the in-memory validity flag and the remote check time.
 */
package com.heytap.statistics.upload;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.statistics.NearMeStatistics;
import com.heytap.statistics.net.ServerConstants;
import com.heytap.statistics.storage.PreferenceHandler;
import com.heytap.statistics.storage.SharePreConstants.Key;
import com.heytap.statistics.util.LogUtil;
import com.heytap.statistics.util.MD5Util;
import com.heytap.statistics.util.SystemInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OidModel {
	
	/** Salt for the device info digest **/
	private static final String SALT1 = "af25d8770f03c820";
	/**
	 * Salt appended to the oid before hashing it for DIGEST_KEY_2.
	 */
	private static final String SALT2 = "3a8f0554b2d4ea1e";
	/**
	 * Cached copies of the stored oid and ts, loaded in the constructor and changed only by
	 * updateOid.
	 */
	private String mOid = "";
	private String mTs = "";
	private Context mContext = null;
	private static final String TAG ="OidModel";
	
	public static final int VERIFY_OK = 100;
	public static final int VERIFY_FAIL_NOT_EXIST = 0;
	public static final int VERIFY_FAIL_DEVICE_INFO_CHANGED = 1;
	public static final int VERIFY_FAIL_OID_CHANGED = 2;
	public static final int VERIFY_FAIL_SERVER_CHECK = 3;
	
	/**
	 * Kept in memory only: each new instance starts at true and nothing here persists it, so the
	 * oid counts as valid until a verify reply says otherwise.
	 */
	private boolean mIsOidValid = true;
	
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms.
	 */
	private static final long EXPIRED_LOCAL_DURATION = 24 * 60 * 60 * 1000; // 24 hours
	/**
	 * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which still fits in int arithmetic before widening
	 * to long.
	 */
	private static final long EXPIRED_REMOTE_DURATION = 7 * 24 * 60 * 60 * 1000; // 7 days
	private static final long EXPIRED_REG_DURATION = 60 * 60 * 1000; // 1 hour
	
	static {
		checkPkg();
	}

	OidModel(Context context) {
		mContext = context;
		
		mOid = PreferenceHandler.getString(mContext, Key.OID_KEY, "");
		mTs = PreferenceHandler.getString(mContext, Key.TS_KEY, "");
	}
	
	public String getOid(){
		return mOid;
	}
	
	public String getTs() {
		return mTs;
	}
	
	/**
	 * Returns 0 when that time has never been stored.
	 */
	public long getLastCheckTime(boolean local) {
		if(local) {
			return PreferenceHandler.getLong(mContext, Key.LAST_CHECK_TIME_LOCAL_KEY, 0L);
		} else {
			return PreferenceHandler.getLong(mContext, Key.LAST_CHECK_TIME_REMOTE_KEY, 0L);
		}
	}
	
	public boolean hasOid() {
		return !TextUtils.isEmpty(mOid);
	}
	
	/**
	 * Writes the oid, ts and both digests, so verifyOid on the same unchanged device then returns
	 * VERIFY_OK; it also stamps the remote check time, so isCheckExpired(false) stays false for
	 * the next seven days.
	 */
	public void updateOid(String oid, String ts){
		LogUtil.d(TAG, "updateOid start");
		
		mOid = oid;
		PreferenceHandler.setString(mContext, Key.OID_KEY, oid);
		
		mTs = ts;
		PreferenceHandler.setString(mContext, Key.TS_KEY, ts);
		
		String imei = SystemInfoUtil.getImei(mContext);
		String productModel = SystemInfoUtil.getModel();
		String board = SystemInfoUtil.getBoard();
		// Parts are concatenated with no separator before hashing, exactly as in verifyOid;
		// changing the order or the salt in one place and not the other makes every verify fail.
		String digest1 = MD5Util.getMD5String(imei + productModel + board + SALT1);
		PreferenceHandler.setString(mContext, Key.DIGEST_KEY_1, digest1);
		
		String digest2 = MD5Util.getMD5String(oid + SALT2);
		PreferenceHandler.setString(mContext, Key.DIGEST_KEY_2, digest2);
		
		updateLastCheckTime(false); // already check online
	}
	
	/**
	 * 
	 * @return VERIFY_OK if both stored digests match, otherwise the failure code
	 */
	public int verifyOid(){
		String imei = SystemInfoUtil.getImei(mContext);
		String productModel = SystemInfoUtil.getModel();
		String board = SystemInfoUtil.getBoard();
		// Both checks always run; when both fail, the later VERIFY_FAIL_OID_CHANGED (2) overwrites
		// VERIFY_FAIL_DEVICE_INFO_CHANGED (1). VERIFY_FAIL_NOT_EXIST and VERIFY_FAIL_SERVER_CHECK
		// are never returned here.
		int result = VERIFY_OK;
		
		String digestInStore1 = PreferenceHandler.getString(mContext, Key.DIGEST_KEY_1, "");
		String digestNow1 = MD5Util.getMD5String(imei + productModel + board + SALT1);
		if (!TextUtils.equals(digestInStore1, digestNow1)) {
			result = VERIFY_FAIL_DEVICE_INFO_CHANGED; 
		}
		
		String digestInStore2 = PreferenceHandler.getString(mContext, Key.DIGEST_KEY_2, "");
		String digestNow2 = MD5Util.getMD5String(mOid + SALT2);
		if (!TextUtils.equals(digestInStore2, digestNow2)) {
			result = VERIFY_FAIL_OID_CHANGED; 
		}
		
		LogUtil.d(TAG, "verifyOid: result = " + result);
		return result;
	}
	
	/**
	 * A negative interval, such as after the clock is set back, counts as expired just like an old
	 * one; with no stored time the default 0 makes the interval the whole current epoch time, so
	 * that is expired too.
	 */
	public boolean isCheckExpired(boolean local) {
		long curTime = System.currentTimeMillis();
		LogUtil.d(TAG, "isCheckExpired: currentTime = " + curTime + ", isLocal = " + local);
		long lastCheckTime;
		boolean result = false;
		
		if (local) {
			lastCheckTime = PreferenceHandler .getLong(mContext, Key.LAST_CHECK_TIME_LOCAL_KEY, 0L);
			LogUtil.d(TAG, "isCheckExpired: lastCheckTime = " + lastCheckTime);
			long interval = curTime - lastCheckTime;
			// The local branch stamps the current time before returning, so each call restarts the
			// local window: a call 25 hours after the last returns true and an immediate second
			// call returns false. The remote branch only reads; its time is stamped by updateOid
			// and verify replies.
			updateLastCheckTime(true); // record this local check
			result = (interval < 0L || interval > EXPIRED_LOCAL_DURATION);
		} else {
			lastCheckTime = PreferenceHandler .getLong(mContext, Key.LAST_CHECK_TIME_REMOTE_KEY, 0L);
			LogUtil.d(TAG, "isCheckExpired: lastCheckTime = " + lastCheckTime);
			long interval = curTime - lastCheckTime;
			result = (interval < 0L || interval > EXPIRED_REMOTE_DURATION);
		}
		
		return result;
	}
	
	/**
	 * Same interval rule against the one-hour window, read from LAST_REG_TIME_KEY, which in this
	 * class only updateLastRegTime writes.
	 */
	public boolean isRegisterExpired() {
		long curTime = System.currentTimeMillis();
		long lastCheckTime = PreferenceHandler .getLong(mContext, Key.LAST_REG_TIME_KEY, 0L);
		long interval = curTime - lastCheckTime;			
		boolean result = (interval < 0L || interval > EXPIRED_REG_DURATION);
		
		LogUtil.d(TAG, "isRegisterExpired: result = " + result);
		return result;
	}
	public boolean isCurOidValid() {
		return mIsOidValid;
	}
	public void setIsOidValid(boolean oidValid) {
		this.mIsOidValid = oidValid;
		// do not update last checked time
	}
	
	/**
	 * Stores the current wall-clock time under the local or remote key that isCheckExpired and
	 * getLastCheckTime read.
	 */
	public void updateLastCheckTime(boolean local) {
		long curTime = System.currentTimeMillis();
		if (local) {
			PreferenceHandler.setLong(mContext, Key.LAST_CHECK_TIME_LOCAL_KEY, curTime);
		} else {
			PreferenceHandler.setLong(mContext, Key.LAST_CHECK_TIME_REMOTE_KEY, curTime);
		}
	}
	
	public void updateLastRegTime() {
		long curTime = System.currentTimeMillis();
		PreferenceHandler.setLong(mContext, Key.LAST_REG_TIME_KEY, curTime);
	}
	
	/**
	 * Handle the server response for an oid request
	 * @param optionFlag 15 - get oid, 16 - verify oid
	 * @param jsonResult server response
	 * @return true if the response was handled
	 * @throws JSONException
	 */
    public boolean excuteOidResponseData(int optionFlag, final JSONObject jsonResult) throws JSONException {
        LogUtil.d(TAG, "excuteOidResponseData: type = " + optionFlag);
        
        // getInt throws JSONException when code is absent, and that propagates to the caller
        // instead of returning false.
        final int code = jsonResult.getInt("code");

        boolean result = false;
        if (optionFlag == 15) { // get oid
	        if (code == ServerConstants.CODE_SUCCESS) {
	        	final JSONObject data = jsonResult.getJSONObject("data");
	            LogUtil.d(TAG, "excuteOidResponseData: data = " + data.toString());
	            // getString throws if id or ts is missing; an empty id leaves every stored value
	            // unchanged and the result stays false.
	            String oid = data.getString("id");
	            String ts = data.getString("ts");
	            if (!TextUtils.isEmpty(oid)) { 
	            	updateOid(oid, ts);
	            	// Runs only after the new pair has been saved locally by updateOid.
	            	NearMeStatistics.startUpdateOid(mContext, oid, ts);
	            	setIsOidValid(true);
	            	result = true;
	            }
	        }
        } else if (optionFlag == 16) { // verify oid
            // if the deviceInfo and Oid are correctly registered in Server, we get code 200.
            if (code == ServerConstants.CODE_SUCCESS) {
            	setIsOidValid(true);
            	updateLastCheckTime(false); // already got valid online feedback
            	result = true;
            } else if (code == ServerConstants.CODE_INVALID_OID) { // oid rejected by server
            	setIsOidValid(false);
            	updateLastCheckTime(false); // already got invalid online feedback
            	result = true;
            }
        }
        
        // Any other code on a verify request, or any flag other than 15 and 16, leaves all state
        // unchanged and returns false.
        return result;
    }
	
    /**
     * Same self-lookup as the other classes, run from the static block when OidModel is first
     * initialized.
     */
    public static void checkPkg() {
		try {
			Class.forName("c o m . h e y t a p . s t a t i s t i c s . u p l o a d . O i d M o d e l".replace(" ", ""));
		}catch (Exception e){
			System.exit(0);
		}
	}
}
