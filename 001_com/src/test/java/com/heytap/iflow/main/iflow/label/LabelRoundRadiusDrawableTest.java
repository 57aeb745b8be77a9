package com.heytap.iflow.main.iflow.label;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LabelRoundRadiusDrawableTest {

    @Test
    public void aNewDrawableReportsItsSize() {
        assertEquals(0, new LabelRoundRadiusDrawable().getIntrinsicWidth());
    }
}
