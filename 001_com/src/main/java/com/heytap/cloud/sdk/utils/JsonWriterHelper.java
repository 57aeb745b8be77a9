/*
 * Writes JSON objects to a file opened through the ContentResolver, inside a single JSON array.
 * Each object is stored as an escaped string element, which is the layout JsonReaderHelper reads
 * back with nextString. Callers call open, then any number of the append methods, then close. Only
 * close writes the closing "]", so a session that is never closed leaves the array unterminated.
 * The static initializer runs checkPkg at class load.
 */
package com.heytap.cloud.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;
import com.heytap.cloud.sdk.base.CloudLogUtils;

import java.io.FileDescriptor;
import java.io.FileWriter;

public class JsonWriterHelper {
    private static final String TAG = "JsonWriterHelper";

    private Context mContext = null;
    private Uri mUri = null;
    private ParcelFileDescriptor mPFD = null;
    private JsonWriter mJsonWriter = null;

    public JsonWriterHelper(Context context) {
        this.mContext = context;
    }

    public boolean open(Uri uri) {
        if (mContext == null) {
            CloudLogUtils.e(TAG, "open context is null !");
            return false;
        }

        if (uri == null) {
            CloudLogUtils.e(TAG, "open uri is null !");
            return false;
        }

        mUri = uri;
        try {
            // Mode "wa" opens for writing in append mode. Bytes already in the file are kept, and
            // this session's array is written after them.
            mPFD = mContext.getContentResolver().openFileDescriptor(mUri, "wa");
            if (mPFD != null) {
                FileDescriptor fd = mPFD.getFileDescriptor();
                FileWriter fileWriter = new FileWriter(fd);
                mJsonWriter = new JsonWriter(fileWriter);
            } else {
                CloudLogUtils.e(TAG, "open, mPFD is null, uri = " + uri);
                close();
                return false;
            }
            // Writes the opening "[". Each later value becomes one element of this array.
            mJsonWriter.beginArray();
            return true;
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "open, exception uri = " + uri + ", e = " + e);
        }
        close();
        return false;
    }

    public boolean appendJsonArrayToFile(JsonArray jsonArray) {
        if (jsonArray == null) {
            CloudLogUtils.e(TAG, "appendJsonArrayToFile jsonArray is null, uri = " + mUri);
            return false;
        }

        if (mJsonWriter == null) {
            CloudLogUtils.e(TAG, "appendJsonArrayToFile mJsonWriter is null, uri = " + mUri);
            return false;
        }

        int size = jsonArray.size();
        CloudLogUtils.i(TAG, "appendJsonArrayToFile, size = " + size);

        try {
            for (int i = 0; i < size; ++i) {
                // Every element must be a JsonObject. Any other element throws ClassCastException,
                // which is caught below and makes the method return false. Objects written before
                // that element remain in the writer's output.
                JsonObject jsonObj = (JsonObject) jsonArray.get(i);
                if (jsonObj != null) {
                    // The object is written as a string value, so it is serialized and escaped
                    // rather than nested as a JSON object.
                    mJsonWriter.value(jsonObj.toString());
                } else {
                    CloudLogUtils.e(TAG, "appendJsonArrayToFile jsonObject is null, i = " + i + ", uri = " + mUri);
                }
            }
            // One flush after the whole batch pushes the buffered text to the descriptor.
            mJsonWriter.flush();
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "appendJsonArrayToFile e = " + e + ", uri = " + mUri);
            return false;
        }
        return true;
    }

    public boolean appendJsonObjectToFile(JsonObject jsonObject) {
        if (jsonObject == null) {
            CloudLogUtils.e(TAG, "appendJsonObjectToFile jsonArray is null, uri = " + mUri);
            return false;
        }

        if (mJsonWriter == null) {
            CloudLogUtils.e(TAG, "appendJsonObjectToFile mJsonWriter is null, uri = " + mUri);
            return false;
        }

        try {
            mJsonWriter.value(jsonObject.toString());
            mJsonWriter.flush();
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "appendJsonObjectToFile e = " + e + ", uri = " + mUri);
            return false;
        }
        return true;
    }

    public Uri getUri() {
        return mUri;
    }

    public void close() {
        if (mJsonWriter != null) {
            try {
                // endArray and flush must run before the descriptor is closed, or the closing "]"
                // never reaches the file.
                mJsonWriter.endArray();
                mJsonWriter.flush();
            } catch (Exception e) {
                CloudLogUtils.e(TAG, "close endArray, e = " + e + ", uri = " + mUri);
            }
        }

        if (mPFD != null) {
            try {
                mPFD.close();
            } catch (Exception e) {
                CloudLogUtils.e(TAG, "close mPFD Exception, e = " + e + ", uri = " + mUri);
            }
        }

        if (mJsonWriter != null) {
            try {
                mJsonWriter.close();
            } catch (Exception e) {
                CloudLogUtils.e(TAG, "close mJsonWriter Exception, e = " + e + ", uri = " + mUri);
            }
        }

        // mUri is kept, so getUri still reports the last target after close.
        mJsonWriter = null;
        mPFD = null;
    }

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            String className = "c o m . h e y t a p . c l o u d . s d k . u t i l s . J s o n W r i t e r H e l p e r "
                    .replace(" ", "");
            Class.forName(className);
        } catch (Exception ex) {
            System.exit(0);
        }
    }
}
