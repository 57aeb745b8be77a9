/*
 * Pairs a result code with the number of cards the delete removed, fixed when the result is built.
 */
package net.ixlalor.shelf.card.result;

public class DeleteCardResult extends Result {
    private final int mCardsDeleted;

    public DeleteCardResult(int code, int cardsDeleted) {
        super(code);
        mCardsDeleted = cardsDeleted;
    }

    public int getCardsDeleted() {
        return mCardsDeleted;
    }
}
