package com.ixlalor.searchplus.model;

import android.os.Parcel;
import android.text.SpannableString;

/**
 * An entry shown as a row or cell of a result card, typed by its category number.
 */
public abstract class ListItem extends Item {
    private final int itemType;
    protected String title;
    protected String description;
    private SpannableString descriptionSpan;

    public ListItem(String id, int itemType) {
        super(id);
        this.itemType = itemType;
    }

    /**
     * Same order as writeToParcel: item type, title, description. The span is not parceled and is
     * rebuilt when needed.
     */
    protected ListItem(Parcel in) {
        super(in);
        itemType = in.readInt();
        title = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(itemType);
        dest.writeString(title);
        dest.writeString(description);
    }

    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        // Drops the cached span so the next getDescriptionSpan reflects the new text.
        descriptionSpan = null;
    }

    /** The description as a span, so holders can mark the matched query in it. */
    public SpannableString getDescriptionSpan() {
        if (descriptionSpan == null) {
            // A null description gives an empty span, never null.
            descriptionSpan = new SpannableString(description == null ? "" : description);
        }
        return descriptionSpan;
    }
}
