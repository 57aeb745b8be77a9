/*
 * Pairs a result code with the id of the posted card.
 */
package net.ixlalor.shelf.card.result;

public class PostCardResult extends Result {
    private long mCardId;

    public PostCardResult(int code, long cardId) {
        super(code);
        mCardId = cardId;
    }

    public long getCardId() {
        return mCardId;
    }
}
