package net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import net.ixlalor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The parcels' binding screen, which the parcel list and the Shelf's parcel card open while no phone
 * number is bound: it shows the number and code form. Its buttons are not pressed here: they
 * create TelBinder, whose self-check ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {

    @Test
    public void theBindingScreenShowsTheNumberAndCodeForm() {
        SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class)
                .setup().get();

        assertTrue(activity.findViewById(R.id.subscribe_tel_input).isShown());
        assertTrue(activity.findViewById(R.id.subscribe_code_input).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subscribe_req_code).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subscribe_bind).getVisibility());
    }
}
