package com.ixlalor.searchplus.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ixlalor.searchplus.model.AppItem;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRepoTest {

    @Test
    public void appsMatchTheirLabelWithoutTheWordGoogleUpToFiveResults() {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.google.android.apps.maps", "Google Maps");
        install(app, "com.example.camera", "Camera");
        // Seven matching apps, so the five-result limit shows.
        for (int i = 1; i <= 7; i++) {
            install(app, "com.example.tool" + i, "Tool " + i);
        }
        AppRepo repo = new AppRepo(app);

        // "Google Maps" is shown as "Maps", and matching ignores case.
        assertEquals(Set.of("Maps"), titles(repo.getItemData("MAPS")));
        assertEquals(Set.of("Camera"), titles(repo.getItemData("cam")));
        // With "Google" taken out of every label, that word alone matches nothing, and the result
        // is null, not an empty list.
        assertNull(repo.getItemData("google"));
        assertEquals(5, repo.getItemData("tool").size());
    }

    private static Set<String> titles(List<AppItem> items) {
        Set<String> titles = new TreeSet<>();
        for (AppItem item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /** Installs an app with one launcher activity, as the package installer would. */
    public static void install(Application app, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // Marked installed and enabled so the package manager lists the app.
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        info.applicationInfo.enabled = true;
        ActivityInfo main = new ActivityInfo();
        main.packageName = packageName;
        main.name = packageName + ".Main";
        // The activity shares the app's ApplicationInfo and has no label of its own, so it shows
        // the app's label.
        main.applicationInfo = info.applicationInfo;
        main.exported = true;
        main.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(main);
        // MAIN with LAUNCHER on the activity's component lets a launcher query find it. The
        // component name must match main.name.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(packageName, main.name), filter);
    }
}
