/*
 * Answers other apps' questions about which launcher features this device supports; it does this
 * only through call(), while the table-style methods return null or zero. call() sends the
 * "checkFeature" method to checkFeature, which builds a fresh result Bundle holding a result code
 * and either an is_supported flag or an error message. The minus-one-page check reads the
 * requested content kind from the extras and matches it against combinations of
 * SkuHelper.showDiscover() and SkuHelper.showShelf(). No state is kept between calls, so each
 * answer reflects the SkuHelper results at that moment.
 */
package net.ixlalor.launcher.config;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class FeatureProvider extends ContentProvider {
    private static final String TAG = "FeatureProvider";
    private static final String ARG_MINUS_ONE_PAGE = "minus_one_page";
    private static final String ARG_ASSISTANT_GESTURE = "assistant_gesture";
    private static final String KEY_MINUS_ONE_PAGE_CONTENT = "minus_one_page_content";
    private static final String KEY_RESULT_CODE = "result_code";
    private static final String KEY_RESULT_MESSAGE = "result_message";

    private static final String MINUS_ONE_PAGE_SHOW_TOOL = "tool_only";
    private static final String MINUS_ONE_PAGE_SHOW_NEWS = "news_only";
    private static final String MINUS_ONE_PAGE_SHOW_MIXED_CONTENT = "mixed_content";

    /**
     * Codes stored under result_code: 0 means the check ran and is_supported is present, and the
     * positive values say which input was rejected.
     */
    private static final int CODE_OK = 0;
    private static final int CODE_ERROR_UNKNOWN = -1;
    private static final int CODE_ERROR_ARGUMENT_INVALID = 1;
    private static final int CODE_ERROR_PARAMETER_MISSING = 2;
    private static final int CODE_ERROR_PARAMETER_INVALID = 3;

    private static final String MSG_ARGUMENT_INVALID =
            "the given argument is invalid";
    private static final String MSG_PARAMETER_MISSING =
            "the given parameter is missing";
    private static final String MSG_PARAMETER_INVALID =
            "the given parameter is invalid";

    private static final String METHOD_CHECK_FEATURE = "checkFeature";
    private static final String KEY_SUPPORTED = "is_supported";

    /**
     * Nothing to set up, because every answer is computed from SkuHelper when a call arrives.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The provider exposes no rows, so query returns null and the delete and update methods below
     * report zero rows changed.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // A null extras Bundle ends the call here with an empty Bundle, even for the
        // assistant-gesture check, which does not read extras.
        if (extras == null) {
            Log.w(TAG, "invalid extra, just do nothing.");
            return new Bundle();
        }

        Log.d(TAG, "call: arg=" + arg + ", method=" + method);
        // Any method name other than checkFeature falls through to the ContentProvider base
        // implementation below.
        switch (method) {
            case METHOD_CHECK_FEATURE:
                return checkFeature(arg, extras);
        }

        return super.call(method, arg, extras);
    }

    /**
     * Each branch sets result_code; success branches add is_supported, and failure branches add
     * result_message, so callers should read the code before reading the other keys.
     */
    private Bundle checkFeature(String arg, Bundle extras) {
        Bundle result = new Bundle();
        switch (arg) {
            case ARG_ASSISTANT_GESTURE:
                // always supported
                result.putInt(KEY_RESULT_CODE, CODE_OK);
                result.putBoolean(KEY_SUPPORTED, true);
                break;
            case ARG_MINUS_ONE_PAGE:
                // The explicit null default lets an absent key be reported as missing (code 2)
                // rather than as an invalid value.
                final String minusOnePageValue =
                        extras.getString(KEY_MINUS_ONE_PAGE_CONTENT, null);
                if (minusOnePageValue == null) {
                    Log.e(TAG, MSG_PARAMETER_MISSING + ": " + KEY_MINUS_ONE_PAGE_CONTENT);
                    result.putInt(KEY_RESULT_CODE, CODE_ERROR_PARAMETER_MISSING);
                    result.putString(KEY_RESULT_MESSAGE,
                            MSG_PARAMETER_MISSING + ": " + KEY_MINUS_ONE_PAGE_CONTENT);
                    break;
                }

                // The three kinds need mutually exclusive conditions, so at most one reports
                // supported. For example, with showDiscover() false and showShelf() true,
                // "tool_only" gives code 0 and true, while "news_only" and "mixed_content" give
                // code 0 and false.
                switch (minusOnePageValue) {
                    case MINUS_ONE_PAGE_SHOW_TOOL:
                        result.putInt(KEY_RESULT_CODE, CODE_OK);
                        result.putBoolean(KEY_SUPPORTED,
                                !SkuHelper.showDiscover() && SkuHelper.showShelf());
                        break;
                    case MINUS_ONE_PAGE_SHOW_NEWS:
                        result.putInt(KEY_RESULT_CODE, CODE_OK);
                        result.putBoolean(KEY_SUPPORTED,
                                SkuHelper.showDiscover() && !SkuHelper.showShelf());
                        break;
                    case MINUS_ONE_PAGE_SHOW_MIXED_CONTENT:
                        result.putInt(KEY_RESULT_CODE, CODE_OK);
                        result.putBoolean(KEY_SUPPORTED,
                                SkuHelper.showDiscover() && SkuHelper.showShelf());
                        break;
                    // An unrecognised content kind yields code 3, and the message includes the
                    // value that was sent.
                    default:
                        Log.e(TAG, MSG_PARAMETER_INVALID + ": " + minusOnePageValue);
                        result.putInt(KEY_RESULT_CODE, CODE_ERROR_PARAMETER_INVALID);
                        result.putString(KEY_RESULT_MESSAGE,
                                MSG_PARAMETER_INVALID + ": " + minusOnePageValue);
                        break;
                }

                break;
            // An unknown arg yields code 1, with the arg included in the message.
            default:
                Log.e(TAG, MSG_ARGUMENT_INVALID + ": " + arg);
                result.putInt(KEY_RESULT_CODE, CODE_ERROR_ARGUMENT_INVALID);
                result.putString(KEY_RESULT_MESSAGE, MSG_ARGUMENT_INVALID + ": " + arg);
                break;
        }

        return result;
    }
}
