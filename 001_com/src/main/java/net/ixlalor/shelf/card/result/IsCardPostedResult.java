/*
 * Pairs a result code with whether the card is posted, fixed when the result is built.
 */
package net.ixlalor.shelf.card.result;

public class IsCardPostedResult extends Result {
    private final boolean mPosted;

    public IsCardPostedResult(int code, boolean posted) {
        super(code);
        mPosted = posted;
    }

    public boolean isPosted() {
        return mPosted;
    }
}
