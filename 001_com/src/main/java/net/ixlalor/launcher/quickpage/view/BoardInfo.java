/*
 * Carries one board entry: the resolved provider, its channel, a display name and a preview
 * resource id. BoardCell.applyFromBoardInfo reads the provider, name and preview id to fill a
 * cell.
 */
package net.ixlalor.launcher.quickpage.view;

import android.content.pm.ComponentInfo;
import android.content.pm.ResolveInfo;

public class BoardInfo {
    public ResolveInfo provider;
    public String channel;
    public String name;
    /**
     * Negative means no preview, and the cell then shows the provider icon; otherwise it is an id
     * inside the provider's own package.
     */
    public int previewResourceId;

    public BoardInfo(ResolveInfo provider, String channel, String name, int previewResourceId) {
        this.provider = provider;
        this.channel = channel;
        this.name = name;
        this.previewResourceId = previewResourceId;
    }

    /**
     * Compares channel, provider component and name; previewResourceId is ignored. Null fields on
     * either side throw.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof BoardInfo) {
            BoardInfo info = (BoardInfo) o;
            if (info.channel.equals(this.channel)
                    && componentOf(info.provider).packageName.equals(componentOf(this.provider).packageName)
                    && componentOf(info.provider).name.equals(componentOf(this.provider).name)
                    && info.name.equals(this.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the activity info first, then the service info, and otherwise returns the provider
     * info.
     */
    private static ComponentInfo componentOf(ResolveInfo r) {
        if (r.activityInfo != null) return r.activityInfo;
        if (r.serviceInfo != null) return r.serviceInfo;
        return r.providerInfo;
    }
}
