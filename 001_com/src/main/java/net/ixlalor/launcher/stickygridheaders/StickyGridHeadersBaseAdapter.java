/*
 * A list adapter that also supplies the number of headers, the item count under each header, and a
 * view for each header.
 */
package net.ixlalor.launcher.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {
    int getCountForHeader(int header);

    View getHeaderView(int position, View convertView, ViewGroup parent);

    int getNumHeaders();
}
