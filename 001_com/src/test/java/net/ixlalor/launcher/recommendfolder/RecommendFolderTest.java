package net.ixlalor.launcher.recommendfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherDialogFragment;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.LauncherSettings.Favorites;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.ShortcutAndWidgetContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The recommended folder on the home screen, its consent and its suggested apps. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RecommendFolderTest {

    private static RecommendFolderIcon findIcon(Launcher launcher) {
        ShortcutAndWidgetContainer c = launcher.getWorkspace().getScreenWithId(0).getShortcutsAndWidgets();
        for (int i = 0; i < c.getChildCount(); i++) {
            if (c.getChildAt(i) instanceof RecommendFolderIcon) {
                return (RecommendFolderIcon) c.getChildAt(i);
            }
        }
        return null;
    }

    private static List<String> labels(List<View> views) {
        List<String> labels = new ArrayList<>();
        for (View v : views) {
            labels.add(((TextView) v).getText().toString());
        }
        return labels;
    }

    private static AlertDialog dialog(Launcher launcher, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((LauncherDialogFragment) launcher.getSupportFragmentManager()
                .findFragmentByTag(tag)).getDialog();
    }

    /** The launcher showing a recommended folder that holds Notes. */
    private static Launcher startWithRecommendFolder(Context context) throws Exception {
        for (String[] app : LauncherMain.APPS) {
            LauncherMain.installApp(context, app[0], app[1]);
        }
        Launcher launcher = LauncherMain.startHome(context);
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(Favorites.ITEM_TYPE, RecommendFolderInfo.ITEM_TYPE_RECOMMEND_FOLDER);
        values.put(Favorites.CONTAINER, Favorites.CONTAINER_DESKTOP);
        values.put(Favorites.SCREEN, 0);
        values.put(Favorites.CELLX, 3);
        values.put(Favorites.CELLY, 3);
        values.put(Favorites.TITLE, "Recommended");
        int folderId = Integer.parseInt(resolver.insert(Favorites.CONTENT_URI, values).getLastPathSegment());
        ContentValues move = new ContentValues();
        move.put(Favorites.CONTAINER, folderId);
        resolver.update(Favorites.CONTENT_URI, move, Favorites.INTENT + " LIKE ?",
                new String[]{"%component=com.example.notes/%"});

        launcher.getModel().forceReload();
        LauncherMain.waitForModel(launcher);
        return launcher;
    }

    private static void offerGame(RecommendManager manager) {
        manager.mRecommendCallback.onImageLoadingComplete("com.example.game", "Game",
                "impression://game", "download://game", "image://game", null,
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), true);
        manager.mRecommendCallback.onAddPendingRecommendAppsIfNecessary(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void recommendedFolderShowsItsAppsAndAfterConsentItsSuggestions() throws Exception {
        Context context = LauncherMain.newProcess();
        Launcher launcher = startWithRecommendFolder(context);
        RecommendFolderIcon icon = findIcon(launcher);
        assertEquals("Recommended", icon.mFolderName.getText().toString());
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecommendFolder folder = (RecommendFolder) launcher.getFoldersView().getCurrentFolder();
        assertEquals("[Notes]", labels(folder.getItemsInReadingOrder()).toString());

        // The first open asks for consent to the suggestions.
        shadowOf(launcher.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        dialog(launcher, LauncherDialogFragment.DIALOG_WELCOME_RECOMMEND_APP)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferencesHelper.isRecommendFolderEnabled(context));

        // The market's loader hands on a suggestion: it shows below the folder's apps.
        RecommendManager manager = LauncherAppState.getInstance(context).getRecommendManager();
        offerGame(manager);
        assertEquals("[Game]", labels(folder.getRecommendItemsInReadingOrder()).toString());

        // Over mobile data, a tap on it asks before downloading.
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities cellular = ShadowNetworkCapabilities.newInstance();
        shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), cellular);
        folder.getRecommendItemsInReadingOrder().get(0).performClick();
        assertTrue(dialog(launcher, LauncherDialogFragment.DIALOG_DOWNLOAD_RECOMMEND_APP).isShowing());
    }

    /**
     * A suggestion is shown once however often it is offered, stays when the home screen is bound
     * again, and goes when the user turns suggestions off.
     */
    @Test
    public void suggestionsAreShownOnceKeptOnRebindAndTakenAwayWhenTurnedOff() throws Exception {
        Context context = LauncherMain.newProcess();
        PreferencesHelper.setRecommendFolderEnabled(context, true);
        Launcher launcher = startWithRecommendFolder(context);
        RecommendManager manager = LauncherAppState.getInstance(context).getRecommendManager();
        offerGame(manager);
        offerGame(manager);
        assertEquals("[Game]", labels(manager.getFolder().getRecommendItemsInReadingOrder()).toString());

        RecommendFolder before = manager.getFolder();
        launcher.getModel().forceReload();
        LauncherMain.waitForModel(launcher);
        assertTrue(before != manager.getFolder());
        assertEquals("[Game]", labels(manager.getFolder().getRecommendItemsInReadingOrder()).toString());

        PreferencesHelper.setRecommendFolderEnabled(context, false);
        manager.onPreferencesChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(manager.getFolder().getRecommendItemsInReadingOrder().isEmpty());
    }
}
