/*
 * Gives callers one entry point for default contact photos and their colors, passing each call
 * straight to a TextureDrawableCreator built from the given context.
 */
package com.ixlalor.defaultphoto;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class OPContactsDefaultPhotoManager {
    private OPLetterDrawableCreator mLetterDrawableCreator;
    private TextureDrawableCreator mTextureDrawableCreator;

    /**
     * The context is used only to build the creator; the manager keeps no other state.
     */
    public OPContactsDefaultPhotoManager(Context context) {
        mTextureDrawableCreator = new TextureDrawableCreator(context);
    }

    public Drawable getDefaultLetterPhoto(OPDefaultImageRequest request) {
        return mTextureDrawableCreator.create(request);
    }

    public int getDefaultLetterPhotoThemeColor(String contactId) {
        return mTextureDrawableCreator.getThemeColor(contactId);
    }

    public int getDefaultAvatarForContact(String contactName) {
        return mTextureDrawableCreator.getDefaultAvatarForContact(contactName);
    }

    public int getDefaultAvatarBGForContact(String contactName) {
        return mTextureDrawableCreator.getDefaultAvatarBGForContact(contactName);
    }

    /**
     * The contact name and circle flag are forwarded unchanged; the result comes from the creator.
     */
    public int getDefaultPhotoForContact(String contactName, boolean isCircle) {
        return mTextureDrawableCreator.getDefaultPhotoForContact(contactName, isCircle);
    }

    public int getDefaultPhotoBGForContact(String contactName) {
        return mTextureDrawableCreator.getDefaultPhotoBGForContact(contactName);
    }
}
