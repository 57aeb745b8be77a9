package net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

/**
 * A parcel being delivered: its number and courier, where its tracking is shown (apps and web),
 * its last status and the steps it went through (stepTrace).
 */
public class SceneExpressageData extends SceneData {

    /** The scene type of parcels. */
    public static final int TYPE = 16;

    /**
     * With mCompany, required for isUsable; also the match key while none was stored.
     */
    private String mNumber;
    private String mCompany;
    private String mCpCode;
    private String mCaiNiaoAppUrl;
    private String mTbAppUrl;
    private String mAliPayAppUrl;
    private String mH5Url;
    private String mContentProvider;
    private String mDataSourcesCompany;
    private String mProviderAction;
    private String mLastStatus;
    private String mLastStatusTime;
    private long mLastStatusChangeTimeStamp;
    private String mLastDetail;
    /**
     * All steps as one stored string; the cursor read and putFieldsInto carry it unparsed.
     */
    private String mStepTrace;
    /**
     * With mPickupCode, set only from a table row, as neither has a setter.
     */
    private String mPickupAddress;
    private String mPickupCode;
    /**
     * Stored as integer columns, read back as long and cast to int; written from ints, they fit.
     */
    private int mStatus;
    private int mSource;
    /**
     * Zero until setGenerateTimeStamp or a table row sets it.
     */
    private long mGenerateTimeStamp;
    /**
     * In memory only: putFieldsInto and setFieldsFromCursor leave it out, so each load starts it
     * at false.
     */
    private boolean mOnlineConvertSuccess;

    public SceneExpressageData() {
        super(TYPE);
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String value) {
        mNumber = value;
    }

    public String getCompany() {
        return mCompany;
    }

    public void setCompany(String value) {
        mCompany = value;
    }

    public void setCpCode(String value) {
        mCpCode = value;
    }

    public String getCaiNiaoAppUrl() {
        return mCaiNiaoAppUrl;
    }

    public void setCaiNiaoAppUrl(String value) {
        mCaiNiaoAppUrl = value;
    }

    public String getTbAppUrl() {
        return mTbAppUrl;
    }

    public void setTbAppUrl(String value) {
        mTbAppUrl = value;
    }

    public String getAliPayAppUrl() {
        return mAliPayAppUrl;
    }

    public void setAliPayAppUrl(String value) {
        mAliPayAppUrl = value;
    }

    public String getH5Url() {
        return mH5Url;
    }

    public void setH5Url(String value) {
        mH5Url = value;
    }

    public String getContentProvider() {
        return mContentProvider;
    }

    public void setContentProvider(String value) {
        mContentProvider = value;
    }

    public void setDataSourcesCompany(String value) {
        mDataSourcesCompany = value;
    }

    public String getProviderAction() {
        return mProviderAction;
    }

    public void setProviderAction(String value) {
        mProviderAction = value;
    }

    public String getLastStatus() {
        return mLastStatus;
    }

    public void setLastStatus(String value) {
        mLastStatus = value;
    }

    public String getLastStatusTime() {
        return mLastStatusTime;
    }

    public void setLastStatusTime(String value) {
        mLastStatusTime = value;
    }

    public long getLastStatusChangeTimeStamp() {
        return mLastStatusChangeTimeStamp;
    }

    public void setLastStatusChangeTimeStamp(long value) {
        mLastStatusChangeTimeStamp = value;
    }

    public String getLastDetail() {
        return mLastDetail;
    }

    public void setLastDetail(String value) {
        mLastDetail = value;
    }

    public String getStepTrace() {
        return mStepTrace;
    }

    public void setStepTrace(String value) {
        mStepTrace = value;
    }

    public String getPickupAddress() {
        return mPickupAddress;
    }

    public String getPickupCode() {
        return mPickupCode;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int value) {
        mStatus = value;
    }

    public int getSource() {
        return mSource;
    }

    public void setSource(int value) {
        mSource = value;
    }

