package net.ixlalor.launcher.quickpage.view.board;

import android.view.View;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.QuickPageAdapter;
import net.ixlalor.launcher.quickpage.SpringItemAnimator;
import net.ixlalor.launcher.quickpage.view.viewholder.BoardViewHolder;
import net.ixlalor.shelf.card.BlankStyle;
import net.ixlalor.shelf.card.CustomStyle;
import net.ixlalor.shelf.card.GeneralCard;
import net.ixlalor.shelf.card.ImageContentStyle;
import net.ixlalor.shelf.card.ListViewStyle;
import net.ixlalor.shelf.card.NotePanelStyle;
import net.ixlalor.shelf.card.TextContentStyle;

/**
 * Picks the board (view holder) that shows a Shelf card, from the style of the card.
 */
public class BoardHelper {

    /** The looks of a card, one per card style. */
    public enum StyleType {
        BLANK,
        TEXT,
        IMAGE,
        LIST,
        NOTE,
        CUSTOM
    }

    /** The style of the card; a card that is missing or has no style shows blank. */
    public static StyleType getStyleType(GeneralCard card) {
        if (card == null || card.data == null || card.data.style == null) {
            return StyleType.BLANK;
        }
        String type = card.data.style.type;
        // The style's type string is matched against each style class's simple name, so renaming
        // one of those classes changes which cards match it.
        if (TextContentStyle.class.getSimpleName().equals(type)) {
            return StyleType.TEXT;
        } else if (ImageContentStyle.class.getSimpleName().equals(type)) {
            return StyleType.IMAGE;
        } else if (ListViewStyle.class.getSimpleName().equals(type)) {
            return StyleType.LIST;
        } else if (NotePanelStyle.class.getSimpleName().equals(type)) {
            return StyleType.NOTE;
        } else if (CustomStyle.class.getSimpleName().equals(type)) {
            return StyleType.CUSTOM;
        } else if (BlankStyle.class.getSimpleName().equals(type)) {
            return StyleType.BLANK;
        }
        // An unknown type string falls back to BLANK as well.
        return StyleType.BLANK;
    }

    /** A board of the style, its card layout inflated into the view holder's content. */
    public static BoardViewHolder getStylishBoard(StyleType type, View itemView,
            SpringItemAnimator itemAnimator, QuickPageAdapter adapter) {
        // BLANK gets a BlankBoard with no card layout inflated. NOTE has no case of its own, so it
        // gets the default base board and base layout.
        switch (type) {
            case BLANK:
                return new BlankBoard(itemView, itemAnimator, adapter);
            case IMAGE: {
                BaseImageBoard board = new BaseImageBoardWithButtonBar(itemView, itemAnimator,
                        adapter);
                board.inflateView(R.layout.shelf_card_image);
                return board;
            }
            case TEXT: {
                BaseBoard board = new TextBoard(itemView, itemAnimator, adapter);
                board.inflateView(R.layout.shelf_card_text);
                return board;
            }
            case LIST: {
                BaseBoard board = new ListBoard(itemView, itemAnimator, adapter);
                board.inflateView(R.layout.shelf_card_list);
                return board;
            }
            case CUSTOM: {
                CustomBoard board = new CustomBoard(itemView, itemAnimator, adapter);
                board.inflateView(R.layout.shelf_card_custom);
                return board;
            }
            default: {
                BaseBoard board = new BaseBoardWithButtonBar(itemView, itemAnimator, adapter);
                board.inflateView(R.layout.shelf_card_base);
                return board;
            }
        }
    }
}
