package net.ixlalor.launcher.quickpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.R;
import net.ixlalor.shelf.card.Card;
import net.ixlalor.shelf.card.CardManager;
import net.ixlalor.shelf.card.Channel;
import net.ixlalor.shelf.card.ChannelManager;
import net.ixlalor.shelf.card.Image;
import net.ixlalor.shelf.card.ListViewStyle;
import net.ixlalor.shelf.card.TextContentStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Text and list cards posted through the Shelf's card platform show their text on the Shelf;
 * an app's card provider that declares no metadata is listed under its label.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShelfCardStylesTest {

    @Test
    public void textAndListCardsShowTheirTextAndARowRunsItsAction() throws Exception {
        Context context = LauncherMain.newProcess();
        shadowOf((Application) context).grantPermissions("net.ixlalor.shelf.permission.CARD");
        ComponentName notes = LauncherMain.installApp(context, "com.example.notes", "Notes");
        Launcher launcher = LauncherMain.startHome(context);
        LauncherMain.waitForShelf(launcher);
        launcher.getShelfOverlay().onScrollChange(1f, false);

        String key = context.getString(R.string.weather_assistant_shelf_api_key);
        assertTrue(ChannelManager.getInstance(context).registerChannel(key, new Channel("Notes",
                new Image(context.getResources(), R.drawable.ic_quick_page_weather),
                new ComponentName(notes.getPackageName(), "com.example.notes.NotesCardProvider"))).isSuccess());
        CardManager cards = CardManager.getInstance(context);
        assertTrue(cards.post(key, "Notes", 0, new Card.Builder(new TextContentStyle()
                .setSubtitle("Today").setContent("Buy milk")).setTitle("Notes").build()).isSuccess());
        Intent open = new Intent("com.example.notes.OPEN");
        assertTrue(cards.post(key, "Notes", 1, new Card.Builder(new ListViewStyle()
                .addItem(new ListViewStyle.Item("Call Ann", "at five", Card.Action.newBroadcast(open))))
                .setTitle("Lists").build()).isSuccess());

        View shelf = launcher.getQuickPage().getQuickPageView();
        for (String text : new String[]{"Today", "Buy milk", "Call Ann", "at five"}) {
            assertEquals(text, 1, shown(shelf, text).size());
        }
        ((View) shown(shelf, "Call Ann").get(0).getParent().getParent()).performClick();
        List<Intent> sent = shadowOf((Application) context).getBroadcastIntents();
        assertEquals("com.example.notes.OPEN", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void aCardProviderWithoutMetadataIsListedUnderItsLabel() throws Exception {
        Context context = LauncherMain.newProcess();
        ComponentName notes = LauncherMain.installApp(context, "com.example.notes", "Notes");
        ActivityInfo receiver = new ActivityInfo();
        receiver.packageName = notes.getPackageName();
        receiver.name = "com.example.notes.NotesCardProvider";
        receiver.nonLocalizedLabel = "Notes";
        receiver.applicationInfo = context.getPackageManager().getApplicationInfo(receiver.packageName, 0);
        ComponentName provider = new ComponentName(receiver.packageName, receiver.name);
        shadowOf(context.getPackageManager()).addOrUpdateReceiver(receiver);
        shadowOf(context.getPackageManager()).addIntentFilterForReceiver(provider,
                new IntentFilter("net.ixlalor.shelf.action.CARD_UPDATE"));
        LauncherMain.waitForShelf(LauncherMain.startHome(context));

        GeneralCardManager boards = GeneralCardManager.getInstance(context);
        for (int i = 0; i < 250 && boards.getBoardInfo(provider) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Notes", boards.getBoardInfo(provider).name);
    }

    @Test
    public void aCardWithShareRefreshAndTwoButtonsShowsItsText() throws Exception {
        Context context = LauncherMain.newProcess();
        shadowOf((Application) context).grantPermissions("net.ixlalor.shelf.permission.CARD");
        ComponentName notes = LauncherMain.installApp(context, "com.example.notes", "Notes");
        Launcher launcher = LauncherMain.startHome(context);
        LauncherMain.waitForShelf(launcher);
        launcher.getShelfOverlay().onScrollChange(1f, false);

        String key = context.getString(R.string.weather_assistant_shelf_api_key);
        Image icon = new Image(context.getResources(), R.drawable.ic_quick_page_weather);
        assertTrue(ChannelManager.getInstance(context).registerChannel(key, new Channel("Notes", icon,
                new ComponentName(notes.getPackageName(), "com.example.notes.NotesCardProvider"))).isSuccess());
        Card.Action open = Card.Action.newBroadcast(new Intent("com.example.notes.OPEN"));
        assertTrue(CardManager.getInstance(context).post(key, "Notes", 0, new Card.Builder(
                new TextContentStyle().setContent("Buy milk")).setTitle("Notes")
                .setShareAction("Share", new Intent(Intent.ACTION_SEND)).setRefreshable(true)
                .addActionButton(icon, "Open", open).addActionButton(icon, "Again", open).build()).isSuccess());

        assertEquals(1, shown(launcher.getQuickPage().getQuickPageView(), "Buy milk").size());
    }

    /** The Shelf's views that show the text, once the posted cards have reached it. */
    private static ArrayList<View> shown(View shelf, String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < 500 && found.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shelf.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return found;
    }
}
