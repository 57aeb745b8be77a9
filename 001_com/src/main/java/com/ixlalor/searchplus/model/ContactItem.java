/*
 * Contact search result that carries phone numbers, photo identifiers, a lookup key and last-call
 * details, and that can also serve as an icon request. It crosses a Parcel with its fields in a
 * fixed order, which the Parcel constructor reads back in the same sequence. The photo URI goes
 * last, and when it is absent it is derived lazily from the id. Equality combines the id, the
 * title, the photo ids and, when this item has one, the lookup key; the hash uses only the id.
 */
package com.ixlalor.searchplus.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.icon.request.IconRequest;
import com.ixlalor.searchplus.util.ConversationUtil;
import com.ixlalor.searchplus.util.OPSystemUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactItem extends ListItem implements IconRequest {

    private String phoneBookLabel;
    private int photoId;
    private Uri photoUri;
    private int photoFileId;
    private List<PhoneNumber> numbers;
    private String lookUpKey;
    private String lastCallDate;
    private String lastCallType;
    private String lastCallDuration;

    public ContactItem(String contactId) {
        super(contactId, MetaData.SearchItem.CONTACT);
        // Starts non-null so that addNumber and getNumbers work on a fresh item; the Parcel path
        // can leave it null.
        numbers = new ArrayList<>();
    }

    protected ContactItem(Parcel in) {
        super(in);
        phoneBookLabel = in.readString();
        photoId = in.readInt();
        photoFileId = in.readInt();
        // createTypedArrayList returns null when a null list was written, which is why addNumber
        // re-creates the list.
        numbers = in.createTypedArrayList(PhoneNumber.CREATOR);
        lookUpKey = in.readString();
        lastCallDuration = in.readString();
        lastCallDate = in.readString();
        lastCallType = in.readString();
        // Read last to match writeToParcel; any change to the field order must be made in both
        // places.
        photoUri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(phoneBookLabel);
        dest.writeInt(photoId);
        dest.writeInt(photoFileId);
        dest.writeTypedList(numbers);
        dest.writeString(lookUpKey);
        dest.writeString(lastCallDuration);
        dest.writeString(lastCallDate);
        dest.writeString(lastCallType);
        dest.writeParcelable(photoUri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ContactItem> CREATOR = new Parcelable.Creator<ContactItem>() {
        @Override
        public ContactItem createFromParcel(Parcel in) {
            return new ContactItem(in);
        }

        @Override
        public ContactItem[] newArray(int size) {
            return new ContactItem[size];
        }
    };

    @Override
    public String getTitle() {
        // Maps a null or empty title to an empty string, so equals can call equals on the title
        // directly.
        return TextUtils.isEmpty(super.getTitle()) ? "" : super.getTitle();
    }

    public String getLookUpKey() {
        return lookUpKey;
    }

    public void setLookUpKey(String lookUpKey) {
        this.lookUpKey = lookUpKey;
    }

    public String getLastCallDuration() {
        return lastCallDuration;
    }

    public void setLastCallDuration(String lastCallDuration) {
        this.lastCallDuration = lastCallDuration;
    }

    public String getLastCallDate() {
        return lastCallDate;
    }

    public void setLastCallDate(String lastCallDate) {
        this.lastCallDate = lastCallDate;
    }

    public String getLastCallType() {
        return lastCallType;
    }

    public void setLastCallType(String lastCallType) {
        this.lastCallType = lastCallType;
    }

    public Uri getPhotoUri() {
        if (photoUri == null) {
            // The first call builds the URI from the id parsed as a long and caches it; a photo
            // URI read from a Parcel skips this step.
            photoUri = OPSystemUtil.prepareContactPicUri(ConversationUtil.parseLong(getId()));
        }
        return photoUri;
    }

    public void addNumber(PhoneNumber number) {
        if (numbers == null) {
            numbers = new ArrayList<>();
        }
        numbers.add(number);
    }

    public List<PhoneNumber> getNumbers() {
        return numbers;
    }

    public String getPhoneBookLabel() {
        return phoneBookLabel;
    }

    public void setPhoneBookLabel(String phoneBookLabel) {
        this.phoneBookLabel = phoneBookLabel;
        // A null argument is stored as an empty string.
        if (phoneBookLabel == null) {
            this.phoneBookLabel = "";
        }
    }

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public int getPhotoFileId() {
        return photoFileId;
    }

    public void setPhotoFileId(int photoFileId) {
        this.photoFileId = photoFileId;
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ContactItem) {
            ContactItem contactItem = ((ContactItem) o);
            // The lookup key is compared only when this item has a non-empty one; numbers and
            // last-call details never take part.
            return getId().equals(contactItem.getId()) &&
                    getTitle().equals(contactItem.getTitle()) &&
                    (TextUtils.isEmpty(lookUpKey) || lookUpKey.equals(contactItem.lookUpKey)) &&
                    photoId == contactItem.photoId && photoFileId == contactItem.photoFileId;
        }
        return super.equals(o);
    }

    @Override
    public String toString() {
        // Gson serialises the fields reflectively, so this text also includes the numbers and call
        // details.
        return new Gson().toJson(this);
    }
}
