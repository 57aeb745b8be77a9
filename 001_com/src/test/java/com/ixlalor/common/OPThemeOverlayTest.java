package com.ixlalor.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ixlalor.commonctrl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OPThemeOverlayTest {

    @Test
    public void hostWithoutOsThemeGetsTheCompatDefaultOverlay() {
        // A plain Activity on a host without the OS theme.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        OPThemeOverlay overlay = OPThemeOverlay.getInstance();
        overlay.applyThemeOverlays(activity);
        // With no OS theme, the global theme id falls back to the compat single-first style.
        assertEquals(R.style.SupportOverlay_Theme_Compat_Single_First, overlay.getThemeOverlay(R.id.coui_global_theme));
    }
}
