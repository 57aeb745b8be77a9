package com.google.android.material.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.PrivacyOnLineActivity;

import com.google.android.material.R;
import com.google.android.material.appbar.Appbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutPageShowsTheAppAndOpensThePrivacyPolicy() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(activity.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.app_name)).getText().toString());
        assertNotNull(((Appbar) activity.findViewById(R.id.action_bar)).getNavigationIcon());

        activity.findViewById(android.R.id.button2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyOnLineActivity.class.getName(), intent.getComponent().getClassName());
        assertNotNull(intent.getStringExtra("url"));
    }
}
