package net.ixlalor.launcher.quickpage.view.board;

import android.view.View;
import android.widget.TextView;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.QuickPageAdapter;
import net.ixlalor.launcher.quickpage.SpringItemAnimator;
import net.ixlalor.shelf.card.GeneralCard;
import net.ixlalor.shelf.card.TextContentStyle;

/**
 * Board of a card in the text style: the style's subtitle and content below the action bar.
 */
class TextBoard extends BaseBoardWithButtonBar {

    TextBoard(View itemView, SpringItemAnimator itemAnimator, QuickPageAdapter adapter) {
        super(itemView, itemAnimator, adapter);
    }

    @Override
    public void bindView(GeneralCard card) {
        super.bindView(card);
        TextContentStyle style = (TextContentStyle) card.data.style;
        bindText(mView, style.subtitle, style.content);
    }

    /** Shows a subtitle and content in the view, of a card or of a list row; one left unset is hidden. */
    static void bindText(View view, String subtitle, String content) {
        // The view must contain both shelf_card_subtitle and shelf_card_content; otherwise
        // findViewById returns null and setText throws.
        setText(view.findViewById(R.id.shelf_card_subtitle), subtitle);
        setText(view.findViewById(R.id.shelf_card_content), content);
    }

    /**
     * Only null hides the view; an empty string still leaves it shown.
     */
    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
