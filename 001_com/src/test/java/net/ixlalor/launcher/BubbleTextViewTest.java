package net.ixlalor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import net.ixlalor.launcher.graphics.PreloadIconDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BubbleTextViewTest {

    @Test
    public void installProgressTurnsTheIconIntoAProgressRing() {
        PromiseAppInfo app = new PromiseAppInfo();
        // The promise icon needs a bitmap for the drawables built from it.
        app.iconBitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        BubbleTextView icon = new BubbleTextView(RuntimeEnvironment.getApplication(), null);
        icon.setTag(app);
        FastBitmapDrawable plain = new FastBitmapDrawable(app);
        // The progress ring must take over these 40 x 40 bounds.
        plain.setBounds(0, 0, 40, 40);
        icon.setCompoundDrawables(null, plain, null, null);

        icon.applyProgressLevel(30);
        assertTrue(icon.getIcon() instanceof PreloadIconDrawable);
        PreloadIconDrawable ring = (PreloadIconDrawable) icon.getIcon();
        assertEquals(30, ring.getLevel());
        assertEquals(plain.getBounds(), ring.getBounds());

        // Later progress updates the same ring.
        icon.applyProgressLevel(70);
        assertSame(ring, icon.getIcon());
        assertEquals(70, ring.getLevel());
    }
}
