package com.heytap.iflow.main.iflow.style;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.heytap.iflow.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertStyleVideoTest {

    @Test
    public void theBuilderBuildsAVideoSheetWithThePlayIconShown() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        AbsStyleSheet sheet = new AdvertStyleVideo.TStyleBuilder(parent.getContext(), parent, 0).buildSheet();
        assertEquals(View.VISIBLE, sheet.itemView.findViewById(R.id.icon_play).getVisibility());
    }
}
