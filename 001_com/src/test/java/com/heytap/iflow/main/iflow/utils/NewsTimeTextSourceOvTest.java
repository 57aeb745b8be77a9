package com.heytap.iflow.main.iflow.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.heytap.iflow.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsTimeTextSourceOvTest {

    @Test
    public void aTimeSecondsAgoIsShownAsJustNow() {
        Context context = RuntimeEnvironment.getApplication();
        String text = new NewsTimeTextSourceOv(context).format(System.currentTimeMillis() - 10_000L);
        assertEquals(context.getString(R.string.news_time_just_now), text);
    }
}
