/*
 * Checked exception carrying an error code and raw response text; the response-only constructor
 * sets code to -1 with no message, the other leaves response null.
 */
package com.heytap.iflow.common.network;

public class ParseException extends Exception {

    private static final long serialVersionUID = -7060728402949344933L;

    public final int code;

    public String response;

    public ParseException(String response) {
        this.code = -1;
        this.response = response;
    }

    public ParseException(int code, String message) {
        super(message);
        this.code = code;
    }
}
