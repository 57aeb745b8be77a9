package net.ixlalor.launcher.quickpage.data;

import net.ixlalor.launcher.quickpage.view.viewholder.BaseViewHolder;

/**
 * Base class of all quick page cards. It handles the callback, consent, remove flags and reloading
 * after removal.
 */
public abstract class QuickPageItem implements DataProvider.Data {
    protected String mContent;
    protected int mId;
    protected QuickPageItemCallback mCallback;
    private boolean mNeedConsent = false;
    private boolean mConsented = false;
    protected boolean mVerticalResizable = true;
    private int mFlags = 0;
    private boolean mNeedsReload = false;

    public static final int FLAG_REMOVE = 1;

    public abstract String getTitle();

    /**
     * Load the item data.
     */
    public abstract void loadData();

    /**
     * Get the size of items.
     *
     * @return size of the item.
     */
    public abstract int getSize();

    /**
     * Change the size of this item.
     *
     * @param size new size.
     */
    public abstract void setSize(int size);

    /**
     * Get the component string of this item, used for equality checks.
     *
     * @return identify code for this item
     */
    public abstract String getComponent();

    /**
     * Generate a String including this item info
     *
     * @return info
     */
    @Override
    public abstract String toString();

    /**
     * Binding actions after this item shows up to the user
     */
    public abstract void bindItem();

    /**
     * Actions after this item has been added
     */
    public abstract void onAdd();

    /**
     * Actions after this item has been removed
     */
    public abstract void onRemove();

    /**
     * Whether this item has no content
     */
    public abstract boolean isEmpty();


    public interface QuickPageItemCallback {
        void onItemAdapterChanged(int position, boolean isAdding);

        void onItemAdapterChanged(int position,Object payload, boolean isAdding);

        void onItemSizeChanged(QuickPageItem item);

        void onItemContentChanged(QuickPageItem item);
    }

    public boolean isNeedConsent() {
        return mNeedConsent;
    }

    public void setNeedConsent(boolean needConsent) {
        mNeedConsent = needConsent;
    }

    public void setConsented(boolean consented) {
        mConsented = consented;
    }

    public boolean getConsented() {
        return mConsented;
    }

    @Override
    public void setIndex(int id) {
        mId = id;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    // Icon size maybe changed
    public void onIconSizeChanged() {
    }

    public int getPreferenceKey() {
        return 0;
    }

    public void setCallback(QuickPageItemCallback callback) {
        mCallback = callback;
    }

    public void notifyItemContentChanged() {
        if (mCallback != null) {
            mCallback.onItemContentChanged(this);
        }
    }

    public void notifyItemAdapterChanged(boolean isUndoing) {
        if (mCallback != null) {
            mCallback.onItemAdapterChanged(getIndex(), isUndoing);
        }
    }

    public void notifyItemAdapterChanged(int index, boolean isUndoing) {
        if (mCallback != null) {
            mCallback.onItemAdapterChanged(index, isUndoing);
        }
    }

    public void notifyItemAdapterChanged(int index,Object payload,  boolean isUndoing) {
        if (mCallback != null) {
            mCallback.onItemAdapterChanged(index,payload, isUndoing);
        }
    }

    public void notifyItemSizeChanged() {
        if (mCallback != null) {
            mCallback.onItemSizeChanged(this);
        }
    }

    /**
     * Marks the item so that the next reloadIfNeeded call runs loadData again.
     */
    public final void remove() {
        mNeedsReload = true;
        onRemove();
    }

    /**
     * Data is loaded again only once after a remove. The flag is cleared after loadData returns.
     */
    public final void reloadIfNeeded() {
        if (mNeedsReload) {
            loadData();
            mNeedsReload = false;
        }
    }

    protected boolean needsReload() {
        return mNeedsReload;
    }

    /**
     * The identifier is hashCode, which is not overridden here even though equals is.
     */
    @Override
    public int getIdentifier() {
        return this.hashCode();
    }

    public boolean isVerticalResizable() {
        return mVerticalResizable;
    }

    /**
     * Let the item do some actions to cope with this being to be removed
     *
     * @return false by default
     */
    public boolean popCloseDialog(int index, BaseViewHolder.RemoveDialogCallback removeCallback) {
        return false;
    }

    /**
     * Flags are combined with OR. No method clears them.
     */
    public void setFlags(int flags) {
        mFlags |= flags;
    }

    public boolean needsRemove() {
        return (mFlags & FLAG_REMOVE) != 0;
    }

    /**
     * Items are equal when their component strings match. An item whose component is null is equal
     * only to itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof QuickPageItem) {
            QuickPageItem item = (QuickPageItem) obj;
            if (getComponent() != null) {
                return getComponent().equals(item.getComponent());
            } else {
                return false;
            }
        }
        return false;
    }
}
