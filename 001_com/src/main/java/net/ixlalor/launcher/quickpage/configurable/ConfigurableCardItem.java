/*
 * Describes the configurable card as a quick page entry whose answers are all fixed: view type 11,
 * its id as the index, a size of 0, never empty and not vertically resizable, with the
 * recommended-cards icon and preference key. The add, bind, remove and load hooks do nothing, so
 * nothing here fills the card with content.
 */
package net.ixlalor.launcher.quickpage.configurable;

import android.content.Context;

import java.util.Locale;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.data.IRecentGrid;
import net.ixlalor.launcher.quickpage.data.QuickPageItem;
import net.ixlalor.launcher.quickpage.view.viewholder.QuickPageViewHolder;

public class ConfigurableCardItem extends QuickPageItem implements IRecentGrid {

    private static final String TAG = ConfigurableCardItem.class.getSimpleName();

    private Context mContext;

    public QuickPageViewHolder mViewHolder;

    public ConfigurableCardItem(Context context,
                                int id) {
        mContext = context;
        mId = id;
        mVerticalResizable = false;
    }

    @Override
    public String getTitle() {
        return mContext.getString(R.string.quick_page_configurable_title);
    }

    @Override
    public String getComponent() {
        // Package.toString() starts with "package ", so the result reads "package
        // net.ixlalor.launcher.quickpage.configurable/net.ixlalor.launcher.quickpage.configurable.ConfigurableCardItem".
        return ConfigurableCardItem.class.getPackage() + "/"
                + ConfigurableCardItem.class.getCanonicalName();
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "ConfigurableCardItem{id=%d}", mId);
    }

    @Override
    public int getSize() {
        return 0;
    }

    /**
     * The size is always 0, so any value passed here is dropped.
     */
    @Override
    public void setSize(int size) {

    }

    @Override
    public int getViewType() {
        // 11 is also the type ConfigurableCardUpdateHelper selects when it removes stored quick
        // page rows.
        return 11;
    }

    @Override
    public int getIndex() {
        return mId;
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_recommended;
    }

    @Override
    public int getPreferenceKey() {
        return R.string.quick_page_settings_preference_recommended_cards;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onAdd() {

    }

    @Override
    public void bindItem() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void loadData() {

    }

}
