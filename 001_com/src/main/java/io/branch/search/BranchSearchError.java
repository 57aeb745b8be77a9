package io.branch.search;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error of a request to the Branch search service, or of opening one of its results. It is
 * itself the JSON of the error ({"code", "message"}), so it travels where response JSON does.
 */
public class BranchSearchError extends JSONObject {

    public enum ERR_CODE {
        BAD_REQUEST_ERR,
        UNAUTHORIZED_ERR,
        NOT_SUPPORTED_ERROR,
        SERVICE_DISABLED_ERR,
        REQUEST_TIMED_OUT_ERR,
        REQUEST_CANCELED,
        INTERNAL_SERVER_ERR,
        BRANCH_NO_CONNECTIVITY_ERR,
        NO_INTERNET_PERMISSION_ERR,
        OPTED_OUT_OF_TRACKING,
        POST_PROCESSING_ERR,
        ROUTING_ERR_UNABLE_TO_OPEN_APP,
        ROUTING_ERR_UNABLE_TO_OPEN_WEB_URL,
        ROUTING_ERR_UNABLE_TO_OPEN_PS,
        ROUTING_ERR_UNABLE_TO_COMPLETE_ACTION,
        UNKNOWN_ERR;

        /** The error an HTTP status of the service stands for. */
        @NonNull
        public static ERR_CODE fromStatusCode(int statusCode) {
            // For example, 401 and 403 both give UNAUTHORIZED_ERR, 503 gives SERVICE_DISABLED_ERR,
            // 502 gives INTERNAL_SERVER_ERR, and 429 or any 2xx gives UNKNOWN_ERR.
            switch (statusCode) {
                case 400:
                    return BAD_REQUEST_ERR;
                case 401:
                case 403:
                    return UNAUTHORIZED_ERR;
                case 404:
                    return NOT_SUPPORTED_ERROR;
                case 408:
                    return REQUEST_TIMED_OUT_ERR;
                case 503:
                    return SERVICE_DISABLED_ERR;
                default:
                    return statusCode >= 500 ? INTERNAL_SERVER_ERR : UNKNOWN_ERR;
            }
        }
    }

    @NonNull
    private final ERR_CODE errorCode;
    @NonNull
    private final String errorMsg;

    /**
     * The message is the code's name, e.g. "UNAUTHORIZED_ERR".
     */
    public BranchSearchError(@NonNull ERR_CODE errorCode) {
        this.errorCode = errorCode;
        this.errorMsg = errorCode.name();
        putFields();
    }

    /** From the service's error body: {"code": http status, "message": text}. */
    public BranchSearchError(@NonNull JSONObject error) {
        // A missing or non-numeric "code" reads as 0 and so maps to UNKNOWN_ERR.
        this.errorCode = ERR_CODE.fromStatusCode(error.optInt("code"));
        // Without a "message" key, the code's name stands in as the message.
        this.errorMsg = error.optString("message", errorCode.name());
        putFields();
    }

    private void putFields() {
        try {
            // "code" holds the enum name, not the HTTP status, so this JSON differs from the body
            // it was built from.
            put("code", errorCode.name());
            put("message", errorMsg);
        } catch (JSONException ignored) {
            // Both values are non-null strings.
        }
    }

    @NonNull
    public ERR_CODE getErrorCode() {
        return errorCode;
    }

    @NonNull
    public String getErrorMsg() {
        return errorMsg;
    }

}
