package com.ixlalor.searchplus.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixlalor.searchplus.R;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

public class AboutActivity extends BaseActivity {
    @Override
    protected void preOnCreate() {

    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void setUpActionBar(Toolbar toolbar) {
        super.setUpActionBar(toolbar);
        // The title is set after super.setUpActionBar has installed this toolbar as the support
        // action bar, so it lands on the right bar.
        getSupportActionBar().setTitle(getString(R.string.opuni_s_aboutpref_title));
    }

    @Override
    protected void initViews() {
        setUpActionBar(findViewById(R.id.toolbar));
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.btnTermsOfUse).setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), UserConsentActivity.class);
            startActivity(intent);
        });
        findViewById(R.id.btnPrivacyPolcy_about).setOnClickListener(view -> {
            // An implicit action intent whose extras mark the request as coming from settings and
            // select legal notice type 3.
            Intent legalNoticesIntent = new Intent("android.oem.intent.action.OP_LEGAL")
                    .putExtra("key_from_settings", true)
                    .putExtra("op_legal_notices_type", 3);
            startActivity(legalNoticesIntent);
        });
        ((TextView) findViewById(R.id.tvVersion_about)).setText(getString(R.string.opuni_s_about_version_text, "1.4.1"));
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        String[] aboutPoints = getResources().getStringArray(R.array.opsp_about_points);
        StringBuilder builder = new StringBuilder();
        int i = 1;
        // Uses the default locale's NumberFormat, so with three points the text reads "1. first",
        // "2. second", "3. third" in that locale's digits, each line ending in a newline.
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
        for (String aboutPoint : aboutPoints) {
            builder.append(numberFormat.format(i++));
            builder.append(". ");
            builder.append(aboutPoint);
            builder.append("\n");
        }
        ((TextView) findViewById(R.id.tvDesc2_about)).setText(builder);
        ((TextView) findViewById(R.id.tvCopyRights_about)).setText(getString(R.string.about_app_right_reserved, Calendar.getInstance().get(Calendar.YEAR)));
    }


    private Intent prepareLaunchIntent(String url) {
        return new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
    }
}
