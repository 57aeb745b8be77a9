/*
 * Generic search result that wraps an item of type T with its category, type codes, rank, score,
 * query and icon sources. The four-argument constructor takes the rank from Configuration by item
 * type, and setRank swaps the not-found marker for the item type. Identity is the id plus
 * category, result type and item type, while the hash uses the id alone. Parceling carries the
 * scalar and string fields up to the filter; the item, score, minimum character count, drawable
 * and icon request are not carried.
 */
package com.ixlalor.searchplus.model;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixlalor.searchplus.app.config.Configuration;
import com.ixlalor.searchplus.icon.request.IconRequest;

public class SearchResult<T> implements Parcelable {
    private String id;
    private int category;
    private String categoryName;
    private int resultType;
    private String icon;
    private int rank;
    private boolean isInstalled;
    private String query;
    private String filter;
    private int minChar;
    private int itemType;
    private Drawable drawableRes;
    private T item;
    private float score;
    private IconRequest iconRequest;

    /**
     * Reads fields in the order that writeToParcel writes them, with itemType before query and
     * filter in both.
     */
    protected SearchResult(Parcel in) {
        id = in.readString();
        category = in.readInt();
        categoryName = in.readString();
        resultType = in.readInt();
        icon = in.readString();
        rank = in.readInt();
        // The boolean travels as one byte, 1 or 0.
        isInstalled = in.readByte() != 0;
        itemType = in.readInt();
        query = in.readString();
        filter = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Leaves id null. Call setId before using the result in hash-based collections, because
     * hashCode and equals dereference id.
     */
    public SearchResult(int category) {
        this.category = category;
    }

    public SearchResult(String id, int category, int resultType, int itemType) {
        // A null or empty id is rejected at construction.
        if (TextUtils.isEmpty(id)) {
            throw new RuntimeException("Invalid Id");
        }
        this.id = id;
        this.category = category;
        this.resultType = resultType;
        // itemType is assigned before setRank because setRank falls back to itemType when the
        // configured rank is not found.
        this.itemType = itemType;
        // Fetching rank of type from configuration
        setRank(Configuration.getInstance().getAppRank(itemType));
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Drawable getDrawableRes() {
        return drawableRes;
    }

    public void setDrawableRes(Drawable drawableRes) {
        this.drawableRes = drawableRes;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        // Example: itemType 5 with no configured rank stores 5 as the rank; any other value is
        // stored as given.
        if (rank == Configuration.RANK_NOT_FOUND) {
            // A rank of -100 falls back to the item type
            this.rank = itemType;
        } else {
            this.rank = rank;
        }
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    public void setInstalled(boolean installed) {
        isInstalled = installed;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public int getMinChar() {
        return minChar;
    }

    public void setMinChar(int minChar) {
        this.minChar = minChar;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public IconRequest getIconRequest() {
        return iconRequest;
    }

    public void setIconRequest(IconRequest iconRequest) {
        this.iconRequest = iconRequest;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SearchResult) {
            SearchResult result = (SearchResult) o;
            // Results from different categories or types can share an id; they are then distinct
            // but share a hash code.
            return id.equals(result.id) &&
                    category == result.category &&
                    resultType == result.resultType &&
                    itemType == result.itemType;
        }
        return super.equals(o);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is a contract with the Parcel constructor. minChar, score, item, drawableRes
        // and iconRequest are left out and read back as defaults.
        dest.writeString(id);
        dest.writeInt(category);
        dest.writeString(categoryName);
        dest.writeInt(resultType);
        dest.writeString(icon);
        dest.writeInt(rank);
        dest.writeByte((byte) (isInstalled ? 1 : 0));
        dest.writeInt(itemType);
        dest.writeString(query);
        dest.writeString(filter);
    }


    public static final Parcelable.Creator<SearchResult> CREATOR = new Parcelable.Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel in) {
            return new SearchResult(in);
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };

    @Override
    public String toString() {
        // Gson serialises every non-transient field reflectively, the wrapped item included.
        return new Gson().toJson(this);
    }
}
