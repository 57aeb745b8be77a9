/*
 * Reads a file opened through the ContentResolver. The file must be one JSON array whose elements
 * are strings, and each string holds serialized JSON. This is the layout that JsonWriterHelper
 * produces. Callers construct the helper, call open, pull elements with hasNext and the read
 * methods until hasNext is false, then call close. open and close manage the descriptor and Gson
 * reader fields together, and a null reader means nothing is open. The static initializer runs
 * checkPkg at class load.
 */
package com.heytap.cloud.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.heytap.cloud.sdk.base.CloudLogUtils;

import java.io.FileDescriptor;
import java.io.FileReader;

public class JsonReaderHelper {
    private static final String TAG = "JsonReaderHelper";

    private Context mContext = null;
    private Uri mUri = null;
    private ParcelFileDescriptor mPFD = null;
    private JsonReader mJsonReader = null;

    public JsonReaderHelper(Context context) {
        this.mContext = context;
    }

    public boolean open(Uri uri) {
        CloudLogUtils.d(TAG, "open uri = " + uri);
        if (uri == null) {
            CloudLogUtils.e(TAG, "open uri is null!");
            return false;
        }
        if (mContext == null) {
            return false;
        }

        mUri = uri;
        try {
            mPFD = mContext.getContentResolver().openFileDescriptor(mUri, "r");
            if (mPFD != null) {
                FileDescriptor fd = mPFD.getFileDescriptor();
                FileReader fileReader = new FileReader(fd);
                mJsonReader = new JsonReader(fileReader);
                // Consumes the opening "[", so each later hasNext and read works inside the array.
                // A file that does not start with an array throws here, and open returns false.
                mJsonReader.beginArray();
                return true;
            } else {
                CloudLogUtils.e(TAG, "open, mPFD is null, uri = " + uri);
            }
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "open, exception uri = " + uri + ", e = " + e);
            e.printStackTrace();
        }
        // Reached both when the resolver returns no descriptor and after an exception, so any
        // partly opened descriptor is released.
        close();
        return false;
    }

    public boolean hasNext() {
        if (mJsonReader != null) {
            try {
                return mJsonReader.hasNext();
            } catch (Exception e) {
                CloudLogUtils.e(TAG, "hasNext e = " + e + ", uri = " + mUri);
            }
        } else {
            CloudLogUtils.e(TAG, "hasNext mJsonReader is null, uri = " + mUri);
        }
        return false;
    }

    public String readNextJsonObjectString() {
        if (mJsonReader == null) {
            CloudLogUtils.e(TAG, "readNextJsonObjectString mJsonReader is null, uri = " + mUri);
            return null;
        }
        try {
            // Gson's nextString accepts only string or number tokens. Any other element, such as a
            // bare object, throws, and the method logs it and returns null.
            return mJsonReader.nextString();
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "readNextJsonObjectString e = " + e + ", uri = " + mUri);
        }
        return null;
    }

    public JsonObject readNextJsonObject() {
        String jsonStr = readNextJsonObjectString();
        if (!TextUtils.isEmpty(jsonStr)) {
            JsonParser parser = new JsonParser();
            // The cast is unchecked. A string that parses to an array or a primitive throws
            // ClassCastException to the caller, and malformed text throws Gson's parse exception,
            // since neither is caught here.
            return (JsonObject) (parser.parse(jsonStr));
        } else {
            return null;
        }
    }

    /**
     * Collects up to num parsed objects, and null reads do not count toward num. For example, with
     * num 3 and five elements left, three are returned and two stay for the next call. Returns
     * null when num is below 1 or nothing was read.
     */
    public JsonArray readNextJsonObjects(int num) {
        if (num < 1) {
            return null;
        }
        int readCount = 0;
        JsonArray jsonArray = new JsonArray();
        while (hasNext()) {
            JsonObject jsonObj = readNextJsonObject();
            if (jsonObj != null) {
                ++readCount;
                jsonArray.add(jsonObj);
            }
            if (readCount >= num) {
                break;
            }
        }
        if (jsonArray.size() > 0) {
            CloudLogUtils.i(TAG, "readNextJsonObject, size = " + jsonArray.size());
            return jsonArray;
        } else {
            return null;
        }
    }

    /**
     * Like readNextJsonObject, but returns whatever element the string parses to, with no cast.
     */
    public JsonElement readNextJsonElement() {
        String jsonStr = readNextJsonObjectString();
        if (!TextUtils.isEmpty(jsonStr)) {
            JsonParser parser = new JsonParser();
            return parser.parse(jsonStr);
        } else {
            return null;
        }
    }

    public Uri getUri() {
        return mUri;
    }

    public void close() {
        if (mJsonReader != null) {
            try {
                // endArray expects every element to have been read. If some remain unread it
                // throws, and the exception is only logged, so closing still proceeds.
                mJsonReader.endArray();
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

        if (mJsonReader != null) {
            try {
                mJsonReader.close();
            } catch (Exception e) {
                CloudLogUtils.e(TAG, "close mJsonWriter Exception, e = " + e + ", uri = " + mUri);
            }
        }

        // mUri is left set, so getUri still returns the last opened URI after close.
        mJsonReader = null;
        mPFD = null;
    }

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            String className = "c o m . h e y t a p . c l o u d . s d k . u t i l s . J s o n R e a d e r H e l p e r "
                    .replace(" ", "");
            Class.forName(className);
        } catch (Exception ex) {
            System.exit(0);
        }
    }
}
