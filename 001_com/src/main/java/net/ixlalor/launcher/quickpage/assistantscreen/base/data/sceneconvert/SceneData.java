package net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import net.ixlalor.launcher.Utilities;

/**
 * One scene the assistant knows (a parcel, a trip...), as a row of the scenes table: its type,
 * the key that tells it apart, where and when it came from and until when it holds.
 */
public class SceneData {

    protected int mType;
    protected String mMatchKey;
    protected long mReceivedTime;
    protected String mTargetTel;
    /**
     * Milliseconds since the epoch, compared with System.currentTimeMillis; left at 0, the scene
     * counts as expired.
     */
    protected long mExpireTime;
    protected long mOccurTime;

    protected SceneData(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public String getMatchKey() {
        return mMatchKey;
    }

    public void setReceivedTime(long receivedTime) {
        mReceivedTime = receivedTime;
    }

    public long getReceivedTime() {
        return mReceivedTime;
    }

    /** The phone number the scene was found for. */
    public void setTargetTel(String targetTel) {
        mTargetTel = targetTel;
    }

    public String getTargetTel() {
        return mTargetTel;
    }

    public void setExpireTime(long expireTime) {
        mExpireTime = expireTime;
    }

    public void setOccurTime(long occurTime) {
        mOccurTime = occurTime;
    }

    /** Whether the scene should be asked for online again: it has expired and there is a network. */
    public boolean needOnlineConvertNow(Context context) {
        // An expire time equal to now already counts as expired.
        return mExpireTime <= System.currentTimeMillis() && Utilities.isNetworkConnected(context);
    }

    /** Reads the scene from a row of the scenes table; columns the row lacks are left as they are. */
    public void setFieldsFromCursor(Cursor c) {
        // Fields keep their defaults (null or 0) until set; a missing or null column keeps the
        // current value, so a row may fill a scene only in part.
        mMatchKey = getString(c, "match_key", mMatchKey);
        mReceivedTime = getLong(c, "received_time", mReceivedTime);
        mTargetTel = getString(c, "target_tel", mTargetTel);
        mExpireTime = getLong(c, "expire_time", mExpireTime);
        mOccurTime = getLong(c, "occur_time", mOccurTime);
    }

    /** Writes the scene into the columns that setFieldsFromCursor reads. */
    public void putFieldsInto(ContentValues values) {
        // The type comes from the constructor, not from the row: SceneDataFactory picks the class
        // by the stored type.
        values.put("type", mType);
        // getMatchKey, not the field, so a subclass's derived key is what gets stored.
        values.put("match_key", getMatchKey());
        values.put("received_time", mReceivedTime);
        values.put("target_tel", mTargetTel);
        values.put("expire_time", mExpireTime);
        values.put("occur_time", mOccurTime);
    }

    protected static String getString(Cursor c, String column, String fallback) {
        int index = c.getColumnIndex(column);
        // getColumnIndex gives -1 for a column the cursor lacks.
        return index < 0 || c.isNull(index) ? fallback : c.getString(index);
    }

    protected static long getLong(Cursor c, String column, long fallback) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? fallback : c.getLong(index);
    }
}
