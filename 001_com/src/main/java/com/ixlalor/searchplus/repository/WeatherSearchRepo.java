/*
 * Produces a single weather card when the whole query is the word "weather", a current location is
 * known and a network is available. The weather for that location is loaded by WeatherUtils and
 * kept in mWeatherItem. searchInternal serves that cached item for up to three minutes and
 * otherwise runs the base search. refreshData zeroes the cached fetch time and forces a new load,
 * and any query that fails the checks clears the search.
 */
package com.ixlalor.searchplus.repository;

import android.content.Context;
import android.location.Location;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.app.location.LocationHelper;
import com.ixlalor.searchplus.dao.DataProviderDao;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.model.WeatherItem;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.OPSystemUtil;
import com.ixlalor.searchplus.util.weather.WeatherUtils;

import java.util.concurrent.TimeUnit;

public class WeatherSearchRepo extends BaseContentSearchRepo<WeatherItem, DataProviderDao> {
	private static final String LOG_TAG = WeatherSearchRepo.class.getSimpleName();
    /**
     * Last loaded weather, shared by the cache check in searchInternal and by refreshData; a fetch
     * time of 0 marks it as stale.
     */
    private WeatherItem mWeatherItem;

    public WeatherSearchRepo(Context context, DataProviderDao dao) {
        super(context, dao);
    }

    @Override
    protected WeatherItem getItemDataInternal(int limit, String query) {
        Location location = LocationHelper.getInstance().getCurrLocation();
        if (location != null) {
            mWeatherItem = WeatherUtils.loadWeatherInfo(mContext, location);
            return mWeatherItem;
        }
        LogUtil.d("search", LOG_TAG, "location not found to fetch the weather");
        return null;
    }

    @Override
    protected boolean isEligibleToSearch() {
        // The whole query must equal "weather" ignoring case, so "weather today" does not qualify;
        // location and network are also required.
        return super.isEligibleToSearch() && "weather".equalsIgnoreCase(mQuery.toLowerCase()) &&
                LocationHelper.getInstance().getCurrLocation() != null &&
                OPSystemUtil.hasNetwork(mContext);
    }

    @Override
    public void searchInternal(String term) {
        if (isEligibleToSearch()) {
            // cached weather is reused for three minutes
            if (mWeatherItem != null && mWeatherItem.getWeatherGetTime() != 0 &&
                    (Math.abs(System.currentTimeMillis() - mWeatherItem.getWeatherGetTime()) <=
                            TimeUnit.MINUTES.toMillis(3))) {

                LogUtil.d("search", LOG_TAG, "returning cache weather");
                if (mISearchResultCallback.get() != null) {
                    SearchResult<WeatherItem> searchResult = prepareSearchResult();
                    searchResult.setItem(mWeatherItem);
                    mISearchResultCallback.get().onSearchResult(searchResult);
                }

            } else {
                super.searchInternal(term);
            }
        } else {
            clearSearch();
        }
    }

    @Override
    public void refreshData() {
        // Does nothing before the first load. Otherwise the zeroed time makes the next cache check
        // fail, and the base search runs for the current query without going through this class's
        // searchInternal checks.
        if (mWeatherItem != null) {
            mWeatherItem.setWeatherGetTime(0);
            super.searchInternal(mQuery);
        }
    }

    @Override
    public int getItemType() {
        return MetaData.SearchItem.WEATHER;
    }

    @Override
    public int getResultType() {
        return MetaData.SearchResultType.WEATHER;
    }

    @Override
    public String getPackageName() {
        return "net.ixlalor.weather";
    }

    @Override
    public String getDefaultName() {
        return mContext.getString(R.string.opsp_weather);
    }

    @Override
    public int getDefaultIcon() {
        return R.drawable.ic_default_weather_app_icon;
    }
}
