package com.ixlalor.searchplus.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixlalor.searchplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutOpensAndItsTermsButtonShowsTheConsentScreen() {
        // setup() runs the activity through create, start and resume.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("About", about.getSupportActionBar().getTitle().toString());
        assertEquals("Version 1.4.1", ((TextView) about.findViewById(R.id.tvVersion_about)).getText().toString());

        about.findViewById(R.id.btnTermsOfUse).performClick();
        // The click does not open the screen; the shadow only records the intent.
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(UserConsentActivity.class.getName(), started.getComponent().getClassName());

        // Opening consent with the recorded intent passes along whatever the About screen put in
        // it.
        UserConsentActivity consent = Robolectric.buildActivity(UserConsentActivity.class, started).setup().get();
        assertEquals("Terms of Use", consent.getSupportActionBar().getTitle().toString());
        // The WebView loads the terms URL from the app's resources.
        assertEquals(consent.getString(R.string.terms_of_use_url),
                shadowOf((WebView) consent.findViewById(R.id.wvUserConsent)).getLastLoadedUrl());
    }
}
