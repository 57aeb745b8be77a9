/*
 * A placeholder quick page entry with view type 101 that holds only its id. It reports no title, a
 * size of 0, no data to load and is never empty. Its component is its class name, so under the
 * base equals any two header items compare equal.
 */
package net.ixlalor.launcher.quickpage.data;

public class HeaderItem extends QuickPageItem {
    public HeaderItem(int id) {
        mId = id;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getViewType() {
        return 101;
    }

    @Override
    public void loadData(){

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
    public String getComponent() {
        return this.getClass().getName();
    }

    @Override
    public String toString() {
        return "HeaderItem{" +
                "id=" + mId +
                '}';
    }

    @Override
    public void bindItem() {

    }

    @Override
    public void onAdd() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
