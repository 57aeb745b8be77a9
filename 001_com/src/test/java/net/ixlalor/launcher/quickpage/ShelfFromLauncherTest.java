package net.ixlalor.launcher.quickpage;

import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.WRITE_CALENDAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.touch.SwipeDownToAccessShelfTouchController;
import net.ixlalor.shelf.card.Card;
import net.ixlalor.shelf.card.CardManager;
import net.ixlalor.shelf.card.Channel;
import net.ixlalor.shelf.card.ChannelManager;
import net.ixlalor.shelf.card.Image;
import net.ixlalor.shelf.card.TextContentStyle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the system hands the running home activity reaches the Shelf: another
 * app's broadcast opens it (scrolled to a card, first after the start and also while it shows),
 * Back and Home close it, the hotseat a swipe down faded shows whole again once it hides, Back at
 * rest leaves the home screen as it is, and a permission the user allows brings back the note's
 * date picker, which a Home press closes.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShelfFromLauncherTest {

    private Context mContext;
    private ActivityController<Launcher> mHome;
    private Launcher mLauncher;

    @Before
    public void setUp() throws Exception {
        mContext = LauncherMain.newProcess();
        shadowOf((Application) mContext).grantPermissions("net.ixlalor.shelf.permission.CARD");
        mHome = Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME).setComponent(new ComponentName(mContext, Launcher.class)))
                .setup();
        mLauncher = mHome.get();
        LauncherMain.waitForModel(mLauncher);
        LauncherMain.waitForShelf(mLauncher);
    }

    /** Delivers the HOME intent last started to the running singleTask home, as the system does. */
    private void deliverHomeIntent() {
        Intent intent = shadowOf((Application) mContext).getNextStartedActivity();
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
        mHome.pause().newIntent(intent).resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void anAppsBroadcastOpensTheShelfAndItsScrollActionShowsItsCard() throws Exception {
        ComponentName provider = new ComponentName(mContext.getPackageName(),
                "net.ixlalor.launcher.DailyCardProvider");
        String key = mContext.getString(R.string.weather_assistant_shelf_api_key);
        assertTrue(ChannelManager.getInstance(mContext).registerChannel(key, new Channel("Daily",
                new Image(mContext.getResources(), R.drawable.ic_quick_page_weather), provider)).isSuccess());
        assertTrue(CardManager.getInstance(mContext).post(key, "Daily", 0, new Card.Builder(
                new TextContentStyle().setContent("Buy milk")).setTitle("Daily").build()).isSuccess());
        for (int i = 0; i < 250 && mLauncher.getQuickPage().getDataProvider()
                .getItemForComponent(-1, provider) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int card = mLauncher.getQuickPage().getDataProvider().getItemForComponent(-1, provider).getIndex();

        Intent scroll = new Intent(QuickPageBroadcastReceiver.OPEN_QUICK_PAGE_AND_SCROLL_TO_COMPONENT)
                .putExtra("package", provider.getPackageName()).putExtra("class", provider.getClassName())
                .putExtra("api_key", key).putExtra("channelToken", "Daily");

        // The first opening after the start.
        mContext.sendBroadcast(scroll);
        shadowOf(Looper.getMainLooper()).idle();
        deliverHomeIntent();
        assertTrue(mLauncher.isOnShelf());
        RecyclerView list = mLauncher.getQuickPage().getQuickPageView().findViewById(R.id.tool_view);
        assertTrue("the first opening is scrolled to the card", shown(list, card));

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("the card lies below the Shelf's first screen", shown(list, card));

        // The Shelf still shows when the scroll action comes.
        mContext.sendBroadcast(scroll);
        shadowOf(Looper.getMainLooper()).idle();
        deliverHomeIntent();
        assertTrue(mLauncher.isOnShelf());
        assertTrue("the Shelf is scrolled to the card", shown(list, card));
    }

    /** Whether the item at the position lies wholly in the list's view. */
    private static boolean shown(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder != null && holder.itemView.getTop() >= 0
                && holder.itemView.getBottom() <= list.getHeight();
    }

    @Test
    public void backHidesTheShelfAndStaysHome() {
        mLauncher.getShelfOverlay().onScrollChange(1f, false);
        assertTrue(mLauncher.isOnShelf());

        mLauncher.onBackPressed();

        assertFalse(mLauncher.isOnShelf());
        assertFalse(mLauncher.isFinishing());

        // Back on the home screen at rest has nothing to go back to.
        mLauncher.onBackPressed();
        assertFalse(mLauncher.isFinishing());
    }

    @Test
    public void theHotseatShowsAgainWhenTheShelfASwipeDownOpenedHides() {
        PreferencesHelper.setSwipeDownAccessType(mContext, PreferencesHelper.SWIPE_DOWN_ACCESS_SHELF);
        SwipeDownToAccessShelfTouchController controller =
                new SwipeDownToAccessShelfTouchController(mLauncher);
        long down = SystemClock.uptimeMillis();
        controller.onControllerInterceptTouchEvent(
                MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // A slow swipe down over half the screen, held still before the lift.
        controller.onDragStart(true);
        controller.onDrag(mLauncher.getDragLayer().getHeight() / 2f);
        controller.onDragEnd(0.16f, false);
        assertTrue(mLauncher.isOnShelf());

        mLauncher.onBackPressed();

        assertFalse(mLauncher.isOnShelf());
        assertEquals(1f, mLauncher.getHotseat().getAlpha(), 0f);
    }

    @Test
    public void homeHidesTheShelf() {
        mLauncher.getShelfOverlay().onScrollChange(1f, false);
        assertTrue(mLauncher.isOnShelf());

        mContext.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        deliverHomeIntent();

        assertFalse(mLauncher.isOnShelf());
    }

    @Test
    public void allowingTheCalendarBringsBackTheNotesDatePicker() {
        mLauncher.getShelfOverlay().onScrollChange(1f, false);
        shadowOf(Looper.getMainLooper()).idle();
        View shelf = mLauncher.getQuickPage().getQuickPageView();
        // The empty memo card opens its edit dialog; the note written there comes onto the Shelf.
        shelf.findViewById(R.id.note_container).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.note_content)).setText("Dentist");
        edit.findViewById(R.id.done_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View reminder = null;
        RecyclerView list = shelf.findViewById(R.id.tool_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View button = list.getChildAt(i).findViewById(R.id.set_reminder);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                reminder = button;
            }
        }
        assertNotNull("the written note shows its reminder button", reminder);
        reminder.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(mLauncher).getLastRequestedPermission();
        assertEquals(200, request.requestCode);

        // The user allows; the system hands the answer to the home activity.
        shadowOf((Application) mContext).grantPermissions(WRITE_CALENDAR, READ_CALENDAR);
        mLauncher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof DatePickerDialog);
        assertTrue(picker.isShowing());

        // A Home press closes the note's dialogs.
        mContext.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        deliverHomeIntent();
        assertFalse(picker.isShowing());
    }
}
