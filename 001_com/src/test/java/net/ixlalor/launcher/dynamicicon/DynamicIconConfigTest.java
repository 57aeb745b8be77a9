package net.ixlalor.launcher.dynamicicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.InputStream;

import net.ixlalor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamicIconConfigTest {

    /** Read as DynamicIconConfigCache reads it: one read into a large zero-filled buffer. */
    private static byte[] readRaw(int id) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 409600 is 400 × 1024 bytes. The raw file must fit in it, and the parser has to accept
        // the zero bytes after the content.
        byte[] data = new byte[409600];
        try (InputStream in = context.getResources().openRawResource(id)) {
            // The byte count is ignored; one read of a stream may return fewer bytes than the file
            // holds.
            in.read(data);
        }
        return data;
    }

    @Test
    public void weatherConfig_mapsWeatherCodesToDrawablesAndReadsTheTemperatureText()
            throws Exception {
        DynamicIconConfig config = new DynamicIconConfig("none");
        config.parseConfig(readRaw(R.raw.weather));

        assertTrue(config.isValid());
        DynamicIconDrawableConfig background = config.getBackgroundDrawableConfig();
        assertEquals("none", background.getAssetPackName());
        assertEquals("dynamic_weather_sunny", background.getDrawableResource("1001"));
        // An empty code falls back to the default drawable, while an unknown code such as 4242
        // gives null.
        assertEquals("dynamic_weather_default", background.getDrawableResource(""));
        assertNull(background.getDrawableResource("4242"));
        assertTrue(config.getAllDrawableResource().contains("dynamic_weather_rain"));

        DynamicIconTextConfig temp = config.getTextConfig("temp");
        assertTrue(temp.isEnable());
        assertEquals(DynamicIconTextConfig.ALIGN_CENTER, temp.getAlignX());
        assertEquals(DynamicIconTextConfig.ALIGN_BOTTOM, temp.getAlignY());
        // 14 dp scaled by the pixel factor, within 0.01.
        assertEquals(14 * DynamicIconUtil.sDpPixel, temp.getTextSize(), 0.01f);
    }

    @Test
    public void clockConfig_hasBothHands_andAConfigWithoutBackgroundIsInvalid() throws Exception {
        DynamicIconConfig clock = new DynamicIconConfig("none");
        clock.parseConfig(readRaw(R.raw.clock));
        assertEquals("dynamic_clock_hour_hand",
                clock.getDrawableConfig("hour_hand").getDefaultDrawableResource());
        assertEquals(3, clock.getAllDrawableResource().size());

        DynamicIconConfig broken = new DynamicIconConfig("none");
        // A config with a text but no background is invalid.
        broken.parseConfig("<dynamic_icon><text key=\"day\"/></dynamic_icon>".getBytes("UTF-8"));
        assertFalse(broken.isValid());
        // Null input leaves the config invalid without throwing.
        broken.parseConfig((byte[]) null);
        assertFalse(broken.isValid());
    }
}
