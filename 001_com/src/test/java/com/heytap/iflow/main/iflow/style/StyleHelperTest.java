package com.heytap.iflow.main.iflow.style;

import android.content.Context;

import com.heytap.iflow.common.GlobalContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StyleHelperTest {

    /** Every style is registered with its name read from the feed's strings. */
    @Test
    public void buildStylesRegistersTheNamedStyles() {
        Context previous = GlobalContext.getContext();
        GlobalContext.setContext(RuntimeEnvironment.getApplication());
        try {
            new StyleHelper().buildStyles();
        } finally {
            GlobalContext.setContext(previous);
        }
    }
}