    /** The parcel is told apart by its number unless a key was stored with it. */
    @Override
    public String getMatchKey() {
        // Once a key is stored or read from a row, the number no longer decides the key.
        return mMatchKey != null ? mMatchKey : mNumber;
    }

    /** Stamps the parcel with the time its data was made. */
    public void setGenerateTimeStamp() {
        // Wall-clock milliseconds; each call overwrites the earlier stamp.
        mGenerateTimeStamp = System.currentTimeMillis();
    }

    public long getGenerateTimeStamp() {
        return mGenerateTimeStamp;
    }

    public void setOnlineConvertSuccess(boolean success) {
        mOnlineConvertSuccess = success;
    }

    /** Whether the parcel can be shown: it has a number and a courier. */
    public boolean isUsable() {
        // Null and empty both count as missing.
        return !TextUtils.isEmpty(mNumber) && !TextUtils.isEmpty(mCompany);
    }

    @Override
    public void setFieldsFromCursor(Cursor c) {
        // The shared columns are read first, then the parcel's; each missing or null column keeps
        // the current value.
        super.setFieldsFromCursor(c);
        mNumber = getString(c, "number", mNumber);
        mCompany = getString(c, "company", mCompany);
        mCpCode = getString(c, "cp_code", mCpCode);
        mCaiNiaoAppUrl = getString(c, "cai_niao_app_url", mCaiNiaoAppUrl);
        mTbAppUrl = getString(c, "tb_app_url", mTbAppUrl);
        mAliPayAppUrl = getString(c, "ali_pay_app_url", mAliPayAppUrl);
        mH5Url = getString(c, "h5_url", mH5Url);
        mContentProvider = getString(c, "content_provider", mContentProvider);
        mDataSourcesCompany = getString(c, "data_sources_company", mDataSourcesCompany);
        mProviderAction = getString(c, "provider_action", mProviderAction);
        mLastStatus = getString(c, "last_status", mLastStatus);
        mLastStatusTime = getString(c, "last_status_time", mLastStatusTime);
        mLastStatusChangeTimeStamp = getLong(c, "last_status_change_time_stamp", mLastStatusChangeTimeStamp);
        mLastDetail = getString(c, "last_detail", mLastDetail);
        mStepTrace = getString(c, "step_trace", mStepTrace);
        mPickupAddress = getString(c, "pickup_address", mPickupAddress);
        mPickupCode = getString(c, "pickup_code", mPickupCode);
        // Read as long and narrowed to int, the width putFieldsInto wrote them with.
        mStatus = (int) getLong(c, "status", mStatus);
        mSource = (int) getLong(c, "source", mSource);
        mGenerateTimeStamp = getLong(c, "generate_time_stamp", mGenerateTimeStamp);
    }

    @Override
    public void putFieldsInto(ContentValues values) {
        // super writes the type and the shared columns. match_key comes from getMatchKey, so a
        // parcel with number N and no key stores N there and reads N back as its key.
        super.putFieldsInto(values);
        values.put("number", mNumber);
        values.put("company", mCompany);
        values.put("cp_code", mCpCode);
        values.put("cai_niao_app_url", mCaiNiaoAppUrl);
        values.put("tb_app_url", mTbAppUrl);
        values.put("ali_pay_app_url", mAliPayAppUrl);
        values.put("h5_url", mH5Url);
        values.put("content_provider", mContentProvider);
        values.put("data_sources_company", mDataSourcesCompany);
        values.put("provider_action", mProviderAction);
        values.put("last_status", mLastStatus);
        values.put("last_status_time", mLastStatusTime);
        values.put("last_status_change_time_stamp", mLastStatusChangeTimeStamp);
        values.put("last_detail", mLastDetail);
        values.put("step_trace", mStepTrace);
        values.put("pickup_address", mPickupAddress);
        values.put("pickup_code", mPickupCode);
        values.put("status", mStatus);
        values.put("source", mSource);
        // mOnlineConvertSuccess is not written, so it is lost when the parcel is stored and read
        // back.
        values.put("generate_time_stamp", mGenerateTimeStamp);
    }
}
