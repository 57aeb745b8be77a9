package com.ixlalor.searchplus.icon.fecther;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.ixlalor.defaultphoto.NameData;
import com.ixlalor.defaultphoto.OPContactsDefaultPhotoManager;
import com.ixlalor.defaultphoto.OPDefaultImageRequest;
import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.model.ContactItem;
import com.ixlalor.searchplus.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Defines methods to fetch icons for 'contacts' items
 */
public class ContactIconFetcher extends BaseIconFetcher<ContactItem> {

    private static final String LOG_TAG = ContactIconFetcher.class.getSimpleName();

    public ContactIconFetcher(WeakReference<Context> context, ContactItem data) {
        super(context, data);
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Bitmap> callback) {
        // Each path must end in exactly one onDataReady or onLoadFailed call.
        Context appContext = mContext.get();
        if (appContext != null) {
            // A photo id of 0 or below means there is no stored photo, so the letter avatar is
            // used instead.
            if (mData.getPhotoId() > 0) {
                try (InputStream photoStream = appContext.getContentResolver().openInputStream(mData.getPhotoUri())) {
                    // requireNonNull turns a null stream from the resolver into an NPE, which is
                    // caught below and falls through to the letter avatar.
                    try (BufferedInputStream buf = new BufferedInputStream(Objects.requireNonNull(photoStream))) {
                        Bitmap bitmap = BitmapFactory.decodeStream(buf);
                        // A stream that cannot be decoded yields null, and then the letter avatar
                        // is used.
                        if (bitmap != null) {
                            callback.onDataReady(bitmap);
                            return;
                        }
                    }
                } catch (NullPointerException | IOException e) {
                    e.printStackTrace();
                }
            }
            Bitmap bitmap = getLabeledIcon();
            if (bitmap != null) {
                callback.onDataReady(bitmap);
            } else {
                callback.onLoadFailed(new RuntimeException("Contact : Icon not found"));
            }
        } else {
            callback.onLoadFailed(new RuntimeException("Contact : Context not found"));
        }
    }

    /**
     * If no profile picture  is set for the contact,
     * we draw the letter label of the contact
     * on an avatar-sized canvas and return it
     *
     * @return returns a Bitmap containing a label (e.g.,"A")
     */
    private Bitmap getLabeledIcon() {
        LogUtil.d("icons", LOG_TAG, "getLabeledIcon");
        Context appContext = mContext.get();
        if (appContext != null) {
            // Uses the list icon size. For example, 40 px gives a 40x40 ARGB bitmap, about 6.4 KB.
            int dimensionPixelSize = appContext.getResources().getDimensionPixelSize(R.dimen.listitem_icon_size);
            // Set the bounds of a Rect so that the icon will be drawn within this boundary
            Rect iconBounds = new Rect(0, 0, dimensionPixelSize, dimensionPixelSize);
            Bitmap bitmap = Bitmap.createBitmap(iconBounds.width(),
                    iconBounds.height(), Bitmap.Config.ARGB_8888);
            // create a bitmap on which the drawable (or letter label) is drawn
            Canvas canvas = new Canvas(bitmap);
            LogUtil.d("icons", LOG_TAG, "phone label = " + mData.getTitle());
            // the contact's title is the name the letter is taken from
            NameData nameData = new NameData(mData.getTitle(), -1);
            OPDefaultImageRequest request = new OPDefaultImageRequest(nameData, mData.getPhoneBookLabel(), mData.getId(), 0);
            request.type = -1;

            OPContactsDefaultPhotoManager photoManager = new OPContactsDefaultPhotoManager(appContext);

            Drawable defaultIcon = photoManager.getDefaultLetterPhoto(request);

            // The bounds can control the icon position.
            defaultIcon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            defaultIcon.draw(canvas);

            return bitmap;
        }
        return null;
    }
}
