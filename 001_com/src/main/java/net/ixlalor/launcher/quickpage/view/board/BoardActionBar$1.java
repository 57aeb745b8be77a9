package net.ixlalor.launcher.quickpage.view.board;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso target for one action button icon; whichever callback ends the load clears the button's
 * target field, which holds it only while the load is in progress.
 */
class BoardActionBar$1 implements Target {
    final View actionButtonIcon;
    final String actionButtonText;
    final BoardActionBar.ActionButton button;
    final BoardActionBar actionBar;

    BoardActionBar$1(BoardActionBar boardActionBar, View view, String str, BoardActionBar.ActionButton actionButton) {
        this.actionBar = boardActionBar;
        this.actionButtonIcon = view;
        this.actionButtonText = str;
        this.button = actionButton;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        // An ImageButton shows only the bitmap, while a TextView gets it as a start drawable
        // beside the button text; any other view type is left unchanged.
        View view = this.actionButtonIcon;
        if (view instanceof ImageButton) {
            ((ImageButton) view).setImageBitmap(bitmap);
        } else if (view instanceof TextView) {
            Drawable bitmapDrawable = new BitmapDrawable(this.actionBar.mContext.getResources(), bitmap);
            ((TextView) this.actionButtonIcon).setCompoundDrawablesRelativeWithIntrinsicBounds(bitmapDrawable, null, null, null);
            ((TextView) this.actionButtonIcon).setText(this.actionButtonText);
        }
        // Clearing the reference once the bitmap is delivered lets this target be collected.
        this.button.target = null;
    }

    @Override
    public void onBitmapFailed(Exception exception, Drawable drawable) {
        String tag = BoardActionBar.TAG;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("load action button icon for '");
        stringBuilder.append(this.actionButtonText);
        stringBuilder.append("' failed, hide it");
        Log.e(tag, stringBuilder.toString());
        // 8 is View.GONE, so a failed icon frees its layout space instead of leaving a blank slot.
        this.actionButtonIcon.setVisibility(8);
        this.button.target = null;
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
        // The button stores this target before loading so it is not collected mid-load, since
        // Picasso holds targets only weakly.
        this.button.target = this;
    }
}
