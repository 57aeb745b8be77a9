/*
 * Message search result that can be linked to a ContactItem, from which it takes its title and
 * photo URI when present. The phone number and the linked contact travel through a Parcel after
 * the ListItem fields, with the contact as a nested Parcelable.
 */
package com.ixlalor.searchplus.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.icon.request.IconRequest;

public class SmsItem extends ListItem implements IconRequest {

    private String phoneNumber;

    private ContactItem contactItem;

    public SmsItem(String id) {
        super(id, MetaData.SearchItem.SMS);
    }

    protected SmsItem(Parcel in) {
        super(in);
        phoneNumber = in.readString();
        // The nested contact is read with ContactItem's class loader, and null comes back when
        // none was written.
        contactItem = in.readParcelable(ContactItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(phoneNumber);
        dest.writeParcelable(contactItem, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SmsItem> CREATOR = new Parcelable.Creator<SmsItem>() {
        @Override
        public SmsItem createFromParcel(Parcel in) {
            return new SmsItem(in);
        }

        @Override
        public SmsItem[] newArray(int size) {
            return new SmsItem[size];
        }
    };

    @Override
    public String getTitle() {
        // Without a linked contact, the item's own title field is used; with one, the contact's
        // title, which is never null.
        return contactItem == null ? title : contactItem.getTitle();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Uri getPhotoUri() {
        // Null without a linked contact; otherwise the contact lazily builds and caches its URI.
        return contactItem != null ? contactItem.getPhotoUri() : null;
    }

    public ContactItem getContactItem() {
        return contactItem;
    }

    public void setContactItem(ContactItem contactItem) {
        this.contactItem = contactItem;
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SmsItem) {
            SmsItem smsItem = (SmsItem) o;
            // When this item has no contact, only the ids are compared; otherwise the contacts
            // must also be equal.
            return getId().equals(smsItem.getId()) && (contactItem == null || contactItem.equals(smsItem.contactItem));
        }
        return super.equals(o);
    }

    @Override
    public String toString() {
        if (contactItem != null) {
            // Example: title Ann with a contact gives {"title":"Ann", followed by the contact's
            // Gson JSON and a closing brace.
            return "{\"title\":\"" + getTitle() + "\"," + contactItem.toString() + "}";
        }
        return getTitle();
    }
}
