/*
 * Turns the shared item list into rows with an optional icon and text, and works out the size of
 * the popup list. The width limits and row height are read from dimension resources once, in the
 * constructor. getPopupSize measures only the row of the item with the longest text, clamps that
 * width between the minimum and maximum, and allows up to five rows of height. The result stays
 * cached in one array until notifyDataSetChanged resets it.
 */
package com.heytap.iflow.main.iflow.widget.PopupMenu;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.main.R;

import java.util.ArrayList;

/**
 * 文件说明: 展开更多的数据适配
 */
public class PopupViewMoreAdapter extends BaseAdapter {
    /**
     * This is the popup's own list instance and is never copied, so whoever changes it must call
     * notifyDataSetChanged.
     */
    private final ArrayList<PopupMoreItem> items;
    private final int maxWidth;
    private final int minWidth;
    private final int itemHeight;
    /**
     * Holds the cached list width and height, where -1 means not yet computed. getPopupSize
     * returns this array itself, so a caller that writes into it changes the cache.
     */
    private final int[] cachedSize;
    private final Context mContext;

    static {
        checkPkg();
    }

    public PopupViewMoreAdapter(Context context, ArrayList<PopupMoreItem> items) {
        mContext = context;
        this.items = items;
        Resources res = context.getResources();
        maxWidth = res.getDimensionPixelSize(R.dimen.popup_menu_list_max_width);
        minWidth = res.getDimensionPixelSize(R.dimen.popup_menu_list_min_width);
        itemHeight = res.getDimensionPixelSize(R.dimen.popup_menu_item_height);
        cachedSize = new int[2];
        cachedSize[0] = -1;
        cachedSize[1] = -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public PopupMoreItem getItemAt(int index) {
        // Returns null for any index outside the list instead of throwing.
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Invalidates the cached size so the next getPopupSize call measures again with the new
        // items.
        cachedSize[0] = -1;
        cachedSize[1] = -1;
    }

    int[] getPopupSize(ViewGroup parent) {
        // 计算一个大小
        if (cachedSize[0] < 0 ) {
            // 找到宽度最长的
            int index = findWidestItemIndex();
            if (index >= 0) {
                // Passing a null convertView makes getView inflate a fresh row, so the measurement
                // never reuses a list row.
                View v = getView(index, null, parent);
                v.measure(0, 0);
                cachedSize[0] = v.getMeasuredWidth();
                // Height is capped at five rows. Example: with 8 items and an item height of 48
                // the height is 240; with 3 items it is 144. Items beyond five scroll inside the
                // fixed-height list.
                int itemCount = Math.min(5, getCount());
                cachedSize[1] = itemHeight * itemCount;
            } else {
                // With no items both sizes start at 0, and the width is then raised to minWidth
                // below.
                cachedSize[0] = 0;
                cachedSize[1] = 0;
            }
            // 适当约束大小
            if (cachedSize[0] < minWidth) {
                cachedSize[0] = minWidth;
            }
            if (cachedSize[0] > maxWidth) {
                cachedSize[0] = maxWidth;
            }
        }
        return cachedSize;
    }

    private int findWidestItemIndex() {
        if (items == null || items.isEmpty()) {
            return -1;
        }
        // Width is judged by character count, not by measured text width. Ties keep the earliest
        // item, and null items or empty texts are skipped. A non-empty list where no item has text
        // returns index 0.
        int w = 0;
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            PopupMoreItem item = items.get(i);
            final String text = item == null ? null : item.getText();
            if (!TextUtils.isEmpty(text)) {
                int len = text.length();
                if (len > w) {
                    w = len;
                    index = i;
                }
            }
        }
        return index;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // An item's id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views are stored in a tag holder only when no row is
        // passed in for reuse. Reused rows skip the lookups and the text-color setup.
        if (convertView == null) {
            convertView = Views.inflate(mContext, parent, R.layout.popup_view_more_item);
            ViewHolder vh = new ViewHolder();
            vh.icon = Views.findViewById(convertView, R.id.menu_icon);
            vh.text = Views.findViewById(convertView, R.id.menu_text);
            vh.text.setTextColor(ThemeResourcesHelper.getColor(mContext, R.color.iflow_common_title_text_color));
            convertView.setTag(vh);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        PopupMoreItem item = items.get(position);
        // A zero resource id hides the icon. Otherwise the icon is shown again and its image is
        // set, so a recycled view does not keep a hidden or stale icon.
        if (item.getResId() == 0) {
            vh.icon.setVisibility(View.GONE);
        } else {
            vh.icon.setVisibility(View.VISIBLE);
            vh.icon.setImageResource(item.getResId());
        }
        vh.text.setText(item.getText());
        return convertView;
    }

    private class ViewHolder {
        static {
            checkPkg();
        }

        ImageView icon;
        TextView text;

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . w i d g e t . P o p u p M e n u . P o p u p V i e w M o r e A d a p t e r $ V i e w H o l d e r".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . w i d g e t . P o p u p M e n u . P o p u p V i e w M o r e A d a p t e r".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
