package net.ixlalor.launcher.pageindicators;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dots under the app tags follow the pages of the tag strip as it scrolls. */
@RunWith(RobolectricTestRunner.class)
public class AppTagPageIndicatorDotsTest {

    @Test
    public void dotsShowForMorePagesAndSnapToThePageScrolledTo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppTagPageIndicatorDots dots = new AppTagPageIndicatorDots(activity);

        dots.setMarkersCount(1);
        assertEquals(View.GONE, dots.getVisibility());
        dots.setMarkersCount(3);
        assertEquals(View.VISIBLE, dots.getVisibility());

        // 3 pages over 800 px: a page every 400 px; landing on one makes it active.
        dots.setScroll(800, 800);
        settle();
        assertEquals(2, dots.mActivePage);
        // More than a tenth of a page back from page 2 moves the dot half way, not a page.
        dots.setScroll(700, 800);
        settle();
        assertEquals(2, dots.mActivePage);
        dots.setScroll(400, 800);
        settle();
        assertEquals(1, dots.mActivePage);
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
