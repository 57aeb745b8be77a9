/*
 * Shows a placeholder card with a single line of text; the layout is inflated in the constructor,
 * so setContent can be called right after construction.
 */
package net.ixlalor.launcher.quickpage.view.board;

import android.view.View;
import android.widget.TextView;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.QuickPageAdapter;
import net.ixlalor.launcher.quickpage.SpringItemAnimator;

class BlankBoard extends BaseBoard {

    private TextView mTitle;

    BlankBoard(View itemView, SpringItemAnimator itemAnimator, QuickPageAdapter adapter) {
        super(itemView, itemAnimator, adapter);
        inflateView(R.layout.shelf_card_blank);
    }

    public void setContent(CharSequence text) {
        mTitle.setText(text);
    }

    @Override
    public void inflateView(int layoutId) {
        super.inflateView(layoutId);
        mTitle = getView().findViewById(R.id.shelf_card_blank_text);
    }

}
