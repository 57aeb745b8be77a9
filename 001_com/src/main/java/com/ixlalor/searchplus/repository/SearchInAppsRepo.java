/*
 * Supplies a grid of search-engine apps so the typed term can be sent into one of them. The app
 * list is built once from Configuration.SEARCH_ENGINES and reused for every query. searchInternal
 * decides whether to run the base search or only point the existing result at the new term.
 * onCustomIconChanged sends the cached result to the callback again when one of those apps gets a
 * new icon. The repo registers with AppIconLoader when constructed and unregisters in purge, so
 * purge has to run once the repo is no longer used.
 */
package com.ixlalor.searchplus.repository;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.text.TextUtils;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.app.config.Configuration;
import com.ixlalor.searchplus.icon.AppIconLoader;
import com.ixlalor.searchplus.icon.request.IconRequest;
import com.ixlalor.searchplus.model.AppItem;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.util.OPSystemUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchInAppsRepo extends BaseSearchRepo<List<AppItem>> implements
    AppIconLoader.ICustomIconChangeCallback {
  /**
   * Cached engine list that stays null until the first getItemData call and is never rebuilt
   * afterwards.
   */
  private List<AppItem> mAppItems;

  public SearchInAppsRepo(Context context) {
    super(context);
    AppIconLoader.get(context).registerCustomIconChange(this);
  }

  @Override
  public int getResultType() {
    return MetaData.SearchResultType.GRID;
  }

  @Override
  public int getMinChar() {
    return 4;
  }

  @Override
  public int getRank() {
    return 0;
  }

  @Override
  public int getItemType() {
    return MetaData.SearchItem.SEARCH_ENGINE;
  }

  @Override
  public void onConfigChange() {
  }

  @Override
  public String getId() {
    return String.valueOf(14);
  }

  @Override
  public String getCategoryName() {
    return mContext.getString(R.string.opsp_search_in);
  }

  @Override
  protected void searchInternal(String term) {
    if (isEligibleToSearch()) {
      // longer queries only update the query of the existing result
      if (term.length() >= 6 &&
          getSearchResult() != null && getSearchResult().getItem() != null) {
        SearchResult<List<AppItem>> searchResult = getSearchResult();
        if (searchResult != null) {
          searchResult.setQuery(term);
        }
      } else {
        super.searchInternal(term);
      }
    } else {
      super.searchInternal(term);
    }
  }

  @Override
  public List<AppItem> getItemData(String searchKey) {
    if (mAppItems == null) {
      mAppItems = new ArrayList<>();
      for (String searchPackageName : Configuration.SEARCH_ENGINES) {
        AppItem appItem = new AppItem(searchPackageName, MetaData.SearchItem.SEARCH_ENGINE);
        String label = OPSystemUtil.getApplicationLabel(mContext, appItem.getId());
        // Only packages that return a non-empty label are listed, and their title is the label
        // with a fixed word removed and then trimmed.
        if (!TextUtils.isEmpty(label)) {
          appItem.setTitle(label.replace("Google", "").trim());
          mAppItems.add(appItem);
        }
        appItem.setLocalUrlRequest(AppIconLoader.get(mContext)
            .prepareRequest(mContext, searchPackageName, false));
      }
    }
    return mAppItems;
  }

  @Override
  public Drawable getIcon() {
    return null;
  }

  @Override
  public int getCategory() {
    return MetaData.Category.SEARCH_ENGINE;
  }

  @Override
  public IconRequest getIconRequest() {
    return null;
  }

  @Override
  public void onCustomIconChanged(String packageName, UserHandle userHandle) {
    // Acts only when a list is cached and contains an item equal to the probe item built from the
    // package. The current result is then passed to the callback again, unchanged, so the callback
    // receives it after the icon change.
    if (isEligibleToSearch() && (mAppItems != null) && mAppItems.contains(new AppItem(packageName,
        14))) {
      SearchResult<List<AppItem>> searchResult = getSearchResult();
      if (searchResult != null && mISearchResultCallback.get() != null) {
        mISearchResultCallback.get().onSearchResult(searchResult);
      }
    }
  }

  @Override
  public void purge() {
    super.purge();
    AppIconLoader.get(mContext).unregisterCustomIconChanged(this);
  }
}
