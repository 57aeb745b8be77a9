/*
 * Finds app shortcuts from two sources: links in the latest Branch local search result, and the
 * system's dynamic, manifest and pinned shortcuts read through LauncherApps. onBranchSearchResult
 * stores the Branch result and starts a search. getItemData lists the Branch links first and then
 * the system shortcuts whose label contains the term, skipping hidden apps and labels already
 * taken from Branch, and stops at maxResults. System shortcuts are cached per user and reloaded
 * only after onDeepShortcutChanged empties the cache. Icon, hidden-app and shortcut changes either
 * rerun the search or rebuild the affected items.
 */
package com.ixlalor.searchplus.repository;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.text.TextUtils;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.app.config.Configuration;
import com.ixlalor.searchplus.db.SPVirtualDB;
import com.ixlalor.searchplus.icon.AppIconLoader;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.model.ShortcutItem;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.OPSystemUtil;

import io.branch.search.BranchLocalAppResult;
import io.branch.search.BranchLocalLinkResult;
import io.branch.search.BranchLocalSearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Repo to fetch deep shortcut result which get installed with third party apps.
 */
public class ShortcutRepo extends BaseAsyncSearchRepo<List<ShortcutItem>> implements
    AppIconLoader.ICustomIconChangeCallback,
    AppIconLoader.IDeepShortcutChangeCallback
{
    private static final String LOG_TAG = ShortcutRepo.class.getSimpleName();

    /**
     * Shortcuts per user profile, filled by getItemData when the map is empty and emptied by
     * onDeepShortcutChanged so that the next search reloads them.
     */
    private Map<UserHandle, List<ShortcutInfo>> mShortcutInfos = new ConcurrentHashMap<>();
    /**
     * Latest Branch local result, replaced on each onBranchSearchResult call; its links are listed
     * before any system shortcut.
     */
    private BranchLocalSearchResult mBranchLocalSearchResult;
    /**
     * Result cap, set only in onConfigChange, so it is 0 until that method is called. Because the
     * cap is checked after each add, a search in that state returns at most one item.
     */
    private int maxResults;

    public ShortcutRepo(Context context) {
        super(context);
        SPVirtualDB.get(context).addDataSetChangeListener(this);
        AppIconLoader.get(context).registerCustomIconChange(this);
        AppIconLoader.get(context).registerDeepShortcutChange(this);
    }

    @Override
    public int getResultType() {
        return MetaData.SearchResultType.GRID;
    }

    @Override
    public int getMinChar() {
        return 1;
    }

    @Override
    public int getRank() {
        return 4;
    }

    @Override
    public int getItemType() {
        return MetaData.SearchItem.SHORTCUT;
    }

    @Override
    public void onConfigChange() {
        maxResults = Configuration.getInstance().getMaxShortcutResults();
    }

    @Override
    public String getId() {
        return String.valueOf(4);
    }

    @Override
    public String getCategoryName() {
        return mContext.getString(R.string.opsp_shortcuts);
    }

    @Override
    public List<ShortcutItem> getItemData(String searchKey) {
        final List<ShortcutItem> shortcutItems = new ArrayList<>();
        final List<CharSequence> branchLabel = new ArrayList<>();
        final AppIconLoader appIconLoader = AppIconLoader.get(mContext);
        final SPVirtualDB virtualDb = SPVirtualDB.get(mContext);

        // Branch links are added without being compared to searchKey, and only hidden packages are
        // dropped. Each link name is recorded in branchLabel so that a system shortcut with the
        // same label is skipped below.
        if (mBranchLocalSearchResult != null && mBranchLocalSearchResult.getResults() != null) {
            for (BranchLocalAppResult localAppResult : mBranchLocalSearchResult.getResults()) {
                if (virtualDb.isHidden(localAppResult.getPackageName())) continue;

                List<BranchLocalLinkResult> _linkResults = localAppResult.getLinks();
                if (_linkResults != null) {
                    for (BranchLocalLinkResult linkResult : _linkResults) {
                        ShortcutItem item = new ShortcutItem(localAppResult.getPackageName(), null);
                        item.setTitle(linkResult.getName());
                        item.setDescription(linkResult.getDescription());
                        item.setBranchLocalLinkResult(linkResult);
                        item.setIconType(appIconLoader.getIconPack(localAppResult.getPackageName()));
                        item.setAppTimeStamp(appIconLoader.getAppIconTimeStamp(localAppResult.getPackageName()));
                        shortcutItems.add(item);
                        branchLabel.add(linkResult.getName());
                        // With maxResults 5, adding the fifth link returns at once, and the system
                        // shortcuts are not read at all.
                        if (shortcutItems.size() >= maxResults) {
                            return shortcutItems;
                        }
                    }
                }
            }
        }

        // Shortcuts are loaded for each user handle only when the cache is empty. Any exception is
        // printed, and the search goes on with whatever users were stored before the exception.
        if (mShortcutInfos.isEmpty()) {
            try {
                LauncherApps launcherApps = (LauncherApps) mContext.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                if (launcherApps != null) {
                    LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery();
                    query.setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC
                        | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST
                        | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
                    for (UserHandle userHandle : SPVirtualDB.get(mContext).getUserHandlers()) {
                        mShortcutInfos.put(userHandle, launcherApps.getShortcuts(query, userHandle));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Matching is a case-insensitive substring test on the long label, or on the short label
        // when the long one is empty. For example, searchKey "Map" matches the label "Open maps".
        for (List<ShortcutInfo> shortcutInfoList : mShortcutInfos.values()) {
            for (ShortcutInfo shortcutInfo : shortcutInfoList) {
                CharSequence label;
                if (TextUtils.isEmpty(shortcutInfo.getLongLabel())) {
                    label = shortcutInfo.getShortLabel();
                } else {
                    label = shortcutInfo.getLongLabel();
                }
                if (label != null && label.toString().toLowerCase().contains(searchKey.toLowerCase())) {
                    // Hidden state is checked per package together with the user profile's serial
                    // number, and labels already listed from Branch are skipped.
                    if (!virtualDb.isHidden(shortcutInfo.getPackage(),
                        OPSystemUtil.UserProfile.getSerialNumber(mContext, shortcutInfo.getUserHandle())) &&
                        !branchLabel.contains(label)) {
                        ShortcutItem item = new ShortcutItem(shortcutInfo.getPackage(), shortcutInfo);
                        // A null Branch link marks a system shortcut. Items from Branch carry the
                        // link and a null ShortcutInfo instead.
                        item.setBranchLocalLinkResult(null);
                        item.setTitle(label.toString());
                        item.setIconType(appIconLoader.getIconPack(shortcutInfo.getPackage()));
                        item.setAppTimeStamp(appIconLoader.getAppIconTimeStamp(shortcutInfo.getPackage()));
                        shortcutItems.add(item);
                        if (shortcutItems.size() >= maxResults) {
                            return shortcutItems;
                        }
                    }
                } else {
					// This branch runs when the label is null and also when a label exists but
					// does not contain searchKey.
					LogUtil.e("search", LOG_TAG, "Label not found for " + shortcutInfo.getPackage() + " user: " + shortcutInfo.getUserHandle());
                }
            }
        }
        return shortcutItems;
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public int getCategory() {
        return MetaData.Category.APPS;
    }

    /**
     * The result is stored before searchInternal runs so that the following getItemData sees its
     * links.
     */
    public void onBranchSearchResult(String query, BranchLocalSearchResult localSearchResult) {
        mBranchLocalSearchResult = localSearchResult;
        searchInternal(query);
    }

    @Override
    public void onDeepShortcutChanged() {
        LogUtil.d("icons", LOG_TAG, "onDeepShortcutChanged");
        // Clearing the cache makes getItemData reload every user's shortcuts. The search is rerun
        // only if a result with items exists and a callback is still attached.
        mShortcutInfos.clear();
        SearchResult<List<ShortcutItem>> searchResult = getSearchResult();
        if (isEligibleToSearch() && searchResult != null && searchResult.getItem() != null &&
            mISearchResultCallback.get() != null) {
            searchInternal(mQuery);
        }
    }

    @Override
    public void onCustomIconChanged(String packageName, UserHandle userHandle) {
        LogUtil.d("icons", LOG_TAG, "onCustomIconChanged for : " + packageName);
        if (isEligibleToSearch()) {
			//happens when the search is complete or has ended due to some error
            if (mObserver.isCompleted() || mObserver.isDisposed()) {
                SearchResult<List<ShortcutItem>> searchResult = getSearchResult();
                if (searchResult != null && searchResult.getItem() != null &&
						mISearchResultCallback.get() != null) {
                    boolean isUpdateSearchResult = false;
                    AppIconLoader appIconLoader = AppIconLoader.get(mContext);
                    List<ShortcutItem> newShortcutItems = new ArrayList<>();
                    for (ShortcutItem item : searchResult.getItem()) {
                        if (packageName.equals(item.getId())) {
                            LogUtil.d("icons", LOG_TAG, "previous timestamp : " +
									item.getAppTimeStamp());
                            ShortcutItem newShortcutItem = new ShortcutItem(item.getId(),
                                item.getShortcutInfo());
                            newShortcutItem.setTitle(item.getTitle());
                            newShortcutItem.setIconType(appIconLoader.getIconPack(packageName));
                            newShortcutItem.setBranchLocalLinkResult(item.getBranchLocalLinkResult());
                            // The copy keeps the title, ShortcutInfo and Branch link, and takes
                            // the current icon timestamp for the package.
                            newShortcutItem.setAppTimeStamp(appIconLoader
                                .getAppIconTimeStamp(packageName));
                            isUpdateSearchResult = true;
                            LogUtil.d("icons", LOG_TAG, "post timestamp  : " +
                                newShortcutItem.getAppTimeStamp());
                            newShortcutItems.add(newShortcutItem);
                        } else {
                            newShortcutItems.add(item);
                        }
                        searchResult.setItem(newShortcutItems);
                    }
                    if (isUpdateSearchResult && mISearchResultCallback.get() != null) {
                        mISearchResultCallback.get().onSearchResult(searchResult);
                    }
                }
            } else {
                //retrigger the search
                LogUtil.d("icons", LOG_TAG, "onCustomIconChanged cancelling search and restarting");
                searchInternal(mQuery);
            }
        }
    }

    @Override
    public void onDataSetChange(int dataType) {
		LogUtil.d ("hidden_apps", "DataSetChange for = " + getCategoryName());
        if (isEligibleToSearch()) {
            searchInternal(mQuery);
        }
    }

    @Override
    public void purge() {
        // Both AppIconLoader callbacks are dropped after the base cleanup.
        super.purge();
        AppIconLoader.get(mContext).unregisterCustomIconChanged(this);
        AppIconLoader.get(mContext).unRegisterDeepShortcutChange(this);
    }
}
