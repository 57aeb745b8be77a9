/*
 * Carries one page of a card query: the total count, the count on the current page, and the cards
 * keyed by int id in a SparseArray. When built with the three-argument constructor it holds no
 * map, so getCards returns null and getCard returns null for every id.
 */
package net.ixlalor.shelf.card.result;

import android.util.SparseArray;

import net.ixlalor.shelf.card.Card;

public class GetCardResult extends Result {
    private long mTotalCount;

    private long mCurrentPageCount;

    private SparseArray<Card> mMap = null;

    public GetCardResult(int code, long mTotalCount, long currentPageCount) {
        super(code);
        this.mTotalCount = mTotalCount;
        this.mCurrentPageCount = currentPageCount;
    }

    public GetCardResult(int code, long mTotalCount, long mCurrentPageCount, SparseArray<Card> map) {
        super(code);
        this.mTotalCount = mTotalCount;
        this.mCurrentPageCount = mCurrentPageCount;
        this.mMap = map;
    }

    public long getTotalCount(){
        return mTotalCount;
    }

    public long getCurrentPageCount(){
        return mCurrentPageCount;
    }

    public SparseArray<Card> getCards(){
        return mMap;
    }

    public Card getCard(int id){
        if (mMap != null){
            // SparseArray.get returns null for an id that is not present.
            return mMap.get(id);
        }
        return null;
    }
}
