package com.heytap.browser.tools.server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerEnvDebugActivityTest {

    @Test
    public void debugScreenListsServerAddressesAndKeepsTheChosenEnvironment() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ServerEnvConfig.getInstance(app, app.getFilesDir().getPath());
        ServerEnvConfig.registerUrlMap("feed_host", "Feed list", "News");

        ServerEnvDebugActivity activity = Robolectric.buildActivity(ServerEnvDebugActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ServerEnvDebugFragment fragment = (ServerEnvDebugFragment) activity.getFragmentManager()
                .findFragmentByTag(ServerEnvDebugFragment.class.getName());
        ListPreference pref = (ListPreference) fragment.findPreference("feed_host");

        assertEquals("Feed list  (feed_host)", pref.getTitle().toString());
        fragment.onPreferenceChange(pref, String.valueOf(ServerEnvConstant.ENV_TEST));
        assertEquals(ServerEnvConstant.ENV_TEST, ServerEnvConfig.getInstance().getConfigEnv("feed_host"));
        assertEquals(ServerEnvConstant.ENV_TEST_TEXT, pref.getSummary().toString());
    }
}
