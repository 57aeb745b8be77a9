/*
 * Extends the base board with one image view that is looked up after inflation and filled on each
 * card bind by loading the card style's image URL through Picasso.
 */
package net.ixlalor.launcher.quickpage.view.board;

import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.QuickPageAdapter;
import net.ixlalor.launcher.quickpage.SpringItemAnimator;
import net.ixlalor.shelf.card.GeneralCard;
import net.ixlalor.shelf.card.ImageContentStyle;

class BaseImageBoard extends BaseBoard implements IImageCard {

    private ImageView mImage;

    BaseImageBoard(View itemView,
                   SpringItemAnimator itemAnimator,
                   QuickPageAdapter adapter) {
        super(itemView, itemAnimator, adapter);
    }

    @Override
    public void inflateView(int layoutId) {
        super.inflateView(layoutId);
        mImage = getView().findViewById(R.id.shelf_card_image);
    }

    @Override
    public void bindView(GeneralCard card) {
        super.bindView(card);
        bindImage(card);
    }

    @Override
    public void bindImage(GeneralCard card) {
        // Assumes the card's style is an ImageContentStyle; any other style throws
        // ClassCastException here.
        String image = ((ImageContentStyle) card.data.style).image;
        Picasso.get().load(image).into(mImage);
    }
}
