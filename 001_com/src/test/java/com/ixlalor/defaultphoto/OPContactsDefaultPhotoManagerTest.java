package com.ixlalor.defaultphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OPContactsDefaultPhotoManagerTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Builds a circle-shaped request and requires a letter tile, not a photo.
     */
    private LetterTileDrawable letterPhoto(String name, int displayOrder, String label, String id) {
        OPDefaultImageRequest request = new OPDefaultImageRequest(
                new NameData(name, displayOrder), label, id, OPDefaultImageRequest.SHAPE_CIRCLE);
        Drawable photo = new OPContactsDefaultPhotoManager(mContext).getDefaultLetterPhoto(request);
        assertTrue(photo instanceof LetterTileDrawable);
        return (LetterTileDrawable) photo;
    }

    @Test
    public void contactGetsInitialsTileColouredByItsId() {
        LetterTileDrawable tile = letterPhoto("John Smith", -1, "J", "42");
        assertEquals("JS", tile.getLetter());
        int[] colors = mContext.getResources().getIntArray(R.array.oneplus_texture_bg_color_array);
        // The colour index is the absolute hash of the id modulo the palette size. "42".hashCode()
        // is 1662, so a palette of 10 colours gives index 2.
        assertEquals(colors[Math.abs("42".hashCode()) % colors.length], tile.getColor());
    }

    @Test
    public void initialsFollowTheNameSplitterAndScript() {
        // title and suffix dropped, family particle kept, family first in the alternative order
        assertEquals("VJ", letterPhoto("Dr. John van Dyke Jr.", LetterTileDrawable.DISPLAY_ORDER_ALTERNATIVE, "J", "1").getLetter());
        // In the comma form the family name comes first, but the initials still come out given
        // name first.
        assertEquals("JS", letterPhoto("Smith, John", -1, "S", "1").getLetter());
        // A single lower-case name gives one upper-case letter.
        assertEquals("M", letterPhoto("madonna", -1, "M", "1").getLetter());
        // A Chinese name gives its two-character family name, not the Latin label passed in.
        assertEquals("欧阳", letterPhoto("欧阳娜娜", -1, "O", "1").getLetter());
        // A name of digits only gives no letter at all.
        assertNull(letterPhoto("12345", -1, "#", "1").getLetter());
    }
}
