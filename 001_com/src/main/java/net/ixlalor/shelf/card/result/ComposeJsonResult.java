/*
 * Pairs a result code with composed JSON text; with the one-argument constructor the JSON stays
 * null, so getJson returns null.
 */
package net.ixlalor.shelf.card.result;

public class ComposeJsonResult extends Result {
    private String mJson;

    public ComposeJsonResult(int code) {
        super(code);
    }

    public ComposeJsonResult(int code, String json) {
        super(code);
        mJson = json;
    }

    public String getJson() {
        return mJson;
    }
}
