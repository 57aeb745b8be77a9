package com.ixlalor.searchplus.app.config;

import static org.junit.Assert.assertEquals;

import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.pojos.MinusOneResultWrapper;
import com.ixlalor.searchplus.pojos.SearchResultWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultRankingTest {

    @Test
    public void categoriesFollowTheConfiguredRankingAndMoveWhenItChanges() throws Exception {
        Configuration.getInstance().copy(new JSONObject("{\"ranking\":{\"weather\":1,\"contact\":2,\"file\":3}}"));
        MinusOneResultWrapper results = new MinusOneResultWrapper();
        results.add(new SearchResult("files", 11, 1, 11));
        results.add(new SearchResult("contacts", 8, 1, 8));
        results.add(new SearchResult("weather", 7, 1, 7));
        assertEquals(List.of("weather", "contacts", "files"), ids(results));

        Configuration.getInstance().copy(new JSONObject("{\"ranking\":{\"weather\":4}}"));
        results.add(new SearchResult("weather", 7, 1, 7));
        assertEquals(SearchResultWrapper.MOVED, results.getChangeType());
        assertEquals(List.of("contacts", "files", "weather"), ids(results));
    }

    @Test
    public void anItemTypeWithoutAConfiguredRankIsPlacedByItsType() throws Exception {
        Configuration.getInstance().copy(new JSONObject("{\"ranking\":{\"weather\":1,\"file\":5}}"));
        MinusOneResultWrapper results = new MinusOneResultWrapper();
        results.add(new SearchResult("files", 11, 1, 11));
        results.add(new SearchResult("apps", MetaData.SearchItem.DEVICE_APP, 1, MetaData.SearchItem.DEVICE_APP));
        results.add(new SearchResult("weather", 7, 1, 7));
        assertEquals(List.of("weather", "apps", "files"), ids(results));
    }

    private static List<String> ids(SearchResultWrapper wrapper) {
        List<String> ids = new ArrayList<>();
        for (SearchResult result : wrapper.getSearchResults()) {
            ids.add(result.getId());
        }
        return ids;
    }
}
