package com.heytap.iflow.main.iflow.style;

import android.content.Context;

import com.heytap.iflow.common.GlobalContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StyleHelperTest {

    /** Building the styles reads each style's name from the feed's strings, through the feed's context. */
    @Test
    public void buildStylesReadsTheNamesThroughTheFeedsContext() {
        Context previous = GlobalContext.getContext();
        GlobalContext.setContext(RuntimeEnvironment.getApplication());
        try {
            new StyleHelper().buildStyles();
        } finally {
            GlobalContext.setContext(previous);
        }
    }
}
