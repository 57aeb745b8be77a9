package net.ixlalor.launcher.newinstall;

import static org.junit.Assert.assertEquals;

import android.os.Process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixlalor.launcher.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewInstallComparatorTest {

    /**
     * An install time of 0 or less leaves newInstallTag null, so the app counts as not newly
     * installed.
     */
    private static AppInfo app(String label, long installedAt) {
        AppInfo info = new AppInfo();
        info.title = label;
        if (installedAt > 0) {
            info.newInstallTag = new NewInstallTag("pkg." + label, Process.myUserHandle(), installedAt);
        }
        return info;
    }

    @Test
    public void newlyInstalledAppsComeFirstNewestFirstThenByLabel() {
        List<AppInfo> apps = new ArrayList<>(Arrays.asList(app("Old", 0), app("Zoo", 200),
                app("#Tag", 300), app("Bee", 300), app("Ant", 100)));
        // Tagged apps by install time, newest first (300, 300, 200, 100); ties by label; untagged
        // apps last.
        apps.sort(NewInstallComparator.getInstance().getComparatorByAppInfo());
        List<String> labels = new ArrayList<>();
        for (AppInfo a : apps) {
            labels.add(a.title.toString());
        }
        // Same install time: labels beginning with a letter before the others.
        assertEquals("[Bee, #Tag, Zoo, Ant, Old]", labels.toString());
    }
}
