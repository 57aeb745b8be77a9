/*
 * Placeholder board for the feeds area that inflates its own layout at construction and shows
 * caller-supplied text through setContent, adding no card binding beyond the base board.
 */
package net.ixlalor.launcher.quickpage.view.board;

import android.view.View;
import android.widget.TextView;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.QuickPageAdapter;
import net.ixlalor.launcher.quickpage.SpringItemAnimator;

public class BlankFeedsBoard extends BaseBoard {

    private TextView mContent;

    public BlankFeedsBoard(View itemView,
                           SpringItemAnimator itemAnimator,
                           QuickPageAdapter adapter) {
        super(itemView, itemAnimator, adapter);
        inflateView(R.layout.shelf_card_blank_feeds);
    }

    public void setContent(CharSequence text) {
        mContent.setText(text);
    }

    @Override
    public void inflateView(int layoutId) {
        super.inflateView(layoutId);
        mContent = getView().findViewById(R.id.shelf_card_blank_feeds_text);
    }

}
