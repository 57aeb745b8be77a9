/*
 * Produces a contact's icon bitmap. When the contact has a positive photo id, the stored photo is
 * decoded from its content URI. If there is no photo id, or opening or decoding the photo fails, a
 * letter avatar is drawn from the contact's title and phone-book label instead. getLabeledIcon is
 * that fallback step, and loadData calls it only after the photo path has not delivered a bitmap.
 */
package com.ixlalor.searchplus.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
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

public class ContactIconFetcher extends BaseIconFetcher<ContactItem> {

    private static final String LOG_TAG = ContactIconFetcher.class.getSimpleName();

    ContactIconFetcher(WeakReference<Context> context, ContactItem data) {
        super(context, data);
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super Bitmap> callback) {
        Context context = mContext.get();
        if (context != null) {

            //Load photo
            if ((mData.getPhotoId() > 0)) {
                // openInputStream may return null; requireNonNull turns that into a
                // NullPointerException, which the catch below absorbs so control falls through to
                // the letter icon. Try-with-resources closes both streams on every path.
                try (InputStream inputStream = context.getContentResolver().openInputStream(mData.getPhotoUri());
                     BufferedInputStream bufferedInputStream = new BufferedInputStream(Objects.requireNonNull(inputStream))) {

                    //Decode stream in bitmap
                    Bitmap bitmap = BitmapFactory.decodeStream(bufferedInputStream);
                    // decodeStream returns null for data it cannot decode, and that case also
                    // falls through to the letter icon instead of failing.
                    if (bitmap != null) {
                        callback.onDataReady(bitmap);
                        // Returning here keeps the fallback path from sending a second callback.
                        return;
                    }
                } catch (NullPointerException | IOException e) {
                    e.printStackTrace();
                }
            }

            // Fall back to a letter icon built from the contact name
            Bitmap labeledPhoto = getLabeledIcon();
            if (labeledPhoto != null) {
                callback.onDataReady(labeledPhoto);
            } else {
                callback.onLoadFailed(new RuntimeException("Contact : Icon not found"));
            }
        } else {
            callback.onLoadFailed(new RuntimeException("Contact : Context not found"));
        }
    }

    /**
     * Draws the default letter photo into a square bitmap sized by the list-item icon dimension.
     * It returns null only when the context has been cleared, which loadData turns into a load
     * failure.
     */
    private Bitmap getLabeledIcon() {
        Drawable textDrawable;
        int iconWidth;
        int iconHeight;

        LogUtil.d("icons", LOG_TAG, "getLabeledIcon");
        Context context = mContext.get();
        if (context != null) {
            iconWidth = context.getResources().getDimensionPixelSize(R.dimen.listitem_icon_size);
            iconHeight = iconWidth;

            Rect bounds = new Rect(0, 0, iconWidth, iconHeight);
            Bitmap iconBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
            Canvas iconCanvas = new Canvas(iconBitmap);

            LogUtil.d("icons", LOG_TAG, "phone label = " + mData.getTitle());
            NameData name = new NameData(mData.getTitle(), -1);
            OPDefaultImageRequest request = new OPDefaultImageRequest(name, mData.getPhoneBookLabel(), mData.getId(), 0);
            request.type = -1;

            OPContactsDefaultPhotoManager manager = new OPContactsDefaultPhotoManager(context);
            textDrawable = manager.getDefaultLetterPhoto(request);

            // Bounds match the bitmap so the letter drawable fills the whole square.
            textDrawable.setBounds(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());

            textDrawable.draw(iconCanvas);
            return iconBitmap;
        }
        return null;
    }
}
