package net.ixlalor.launcher.model.gamespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import java.util.ArrayList;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.AppProviderHidden;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Game space's list marks its games among the drawer's apps; when game space hides its
 * games, their icons leave the home screen; the game apps may read the hidden apps, others not.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GameSpaceModelTest {

    private static final String CHESS = "com.example.chess";

    /** The game space app's list of its games (the host's part), "uid#package" each. */
    public static class GamesAppProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            ArrayList<String> games = new ArrayList<>();
            games.add(Process.myUid() + "#" + CHESS);
            result.putSerializable("GameAppList", games);
            return result;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        // Game space is installed before the launcher's process starts.
        ShadowContentResolver.registerProviderInternal(
                "com.ixlalor.gamespace.provider.GamesAppProvider", new GamesAppProvider());
        mContext = LauncherMain.newProcess();
        for (String[] app : LauncherMain.APPS) {
            LauncherMain.installApp(mContext, app[0], app[1]);
        }
        LauncherMain.installApp(mContext, CHESS, "Chess");
    }

    private static View findIcon(Launcher launcher, String label) {
        ArrayList<View> found = new ArrayList<>();
        launcher.getWorkspace().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void gameSpaceMarksItsGamesAndTakesTheirIconsOffHomeWhenItHidesThem() throws Exception {
        Launcher launcher = LauncherMain.startHome(mContext);
        shadowOf(Looper.getMainLooper()).idle();
        for (AppInfo app : launcher.getModel().getAllAppsList().data) {
            assertEquals(app.title.toString(), CHESS.equals(app.getPkgName()),
                    app.gameSpaceApp.inGameSpace);
        }
        assertNotNull(findIcon(launcher, "Chess"));

        // Game space now hides its games from the launcher.
        Settings.Secure.putInt(mContext.getContentResolver(), "game_space_absorb_app", 1);
        mContext.getContentResolver().notifyChange(
                Settings.Secure.getUriFor("game_space_absorb_app"), null);
        long end = System.currentTimeMillis() + 10000;
        while (findIcon(launcher, "Chess") != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(findIcon(launcher, "Chess"));
        assertNotNull(findIcon(launcher, "Notes"));
        assertTrue(launcher.getModel().getGameSpaceModel().shouldHideGameSpaceAppsInLauncher());
    }

    @Test
    public void aListChangeAfterGameSpaceWentAwayUnmarksItsGames() throws Exception {
        Launcher launcher = LauncherMain.startHome(mContext);
        shadowOf(Looper.getMainLooper()).idle();
        // Game space's provider is gone (no package event came), then its list change arrives.
        ShadowContentResolver.registerProviderInternal(
                "com.ixlalor.gamespace.provider.GamesAppProvider", null);
        launcher.getModel().getGameSpaceModel().onGameSpaceAppListChange();
        for (AppInfo app : launcher.getModel().getAllAppsList().data) {
            assertFalse(app.title.toString(), app.gameSpaceApp.inGameSpace);
        }
    }

    @Test
    public void onlyTheGameAppsReadTheHiddenApps() {
        AppProviderHidden provider = Robolectric.setupContentProvider(AppProviderHidden.class,
                AppProviderHidden.HIDDEN_APP_AUTHORIY);
        shadowOf(provider).setCallingPackage("net.ixlalor.launcher");
        ContentValues values = new ContentValues();
        values.put(AppProviderHidden.HiddenApp.COMPONENT_KEY, CHESS + "/" + CHESS + ".MainActivity");
        values.put(AppProviderHidden.HiddenApp.HIDDEN, 1);
        assertNotNull(provider.insert(AppProviderHidden.CONTENT_URI, values));

        shadowOf(provider).setCallingPackage("com.oplus.games");
        try (Cursor c = provider.query(AppProviderHidden.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        shadowOf(provider).setCallingPackage("com.example.other");
        assertNull(provider.query(AppProviderHidden.CONTENT_URI, null, null, null, null));
        assertFalse(provider.insert(AppProviderHidden.CONTENT_URI, values) != null);
    }
}
