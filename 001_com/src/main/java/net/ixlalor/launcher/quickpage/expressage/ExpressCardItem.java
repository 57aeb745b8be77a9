/*
 * Represents one quick-page card whose values are all fixed. It reports a constant icon, view type
 * and preference key, a title read from string resources through the supplied context, and the
 * constructor id as its index. Its add, remove, load, bind and size hooks do nothing.
 */
package net.ixlalor.launcher.quickpage.expressage;

import android.content.Context;

import java.util.Locale;

import net.ixlalor.launcher.quickpage.data.IRecentGrid;
import net.ixlalor.launcher.quickpage.data.QuickPageItem;
import net.ixlalor.launcher.quickpage.view.viewholder.QuickPageViewHolder;

public class ExpressCardItem extends QuickPageItem implements IRecentGrid {

    private static final String TAG = ExpressCardItem.class.getSimpleName();

    private Context mContext;

    public ExpressCardItem(Context context,int id){
        // The context is kept for getTitle, so it must be non-null before the title is requested.
        mContext = context;
      mId=id;
        mVerticalResizable = false;
    }
    public QuickPageViewHolder mViewHolder;

    public int getIcon() {
        return 2131755009;
    }

    @Override
    public String getTitle() {
        return mContext.getResources().getString(2131952396);
    }

    public int getPreferenceKey() {
        return 2131952455;
    }

    public String getComponent() {
        // Package.toString puts the word "package" before the name, so the result reads "package
        // net.ixlalor.launcher.quickpage.expressage/net.ixlalor.launcher.quickpage.expressage.ExpressCardItem".
        return ExpressCardItem.class.getPackage() + "/" + ExpressCardItem.class.getCanonicalName();
    }

    public int getViewType() {
        return 10;
    }

    public boolean isEmpty() {
        return false;
    }

    public void onAdd() {
    }

    public void onRemove() {
    }

    public void loadData() {

    }

    @Override
    public int getIndex() {
        return mId;
    }

    public void bindItem(){
    }

    public int getSize() {
        return 0;
    }

    public void setSize(int size) {

    }
    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "ExpressCardItem{id=%d}", mId);}
    }
