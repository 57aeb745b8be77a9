package com.ixlalor.searchplus.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixlalor.searchplus.model.AutoCompleteItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoCompleteDaoTest {

    @Test
    public void recentQueriesComeBackNewestFirstOnceEachAndClear() {
        Context context = RuntimeEnvironment.getApplication();
        AutoCompleteDao dao = new AutoCompleteDao();
        dao.insertOrUpdate(context, "weather");
        dao.insertOrUpdate(context, "maps");
        // Entering a query again moves it up to newest instead of adding a second row.
        dao.insertOrUpdate(context, "weather");

        List<String> queries = new ArrayList<>();
        for (AutoCompleteItem item : dao.getAutoRecent(context)) {
            assertEquals(AutoCompleteItem.RECENT_QUERY, item.getAutoCompleteType());
            queries.add(item.getDescription());
        }
        assertEquals(List.of("weather", "maps"), queries);

        dao.deleteAll(context);
        // After clearing, an empty list comes back, not null.
        assertTrue(dao.getAutoRecent(context).isEmpty());
    }
}
