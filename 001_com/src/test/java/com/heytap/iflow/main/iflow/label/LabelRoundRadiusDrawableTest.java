package com.heytap.iflow.main.iflow.label;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LabelRoundRadiusDrawableTest {

    @Test
    public void aViewWithTheLabelAsBackgroundIsMeasuredAndDrawn() {
        View label = new View(RuntimeEnvironment.getApplication());
        label.setBackground(new LabelRoundRadiusDrawable());
        label.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        label.layout(0, 0, 40, 20);
        label.draw(new Canvas(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)));
        assertEquals(40, label.getBackground().getBounds().width());
    }
}
