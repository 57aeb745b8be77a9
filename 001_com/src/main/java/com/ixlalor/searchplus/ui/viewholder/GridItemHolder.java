/*
 * Shows one grid cell for an app or shortcut search result and launches it when tapped. bind
 * stores the whole search result and tags the cell view with its item. onClick reads that tag, so
 * it always acts on the item most recently bound, and it takes the query for search-engine
 * launches from the stored result. App icons come from AppIconLoader. Shortcuts without a Branch
 * link load through Glide, while those with one show the link image, a parent-app badge and an
 * impression report. A successful device-app launch fires OPEN_APP, and a failed app launch shows
 * a toast.
 */
package com.ixlalor.searchplus.ui.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.EventBus;
import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.icon.AppIconLoader;
import com.ixlalor.searchplus.model.AppItem;
import com.ixlalor.searchplus.model.ListItem;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.model.ShortcutItem;
import com.ixlalor.searchplus.ui.widget.CircularImageView;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.OPSystemUtil;
import com.ixlalor.searchplus.util.ToastUtil;

import io.branch.search.BranchLocalLinkResult;
import io.branch.search.BranchSearch;
import io.branch.search.ui.Image;

import java.util.List;

public class GridItemHolder extends ListItemHolder implements View.OnClickListener {
    private static final String LOG_TAG = GridItemHolder.class.getSimpleName();
    private ImageView ivLogo;
    private CircularImageView ivBranchLogo;
    private CircularImageView ivBadge;
    private TextView tvName;
    /**
     * Replaced on every bind; onClick reads its query for search-engine items.
     */
    private SearchResult<List<ListItem>> mSearchResult;

    public GridItemHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.app_item_cell);
        ivLogo = itemView.findViewById(R.id.ivLogo);
        ivBranchLogo = itemView.findViewById(R.id.ivBranchLogo);
        ivBadge = itemView.findViewById(R.id.ivBadge);
        tvName = itemView.findViewById(R.id.tvName);
        // The target is read from the view tag at click time rather than captured here, so a
        // recycled holder opens its current item.
        itemView.setOnClickListener(this);
    }

    @Override
    protected void bind(final SearchResult<List<ListItem>> searchResult, final ListItem listItem) {
        this.mSearchResult = searchResult;
        itemView.setTag(listItem);
        // All three images are reset on each bind because the holder is recycled. An item that is
        // neither an AppItem nor a ShortcutItem ends with only its title, and ivLogo stays
        // INVISIBLE, keeping its layout space.
        ivBadge.setVisibility(View.GONE);
        ivBranchLogo.setVisibility(View.GONE);
        ivLogo.setVisibility(View.INVISIBLE);
        final Context context = itemView.getContext();

        if (listItem instanceof AppItem) {
            ivLogo.setVisibility(View.VISIBLE);
            AppIconLoader.get(context).loadIcon(context, ivLogo, ((AppItem) listItem).getLocalUrlRequest());
        } else if (listItem instanceof ShortcutItem) {
            ShortcutItem shortcutItem = (ShortcutItem) listItem;
            if (shortcutItem.getBranchLocalLinkResult() == null) {
                ivLogo.setVisibility(View.VISIBLE);
                // ivLogo is cleared through the Branch image helper before Glide loads the item
                // itself as the model, with a transparent placeholder during the load.
                Image.Companion.cleanImage(ivLogo, true);
                Glide.with(context)
                        .load(listItem)
                        .placeholder(android.R.color.transparent)
                        .into(ivLogo);
            } else {
                ivBranchLogo.setVisibility(View.VISIBLE);
                ivBadge.setVisibility(View.VISIBLE);
                // This is read before the new title is set below, so it still holds the previous
                // item's title. A matching title keeps the existing Branch image instead of
                // clearing it.
                final String curName = tvName.getText().toString();

                // Clear the previous image when the view is rebound to a different link
                if (!curName.equals(listItem.getTitle()))
                    Image.Companion.cleanImage(ivBranchLogo, true);

                BranchLocalLinkResult linkResult = shortcutItem.getBranchLocalLinkResult();
                linkResult.getParentAppResult().loadIconDrawable(ivBadge);
                linkResult.loadImageDrawable(ivBranchLogo);
                // An impression is reported on every bind of a linked shortcut, including rebinds
                // of the same link.
                BranchSearch.getInstance().trackImpressions(itemView, linkResult);
            }
        }
        // The title is set last so the comparison above sees the old text.
        tvName.setText(listItem.getTitle());
    }

    @Override
    public void onClick(View v) {
        final Context context = v.getContext();
        final Object object = v.getTag();
        // This stays false unless a launch helper returns true. Unknown search engines and app
        // items with an empty id fall through to the failure toast.
        boolean status = false;
        if (object instanceof AppItem) {
            final AppItem deepSearchItem = ((AppItem) object);
            // 14: search engine item
            if (deepSearchItem.getItemType() == MetaData.SearchItem.SEARCH_ENGINE) {
                String packageName = deepSearchItem.getId();
                switch (packageName) {
                    case "com.android.chrome":
                        status = OPSystemUtil.launchChrome(v.getContext(), mSearchResult.getQuery());
                        break;
                    case "com.google.android.apps.maps":
                        status = OPSystemUtil.launchActionIntent(v.getContext(), deepSearchItem.getId(),
                                String.format("geo:%f,%f?q=%s", 0f, 0f, mSearchResult.getQuery()));
                        break;
                    case "com.android.vending":
                        status = OPSystemUtil.launchActionIntent(v.getContext(), "",
                                String.format("market://search?q=%s&c=apps", mSearchResult.getQuery()));
                        break;
                    default:
                        LogUtil.w(LOG_TAG, "unknown search engine " + deepSearchItem.getId());
                }
            } else {
                String packageName = deepSearchItem.getId();
                if (!TextUtils.isEmpty(packageName)) {
                    status = OPSystemUtil.launchIntentForPackage(context, packageName);
                }
            }

            // OPEN_APP fires only for DEVICE_APP items that launched, so search-engine launches
            // never raise it.
            if (status) {
                if (deepSearchItem.getItemType() == MetaData.SearchItem.DEVICE_APP) {
                    EventBus.getInstance().triggerEvent(EventBus.EventType.OPEN_APP, deepSearchItem);
                }
            } else {
                ToastUtil.makeText(context, R.string.could_not_able_to_start_application, Toast.LENGTH_SHORT);
            }
        } else if (object instanceof ShortcutItem) {
            ShortcutItem shortcutItem = (ShortcutItem) object;
            // The event fires before the launch and whatever its result, and shortcuts show no
            // failure toast.
            EventBus.getInstance().triggerEvent(EventBus.EventType.OPEN_SHORTCUT, shortcutItem);
            if (shortcutItem.getBranchLocalLinkResult() == null) {
                OPSystemUtil.launchShortCut(context, shortcutItem.getShortcutInfo());
            } else {
                shortcutItem.getBranchLocalLinkResult().open(context);
            }
        }
    }
}
