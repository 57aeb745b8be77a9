/*
 * Maps integer card ids to makers that create the matching card holder, through a single shared
 * instance.
 */
package com.ixlalor.searchplus.ui.viewholder;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixlalor.searchplus.model.SearchResult;

public final class CardFactory {

    public interface CardMaker {
        BaseHolder<SearchResult> make(LayoutInflater inflater,
                                                        ViewGroup parent);
    }

    private static CardFactory sCardFactory;

    private SparseArray<CardMaker> mCards = new SparseArray<>();

    private CardFactory() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized CardFactory get() {
        if (sCardFactory == null){
            sCardFactory = new CardFactory();
        }
        return sCardFactory;
    }

    public void addMaker(int cardId, CardMaker maker) {
        // Registering the same id again replaces the earlier maker.
        this.mCards.put(cardId, maker);
    }

    public CardMaker getCardMaker(int cardId) {
        // Ids with no registered maker get a fallback that builds an EmptyCardHolder, so callers
        // always receive a usable maker.
        CardMaker result = mCards.get(cardId, new CardMaker() {
            @Override
            public BaseHolder<SearchResult> make(LayoutInflater inflater,
                                                           ViewGroup parent) {
                return new EmptyCardHolder(inflater, parent);
            }
        });
        return result;
    }
}
