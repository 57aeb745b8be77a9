/*
 * Shared base for app-category repositories. It fixes their category, rank, id, label and icon,
 * and adds keyword and renamed-label lookups. onConfigChange copies the maximum app count and the
 * keyword mappers from Configuration. getSearchByKeywordsList then turns a query into package
 * names, resolving dialer and message entries through the default packages held in SPVirtualDB.
 * onBranchSearchResult stores the package list it is given and restarts the search for the query.
 */
package com.ixlalor.searchplus.repository;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.app.config.Configuration;
import com.ixlalor.searchplus.db.SPVirtualDB;
import com.ixlalor.searchplus.model.AppMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseAppRepo<T> extends BaseSearchRepo<T> {
    private static final String LOG_TAG = BaseAppRepo.class.getSimpleName();
    /**
     * Replaced wholesale by onBranchSearchResult.
     */
    protected List<String> mBranchAppPackages = new ArrayList();
    /**
     * Null until onConfigChange receives keywords; while null, keyword lookup returns null.
     */
    private List<AppMapper> mKeywordMapper;
    /**
     * Zero until onConfigChange runs.
     */
    protected int maxResults;
    protected List<String> foundPackages = new ArrayList<>();

    public int getCategory() {
        return MetaData.Category.APPS;
    }

    public int getItemType() {
        return MetaData.SearchItem.DEVICE_APP;
    }

    public int getMinChar() {
        return 1;
    }

    public int getRank() {
        return 3;
    }

    public int getResultType() {
        return MetaData.SearchResultType.GRID;
    }

    public BaseAppRepo(Context context) {
        super(context);
    }

    public String getId() {
        return String.valueOf(3);
    }

    public String getCategoryName() {
        return this.mContext.getString(R.string.opsp_apps);
    }

    public Drawable getIcon() {
        return this.mContext.getDrawable(R.drawable.ic_opsp_search);
    }

    public void onBranchSearchResult(List<String> list, String query) {
        this.mBranchAppPackages = list;
        searchInternal(query);
    }

    /**
     * A mapper matches when its keywords contain the lowercased query exactly, or when the
     * lowercased query contains any of its phrases as stored. Dialer and message entries add two
     * packages each; all other entries add one. Duplicates across mappers are kept. Example: query
     * "Call Mom" against a mapper with the phrase "call" matches through the phrase test. Returns
     * an empty list, not null, when mappers exist but none match.
     */
    protected final List<String> getSearchByKeywordsList(String query) {
        if (this.mKeywordMapper == null) {
            return null;
        }
        ArrayList packages = new ArrayList();
        for (AppMapper appMapper : this.mKeywordMapper) {
            boolean matched = false;
            if (appMapper.getKeywords().contains(query.toLowerCase())) {
                matched = true;
            } else {
                Iterator<String> phraseIterator = appMapper.getPhrases().iterator();
                while (true) {
                    if (!phraseIterator.hasNext()) {
                        break;
                    } else if (query.toLowerCase().contains(phraseIterator.next())) {
                        matched = true;
                        break;
                    }
                }
            }
            if (matched) {
                SPVirtualDB virtualDb = SPVirtualDB.get(this.mContext);
                // The dialer entry uses a fixed in-house package as its primary, not the mapper's
                // own package name.
                if ("Dialer".equalsIgnoreCase(appMapper.getApplication())) {
                    sortAndAddPackage(packages, virtualDb.getDefaultPhonePackage(), MetaData.InHouseAppPackageName.DIALER_APP, appMapper.getAltPackage());
                } else if ("Message".equalsIgnoreCase(appMapper.getApplication())) {
                    sortAndAddPackage(packages, virtualDb.getDefaultSmsPackage(), appMapper.getPackageName(), appMapper.getAltPackage());
                } else {
                    packages.add(appMapper.getPackageName());
                }
            }
        }
        return packages;
    }

    /**
     * Compares the lowercased query against each stored label and returns the keys of the entries
     * that match. Returns an empty list when no labels are stored.
     */
    protected final List<String> getRenamedAppList(String query) {
        ArrayList packages = new ArrayList();
        Map<String, String> appLabels = SPVirtualDB.get(this.mContext).getAppLabels();
        if (appLabels != null) {
            for (Map.Entry<String, String> entry : appLabels.entrySet()) {
                if (entry.getValue().toLowerCase().contains(query.toLowerCase())) {
                    packages.add(entry.getKey());
                }
            }
        }
        return packages;
    }

    // Puts the alternative package first when it is the default one
    protected void sortAndAddPackage(List<String> list, String defaultPackage, String primaryPackage, String altPackage) {
        // Example: default "b", primary "a", alt "b" gives [b, a]; default "c" gives [a, b]. The
        // comparison ignores case.
        if (defaultPackage.equalsIgnoreCase(altPackage)) {
            list.add(altPackage);
            list.add(primaryPackage);
            return;
        }
        list.add(primaryPackage);
        list.add(altPackage);
    }

    /**
     * Null keywords clear an existing mapper list but leave it non-null, so keyword lookup then
     * returns an empty list instead of null.
     */
    public void onConfigChange() {
        Configuration instance = Configuration.getInstance();
        this.maxResults = instance.getMaxApps();
        List<AppMapper> keywords = instance.getKeywords();
        if (keywords != null) {
            if (this.mKeywordMapper == null) {
                this.mKeywordMapper = new ArrayList();
            } else {
                this.mKeywordMapper.clear();
            }
            // Replaces the current list contents, so calling this twice with keywords keeps one
            // copy of each mapper.
            this.mKeywordMapper.addAll(keywords);
            return;
        }
        if (this.mKeywordMapper != null) {
            this.mKeywordMapper.clear();
        }
    }
}
