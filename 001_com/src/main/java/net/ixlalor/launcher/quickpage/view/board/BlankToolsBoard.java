/*
 * Placeholder board for tools that shows text and an icon. The text is applied at once through
 * setContent, while the icon URI is only stored and then loaded by Picasso when a card is bound.
 */
package net.ixlalor.launcher.quickpage.view.board;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.QuickPageAdapter;
import net.ixlalor.launcher.quickpage.SpringItemAnimator;
import net.ixlalor.shelf.card.GeneralCard;

public class BlankToolsBoard extends BaseBoard {

    private ImageView mToolIcon;
    private TextView mContent;

    private Uri mToolIconUri;

    public BlankToolsBoard(View itemView,
                           SpringItemAnimator itemAnimator,
                           QuickPageAdapter adapter) {
        super(itemView, itemAnimator, adapter);
        inflateView(R.layout.shelf_card_blank_tools);
    }

    public void setToolIcon(Uri iconUri) {
        // Only stored; nothing is loaded until bindView, so call this before binding for the icon
        // to appear.
        mToolIconUri = iconUri;
    }

    public void setContent(CharSequence text) {
        mContent.setText(text);
    }

    @Override
    public void inflateView(int layoutId) {
        super.inflateView(layoutId);
        mToolIcon = getView().findViewById(R.id.shelf_card_blank_tools_icon);
        mContent = getView().findViewById(R.id.shelf_card_blank_tools_text);
    }

    @Override
    public void bindView(GeneralCard card) {
        super.bindView(card);
        // Loads the URI stored by the last setToolIcon call, or null if none was set.
        Picasso.get().load(mToolIconUri).into(mToolIcon);
    }
}
