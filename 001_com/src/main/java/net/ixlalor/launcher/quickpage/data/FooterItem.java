/*
 * Marks the end of the Quick Page list. DataProvider.getNextAvailableId expects it as the last
 * entry, with its index equal to its position, and returns that index. Its size, lifecycle and
 * loading hooks do nothing, and it never reports itself as empty.
 */
package net.ixlalor.launcher.quickpage.data;

public class FooterItem extends QuickPageItem {

    public FooterItem(int index) {
        mId = index;
    }

    @Override
    public int getViewType() {
        return 102;
    }

    @Override
    public int getIndex() {
        return mId;
    }

    @Override
    public int getSize() {
        return 0;
    }

    @Override
    public void setSize(int size) {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onAdd() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void bindItem() {

    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getComponent() {
        // Having no provider, it reports its own class name as its component string.
        return getClass().getName();
    }

    @Override
    public String toString() {
        return "FooterItem{" +
                "id=" + mId +
                '}';
    }
}
