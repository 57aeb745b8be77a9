package net.ixlalor.launcher.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import net.ixlalor.launcher.LauncherMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Another app asks the launcher which features it supports. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FeatureProviderTest {

    /**
     * The authority is the provider's class name.
     */
    private static final Uri URI = Uri.parse("content://net.ixlalor.launcher.config.FeatureProvider");

    @Before
    public void setUp() throws Exception {
        LauncherMain.newProcess();
    }

    /**
     * The content extra is put only when given, so null tests a call without it.
     */
    private Bundle check(String arg, String content) {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Bundle extras = new Bundle();
        if (content != null) {
            extras.putString("minus_one_page_content", content);
        }
        return cr.call(URI, "checkFeature", arg, extras);
    }

    @Test
    public void checkFeatureAnswersFromTheSku() {
        // assistant_gesture needs no content extra, and code 0 comes with an answer.
        Bundle gesture = check("assistant_gesture", null);
        assertEquals(0, gesture.getInt("result_code"));
        assertTrue(gesture.getBoolean("is_supported"));

        // The global SKU shows the shelf and Discover together on the -1 page.
        assertTrue(check("minus_one_page", "mixed_content").getBoolean("is_supported"));
        assertFalse(check("minus_one_page", "news_only").getBoolean("is_supported"));

        // As asserted here: 2 without the content extra, 3 for an unknown content value, and 1
        // with no is_supported key for an unknown feature.
        assertEquals(2, check("minus_one_page", null).getInt("result_code"));
        assertEquals(3, check("minus_one_page", "other").getInt("result_code"));
        Bundle unknown = check("other", null);
        assertEquals(1, unknown.getInt("result_code"));
        assertFalse(unknown.containsKey("is_supported"));
    }
}
