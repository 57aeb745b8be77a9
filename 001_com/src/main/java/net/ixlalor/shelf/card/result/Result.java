/*
 * Base class of every result type here: it stores one integer code, maps that code to a readable
 * message, and separates success from failure by value. Success codes are below 100, and error
 * codes are multiples of 100 starting at 100, so isSuccess needs only one comparison. Subclasses
 * add their own payload and keep this code.
 */
package net.ixlalor.shelf.card.result;

public class Result {
    /* Common Result Codes */
    public static final int CODE_OK = 0;

    /**
     * Identical resource. No need to repeat the sync operation.
     */
    public static final int CODE_OK_IDENTICAL_IMAGE = 10;

    /** Unknown error. */
    public static final int CODE_ERROR_UNKNOWN = 100;

    public static final int CODE_ERROR_INVALID_API_KEY = 200;

    public static final int CODE_ERROR_INVALID_CHANNEL_TOKEN = 300;

    public static final int CODE_ERROR_INVALID_CONTEXT = 400;

    public static final int CODE_ERROR_INVALID_CONTENT_RESOLVER = 500;

    public static final int CODE_ERROR_INVALID_CARD_TAG = 600;

    public static final int CODE_ERROR_INVALID_PARAMETER = 700;

    public static final int CODE_ERROR_LOADING_IMAGE_BITMAP = 800;

    public static final int CODE_ERROR_UPLOADING_IMAGE = 900;

    public static final int CODE_ERROR_CARD_ID_NOT_FOUND = 1000;

    public static final int CODE_ERROR_CARD_OPERATION_TOO_FAST = 1100;

    public static final int CODE_ERROR_INVALID_PACKAGE = 1200;

    /** Invalid card data. Unable to recognize. */
    public static final int CODE_ERROR_INVALID_CARD_DATA = 1300;

    /**
     * Set once in the constructor and never changed afterwards.
     */
    private int mCode;

    public Result(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        // A code without a case here falls to the default message, which includes the raw number,
        // for example "Unknown result code: 42".
        switch (mCode) {
            case CODE_OK:
                return "OK";
            case CODE_OK_IDENTICAL_IMAGE:
                return "Identical image, no need to upload";
            case CODE_ERROR_UNKNOWN:
                return "Unknown error";
            case CODE_ERROR_INVALID_API_KEY:
                return "API key is invalid";
            case CODE_ERROR_INVALID_CHANNEL_TOKEN:
                return "Channel of this token is not registered";
            case CODE_ERROR_INVALID_CONTEXT:
                return "Invalid context";
            case CODE_ERROR_INVALID_CONTENT_RESOLVER:
                return "Invalid content resolver";
            case CODE_ERROR_INVALID_CARD_TAG:
                return "Parameter 'tag' should range between 0 and 1";
            case CODE_ERROR_INVALID_PARAMETER:
                return "Invalid parameters given";
            case CODE_ERROR_LOADING_IMAGE_BITMAP:
                return "Unable to load image bitmap";
            case CODE_ERROR_UPLOADING_IMAGE:
                return "Unable to upload image";
            case CODE_ERROR_CARD_OPERATION_TOO_FAST:
                return "Interval between posting and/or deleting cards is too short";
            case CODE_ERROR_INVALID_CARD_DATA:
                return "Unable to recognize the card data";
            case CODE_ERROR_INVALID_PACKAGE:
                return "Invalid card provider package";
            default:
                return "Unknown result code: " + mCode;
        }
    }

    public boolean isSuccess() {
        // Any code below 100 counts as success, so CODE_OK (0) and CODE_OK_IDENTICAL_IMAGE (10)
        // succeed while 100 and every error code above it fail; an unlisted code such as 50 would
        // also count as success.
        return mCode < CODE_ERROR_UNKNOWN;
    }

    @Override
    public String toString() {
        // Returns the message text, not the number.
        return getMessage();
    }
}
