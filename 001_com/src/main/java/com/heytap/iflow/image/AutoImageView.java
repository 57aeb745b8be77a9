/*
 * Shows an image from a URI, sending http and https addresses to the shared ImageLoaderProxy and
 * other schemes to the plain ImageView, with an optional placeholder shown meanwhile.
 * ImageLoaderProxy must have been initialized, or getInstance throws. setCircle and setCorner
 * choose a shape state kept in mUiType and mCornerRadius. refreshUiStatus reapplies that state to
 * the current drawable, and setImageDrawable applies it to each new one by wrapping it in a
 * CircleDrawable. The placeholder is set through the superclass, so it skips that wrapping.
 */
package com.heytap.iflow.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.ui.widget.CircleDrawable;

public class AutoImageView extends ImageView {
    private static final String TAG = "AutoImageView";
    private Uri mUri;
    private int mCornerRadius;
    private static final int UI_TYPE_NONE = 0;
    private static final int UI_TYPE_CONNER = 1;
    private static final int UI_TYPE_CIRCLE = 2;
    /**
     * Shape mode: UI_TYPE_NONE, UI_TYPE_CONNER (rounded by mCornerRadius) or UI_TYPE_CIRCLE.
     */
    private int mUiType;
    private Drawable mPlaceholderImage;

    static {
        checkPkg();
    }

    public AutoImageView(final Context context) {
        this(context, null);
    }

    public AutoImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mUiType = UI_TYPE_NONE;
    }

    public void setPlaceholderImage(final Drawable placeholderImage) {
        mPlaceholderImage = placeholderImage;
    }

    public void setImageURI(final String uriStr) {
        // An empty string cancels any load pending for this view and shows the placeholder; a null
        // placeholder clears the image.
        if (TextUtils.isEmpty(uriStr)) {
            ImageLoaderProxy.getInstance().cancelLoad(this);
            super.setImageDrawable(mPlaceholderImage);
            Log.w(TAG, "setImageURI null");
            return;
        }
        setImageURI(Uri.parse(uriStr));
    }

    @Override
    public void setImageURI(final Uri uri) {
        mUri = uri;
        final String scheme = uri == null ? null : uri.getScheme();
        // The placeholder goes up first through the superclass, so it is not shaped.
        super.setImageDrawable(mPlaceholderImage);
        // startsWith("http") covers both http and https.
        if (!TextUtils.isEmpty(scheme) && scheme.startsWith("http")) {
            if (mPlaceholderImage != null) {
                ImageLoaderProxy.getInstance().load(mUri.toString(), mPlaceholderImage, this);
            }
            else {
                ImageLoaderProxy.getInstance().load(mUri.toString(), this);
            }
        }
        else {
            // Any other scheme, or none, cancels this view's pending load. Schemes such as content
            // or file are then handed to ImageView.setImageURI, while a null or schemeless URI
            // leaves only the placeholder.
            ImageLoaderProxy.getInstance().cancelLoad(this);
            Log.w(TAG, "setImageURI with not http: " + uri);
            if (!TextUtils.isEmpty(scheme)) {
                super.setImageURI(uri);
            }
        }
    }

    public void setCircle(final boolean circle) {
        final int uiType = mUiType;
        if (circle) {
            mUiType = UI_TYPE_CIRCLE;
        }
        else if (mUiType == UI_TYPE_CIRCLE || mCornerRadius <= 0) {
            mUiType = UI_TYPE_NONE;
        }
        if (uiType != mUiType) {
            refreshUiStatus();
        }
    }

    public void setCorner(final int cornerRadius) {
        final int uiType = mUiType;
        final int uiCornerRadius = mCornerRadius;
        mCornerRadius = cornerRadius;
        // A positive radius switches to corners even from circle mode; a zero or negative radius
        // leaves circle mode in place.
        if (mCornerRadius > 0) {
            mUiType = UI_TYPE_CONNER;
        }
        else if (mUiType == UI_TYPE_CONNER) {
            mUiType = UI_TYPE_NONE;
        }
        // A radius change alone also refreshes, so the new radius reaches the drawable.
        if (uiType != mUiType || uiCornerRadius != mCornerRadius) {
            refreshUiStatus();
        }
    }

    private void refreshUiStatus() {
        Drawable drawable = this.getDrawable();
        if (drawable != null) {
            // A plain drawable is wrapped and set through the superclass, which avoids a second
            // wrap in setImageDrawable; an existing CircleDrawable is updated in place.
            if (!(drawable instanceof CircleDrawable) && drawable != mPlaceholderImage) {
                drawable = CircleDrawable.fromDrawable(drawable);
                super.setImageDrawable(updateUiStatusToDrawable(drawable));
            }
            else {
                drawable = updateUiStatusToDrawable(drawable);
            }
        }
    }

    private Drawable updateUiStatusToDrawable(final Drawable drawable) {
        // Only a CircleDrawable other than the placeholder is changed; anything else is returned
        // as is.
        if (drawable != mPlaceholderImage && drawable != null && drawable instanceof CircleDrawable) {
            final CircleDrawable imageDrawable = (CircleDrawable)drawable;
            if (mUiType == UI_TYPE_CIRCLE) {
                imageDrawable.setOval(true).setCornerRadius(0.0f);
            }
            else if (mUiType == UI_TYPE_CONNER) {
                imageDrawable.setOval(false).setCornerRadius((float)mCornerRadius);
            }
            else {
                imageDrawable.setOval(false).setCornerRadius(0.0f);
            }
            // The wrapper copies the view's scale type.
            imageDrawable.setScaleType(getScaleType());
            imageDrawable.invalidateSelf();
        }
        return drawable;
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        // With a shape set, each incoming drawable is wrapped and shaped; otherwise it is shown
        // unchanged.
        if (mUiType != UI_TYPE_NONE) {
            super.setImageDrawable(updateUiStatusToDrawable(CircleDrawable.fromDrawable(drawable)));
        }
        else {
            super.setImageDrawable(drawable);
        }
    }

    public void setMaskEnabled(final boolean enabled) {
    }

    // Exits the process if this class cannot be resolved under its own name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . i m a g e . A u t o I m a g e V i e w ".replace(" ", ""));
        }
        catch (Exception e) {
            System.exit(0);
        }
    }
}
