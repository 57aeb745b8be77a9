package com.heytap.iflow.video.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserFrameLayoutTest {

    @Test
    public void aChildIsMeasuredAndPlacedAtItsTarget() {
        BrowserFrameLayout layout = new BrowserFrameLayout(RuntimeEnvironment.getApplication());
        View child = new View(layout.getContext());
        BrowserFrameLayout.LayoutParams lp = new BrowserFrameLayout.LayoutParams(50, 30);
        lp.mTargetX = 10;
        layout.addView(child, lp);

        layout.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 200, 200);

        assertEquals(10, child.getLeft());
        assertEquals(50, child.getWidth());
    }
}
