/*
 * Pairs an integer error code with a message and turns the code into a readable tag for logs.
 * Codes from ResultInfo and standard HTTP status constants from HttpURLConnection get named tags,
 * and anything else gets a generic tag. toString combines the tag, the numeric code and the
 * message. A class-load check runs before any instance exists.
 */
package com.heytap.iflow.common.network;

import com.heytap.iflow.common.network.pb.ResultInfo;

import java.net.HttpURLConnection;
import java.util.Locale;

/**
 * a result hold {@code code} and {@code msg}
 */
public class ResultMsg {

    /** 错误信息*/
    public final String msg;

    /** 错误码*/
    public final int errorCode;

    static {
        // Runs once when the class is initialized, so checkPkg's lookup happens before the first
        // constructor or static call completes.
        checkPkg();
    }

    public ResultMsg(final int errorCode, String msg) {
        this.msg = msg;
        this.errorCode = errorCode;
    }

    /**
     * Same as calling the constructor; each call creates a new object.
     */
    public static ResultMsg instance(final int errorCode, String msg) {
        return new ResultMsg(errorCode, msg);
    }

    /**
     * Success depends only on errorCode matching ResultInfo.SUCCESS; msg plays no part.
     */
    public final boolean isSuccess() {
        return errorCode == ResultInfo.SUCCESS;
    }

    public final String getErrorTag() {
        // Case labels must be distinct compile-time constants, so a ResultInfo code that equals
        // one of the HTTP status values listed here would stop this switch from compiling.
        switch (errorCode) {
            case ResultInfo.SUCCESS:
                return "SUCCESS";
            case ResultInfo.ERROR_UNKNOWN:
                return "ERROR_UNKNOWN";
            case ResultInfo.ERROR_PARSE_RESULT_EXCEPTION:
                return "ERROR_PARSE_RESULT_EXCEPTION";
            case ResultInfo.ERROR_SESSION_INVALID:
                return "ERROR_SESSION_INVALID";
            case ResultInfo.ERROR_REQUEST_PARAMS:
                return "ERROR_REQUEST_PARAMS";

            case HttpURLConnection.HTTP_FORBIDDEN:
                return "HTTP_FORBIDDEN";
            case HttpURLConnection.HTTP_NOT_FOUND:
                return "HTTP_NOT_FOUND";
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                return "HTTP_INTERNAL_SERVER_ERROR";
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED:
                return "HTTP_NOT_IMPLEMENTED";
            case HttpURLConnection.HTTP_BAD_GATEWAY:
                return "HTTP_BAD_GATEWAY";
            case HttpURLConnection.HTTP_UNAVAILABLE:
                return "HTTP_SERVICE_UNAVAILABLE";
            case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                return "HTTP_GATEWAY_TIMEOUT";
            case HttpURLConnection.HTTP_VERSION:
                return "HTTP_VERSION_NOT_SUPPORTED";

            case ResultInfo.ERROR_REQUEST:
                return "ERROR_REQUEST";
            case ResultInfo.ERROR_TOKEN:
                return "ERROR_TOKEN";
            case ResultInfo.ERROR_SESSION_EXPIRED:
                return "ERROR_SESSION_EXPIRED";
            case ResultInfo.ERROR_CHANNEL_INVALID:
                return "ERROR_CHANNEL_INVALID";
            case ResultInfo.ERROR_SERVER:
                return "ERROR_SERVER";
            case ResultInfo.ERROR_THIRD_TIMEOUT:
                return "ERROR_THIRD_TIMEOUT";
            case ResultInfo.NETWORK_CONNECT_FAIL:
                return "NETWORK_CONNECT_FAIL";
            case ResultInfo.ERROR_BUILD_REQUEST:
                return "ERROR_BUILD_REQUEST";
            case ResultInfo.ERROR_INTERRUPT:
                return "ERROR_INTERRUPT";
        }
        // Codes with no case fall through to a generic tag; for example, 418 gives "ERROR-418".
        return "ERROR-" + this.errorCode;
    }

    @Override
    public String toString() {
        // Formats with the default locale, so %d may print non-ASCII digits on some locales; code
        // 404 with msg "x" gives "code: HTTP_NOT_FOUND(404), msg: x".
        return String.format(Locale.getDefault(), "code: %s(%d), msg: %s",
                getErrorTag(), errorCode, msg);
    }

    /**
     * Strips every space from the literal and loads the class with that name; any exception ends
     * the whole process with System.exit(0) instead of being rethrown.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . R e s u l t M s g "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
