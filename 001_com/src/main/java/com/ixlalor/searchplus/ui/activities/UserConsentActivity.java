/*
 * Shows the terms-of-use page in a web view under a titled toolbar and hands the user's choice
 * back to the calling screen as a result. The base activity's hooks drive setup: setLayout sets
 * the screen, initViews installs the toolbar, and init configures the web view, loads the terms
 * URL and attaches the spring edge effect when the root layout supports it. Any link the page
 * tries to open goes out as a view intent instead of loading in place. userConsent packs the agree
 * flag into the result under "user_consent_agree" and closes the screen. A nested pager adapter
 * builds two local-asset pages with the same web view setup.
 */
package com.ixlalor.searchplus.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.ui.widget.spring.SpringRelativeLayout;
import com.ixlalor.searchplus.ui.widget.spring.SpringWebView;
import com.ixlalor.searchplus.util.OPSystemUtil;
import com.ixlalor.searchplus.util.PreferenceUtil;

public class UserConsentActivity extends BaseActivity {

    private static final String LOG_TAG = UserConsentActivity.class.getSimpleName();

    private ViewPager vpUserConsent;
    private TabLayout tlUserConsent;
    private Button btnPositive, btnNegative;

    @Override
    protected void preOnCreate() {

    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_user_consent);
    }

    @Override
    protected void setUpActionBar(Toolbar toolbar) {
        super.setUpActionBar(toolbar);
        // The base setup runs first because the title goes on the support action bar, and
        // getSupportActionBar() returns null until an action bar is in place.
        getSupportActionBar().setTitle(R.string.opunis_terms_of_use);
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Finds the toolbar in the screen's layout and passes it through the action bar setup
        // above, which also sets the terms-of-use title.
        setUpActionBar(toolbar);
    }

    private void setupActionButtons(final int position) {
    }

    /**
     * The result code is RESULT_OK whether the user agrees or declines, so the caller must read
     * the boolean extra to learn the choice.
     */
    private void userConsent(boolean agree) {
        Intent intent = new Intent()
                .putExtra("user_consent_agree", agree);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // When the activity is being recreated from saved state, the task is finished and removed,
        // but the setup below still runs for this instance.
        if (savedInstanceState != null) finishAndRemoveTask();
        final SpringWebView webView = (SpringWebView) findViewById(R.id.wvUserConsent);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        // The theme flag picks dark rendering: a light theme keeps the page's own colours, and any
        // other theme forces the page dark.
        if (getResources().getBoolean(R.bool.is_search_plus_light_theme)) {
            webSettings.setForceDark(WebSettings.FORCE_DARK_OFF);
        } else {
            webSettings.setForceDark(WebSettings.FORCE_DARK_ON);
        }
        // A transparent background lets the activity's own background show behind the page,
        // including before content arrives.
        webView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_color));
        // Consuming every long press stops text selection and the long-press menu on the terms
        // page.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        /*open web link on browser when user click the link*/
        webView.setWebViewClient(new WebViewClient() {
            // Returning true for every request, including a null one, keeps the web view from
            // navigating away, so the terms page stays on screen while the link opens elsewhere.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request != null) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    OPSystemUtil.startActivity(UserConsentActivity.this, webIntent);
                }
                return true;
            }
        });

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // The URL is read from a string resource, so a localised resource can point at a different
        // page.
        webView.loadUrl(getString(R.string.terms_of_use_url));

        View rootView = findViewById(R.id.llRootLayout);
        // Only a SpringRelativeLayout root gets the effect: registering the web view with it and
        // using its edge effect factory makes overscroll at the page edges use that layout's
        // spring behaviour.
        if (rootView instanceof SpringRelativeLayout) {
            SpringRelativeLayout springLayout = (SpringRelativeLayout) rootView;
            springLayout.addSpringView(R.id.wvUserConsent);
            webView.setEdgeEffectFactory(springLayout.createViewEdgeEffectFactory());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PreferenceUtil.getInstance(getApplicationContext()).save("is_first_time", Boolean.valueOf(false));
        finishAffinity();
    }

    /**
     * Pager adapter with two web-view pages, each inflated from user_consent_cell and set up like
     * the main web view except for the dark-mode and background settings.
     */
    private class UserConsentAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are keyed by the view itself, because instantiateItem returns the inflated
            // page as its key object.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View webViewCell = LayoutInflater.from(UserConsentActivity.this)
                    .inflate(R.layout.user_consent_cell, container, false);

            SpringWebView webView = (SpringWebView) webViewCell.findViewById(R.id.wvUserConsent);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (request != null) {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                        OPSystemUtil.startActivity(UserConsentActivity.this, webIntent);
                    }
                    return true;
                }
            });

            webView.getSettings().setDefaultTextEncodingName("UTF-8");

            // Position 0 loads the bundled privacy policy; position 1 loads the bundled terms and
            // conditions.
            if (position == 0) {
                webView.loadUrl("file:///android_asset/op_privacy_policy_en_o2.htm");
            } else {
                webView.loadUrl("file:///android_asset/terms_and_condition.htm");
            }

            if (webViewCell instanceof SpringRelativeLayout) {
                SpringRelativeLayout springLayout = (SpringRelativeLayout) webViewCell;
                springLayout.addSpringView(R.id.wvUserConsent);
                webView.setEdgeEffectFactory(springLayout.createViewEdgeEffectFactory());
            }

            // The page is added to the container before it is returned, and destroyItem removes
            // the same view when the pager discards it.
            container.addView(webViewCell);
            return webViewCell;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
