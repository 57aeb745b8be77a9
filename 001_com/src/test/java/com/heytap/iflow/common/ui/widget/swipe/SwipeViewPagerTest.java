package com.heytap.iflow.common.ui.widget.swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The detail pager on the joined ViewPager: decor children and the settle duration it sets. */
@RunWith(RobolectricTestRunner.class)
public class SwipeViewPagerTest {

    @Test
    public void keepsShadowAsDecorAndSettlesPageChangeInProtectedDuration() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeViewPager pager = new SwipeViewPager(activity);
        pager.setAdapter(new SwipeViewPagerAdapter() {
            final SwipeViewPager.Page[] pages = {page(activity), page(activity), page(activity)};

            @Override
            public SwipeViewPager.Page getPageAt(int index) {
                return pages[index];
            }

            @Override
            protected int indexOf(SwipeViewPager.Page page) {
                return java.util.Arrays.asList(pages).indexOf(page);
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        // ViewPager adds its pages only once it is attached to a window.
        activity.setContentView(pager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1000, 500);

        int decors = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((ViewPager.LayoutParams) pager.getChildAt(i).getLayoutParams()).isDecor) {
                decors++;
            }
        }
        assertEquals(1, decors);

        // A one-page move without velocity takes 200 ms in androidx; the pager sets 150 ms.
        pager.setCurrentItem(1, true);
        ShadowSystemClock.advanceBy(Duration.ofMillis(120));
        pager.computeScroll();
        assertNotEquals(1000, pager.getScrollX());
        ShadowSystemClock.advanceBy(Duration.ofMillis(40));
        pager.computeScroll();
        assertEquals(1000, pager.getScrollX());
    }

    private static SwipeViewPager.Page page(Context context) {
        View view = new View(context);
        return new SwipeViewPager.Page() {
            @Override
            public View getView() {
                return view;
            }

            @Override
            public void onViewRecycled() {
            }
        };
    }
}
