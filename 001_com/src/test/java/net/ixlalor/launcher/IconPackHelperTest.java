package net.ixlalor.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IconPackHelperTest {

    /**
     * Makes the package look like an icon pack: an activity answering org.adw.launcher.THEMES in
     * the default category, with the activity added before the filter that attaches to it.
     */
    private static void installIconPack(Application app, String packageName) {
        ComponentName cn = new ComponentName(packageName, packageName + ".IconPackActivity");
        IntentFilter filter = new IntentFilter("org.adw.launcher.THEMES");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
    }

    @Test
    public void installedIconPacksAreListedWithTheDefaultCandidateFirst() {
        Application app = RuntimeEnvironment.getApplication();
        installIconPack(app, "com.example.iconpack");
        // Installed second but expected first, being the default candidate.
        installIconPack(app, "com.ixlalor.iconpack.oneplus");

        // Row 1 of the result holds the package names in display order.
        CharSequence[][] list = IconPackHelper.getIconPackList(app);

        assertArrayEquals(new CharSequence[] {"com.ixlalor.iconpack.oneplus", "com.example.iconpack"},
                list[1]);
        assertTrue(IconPackHelper.isExistIconpack(app, "com.example.iconpack"));
        assertFalse(IconPackHelper.isExistIconpack(app, "com.example.notapack"));
    }

    @Test
    public void withoutADefaultCandidateTheSystemIconsComeFirst() {
        Application app = RuntimeEnvironment.getApplication();
        installIconPack(app, "com.example.iconpack");

        // With no default candidate installed, the "none" entry leads the list instead.
        assertArrayEquals(new CharSequence[] {"none", "com.example.iconpack"},
                IconPackHelper.getIconPackList(app)[1]);
        // Without ignoreEmptyEntry only: the edit dialog lists installed packs alone.
        assertArrayEquals(new CharSequence[] {"com.example.iconpack"},
                IconPackHelper.getIconPackList(app, true)[1]);
    }
}
