package com.ixlalor.defaultphoto;

/**
 * The name a default photo is drawn for: the display name, its display order
 * (LetterTileDrawable.DISPLAY_ORDER_*, or -1 when unknown) and the phonebook label, the initial
 * the contact is filed under.
 */
public class NameData {
    private final String mDisplayName;
    private final int mDisplayOrder;
    /**
     * Not final because it is set after construction; it stays null until setPhonebookLabel is
     * called.
     */
    private String mPhonebookLabel;

    public NameData(String displayName, int displayOrder) {
        mDisplayName = displayName;
        mDisplayOrder = displayOrder;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public int getDisplayOrder() {
        return mDisplayOrder;
    }

    public String getPhonebookLabel() {
        return mPhonebookLabel;
    }

    public void setPhonebookLabel(String phonebookLabel) {
        mPhonebookLabel = phonebookLabel;
    }
}
