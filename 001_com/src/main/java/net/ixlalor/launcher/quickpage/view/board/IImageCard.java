package net.ixlalor.launcher.quickpage.view.board;

import net.ixlalor.shelf.card.GeneralCard;

/**
 * A card board that shows the image of an image card.
 */
public interface IImageCard {
    /**
     * This takes the whole card, as the other bind methods do.
     */
    void bindImage(GeneralCard card);
}
