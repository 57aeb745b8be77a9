package com.google.android.material.about;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.PrivacyOnLineActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.R;
import com.google.android.material.appbar.Appbar;
import com.ixlalor.common.OPThemeOverlay;
import com.ixlalor.common.PackageUtils;

import java.util.Calendar;

public class AboutActivity extends AppCompatActivity {

    private static final String TAG = "AboutActivity";
    private static final boolean DEBUG = true;

    private static final String URL_PRIVACY_POLICY = "https://www.vendor.example/global/legal/privacy-policy";

    private Appbar mAppbar;
    private ImageView mMinAppIcon;
    private CardView mIconCardView;
    private TextView mAppName;
    private TextView mAppVersion;
    private TextView mAppRightReservedText;
    private Button mButton1;
    private Button mButton2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the overlays are already in place when the layout is
        // inflated.
        OPThemeOverlay.getInstance().applyThemeOverlays(this);
        setContentView(R.layout.about_activity);
        mAppbar = findViewById(R.id.action_bar);
        mAppbar.setDisplayHomeAsUpEnabled(true);
        mAppbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        initView();
        loadAppInfo();
        loadRightReserved();
        setupLottieAnimationIcon(findViewById(R.id.lottie_panel));
        setupReleaseNote(findViewById(R.id.release_note_panel));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up item goes back, and the item is still passed to super, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        mAppName = findViewById(R.id.app_name);
        mMinAppIcon = findViewById(R.id.app_icon);
        mIconCardView = findViewById(R.id.app_icon_card);
        mAppVersion = findViewById(R.id.app_version);
        mAppRightReservedText = findViewById(R.id.app_right_reserved);
        mButton1 = findViewById(android.R.id.button1);
        mButton2 = findViewById(android.R.id.button2);
        // button1 and the button_space view share one switch, so either both are shown or both are
        // gone.
        mButton1.setVisibility(enableButton1() ? View.VISIBLE : View.GONE);
        findViewById(R.id.button_space).setVisibility(enableButton1() ? View.VISIBLE : View.GONE);
    }

    /**
     * Each view keeps its layout-defined content when the lookup gives null (name, version) or 0
     * (icon resource).
     */
    private void loadAppInfo() {
        String appName = PackageUtils.getAppName(this);
        if (appName != null) {
            mAppName.setText(appName);
        }

        String appVersion = PackageUtils.getVersionName(this);
        if (appVersion != null) {
            mAppVersion.setText(getString(R.string.about_app_version_text,
                    getSimpleVersion(appVersion)));
        }

        int appIcon = PackageUtils.getAppIcon(this);
        if (appIcon != 0) {
            mMinAppIcon.setImageResource(appIcon);
        }
    }

    /**
     * Strips a trailing dot segment while it has more than three characters after the dot,
     * recursing until the last segment is short. Example: "1.2.3.210104" has its last dot at index
     * 5, and 12 - 5 = 7 > 4, so it recurses on "1.2.3", where 5 - 3 = 2 and that string is
     * returned. The idx > 0 test keeps a string that starts with its only dot whole.
     */
    public String getSimpleVersion(String originVersion) {
        StringBuilder sb = new StringBuilder(originVersion);
        int idx = sb.lastIndexOf(".");
        if (idx > 0 && sb.length() - idx > 4) {
            return getSimpleVersion(sb.substring(0, idx));
        }
        return originVersion;
    }

    private void loadRightReserved() {
        // The year comes from the device clock when the screen is created and is not refreshed
        // while it stays open.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        mAppRightReservedText.setText(getString(R.string.about_app_right_reserved, "" + year));
    }

    public TextView getAppVersionTextView() {
        return mAppVersion;
    }

    public TextView getAppNameTextView() {
        return mAppName;
    }

    public void gotoTermsService(View v) {
        try {
            Intent intent = createTermserviceIntent();
            // The default createTermserviceIntent returns null, so nothing starts unless a
            // subclass supplies an intent, and a missing handler is only logged.
            if (intent != null) {
                startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, e + "  ");
            e.printStackTrace();
        }
    }

    public void gotoPrivacy(View v) {
        // When offline or running as the system uid, the page comes from createPrivacyIntent,
        // which is null by default, so nothing opens. Otherwise PrivacyOnLineActivity receives
        // URL_PRIVACY_POLICY under the "url" extra.
        if (!isNetworkAvailable(this) || getMyUid() == Process.SYSTEM_UID) {
            try {
                Intent intent = createPrivacyIntent();
                if (intent != null) {
                    startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, e + "  ");
                e.printStackTrace();
            }
            return;
        }
        Intent intent = new Intent(this, PrivacyOnLineActivity.class);
        intent.putExtra("url", URL_PRIVACY_POLICY);
        startActivity(intent);
    }

    private int getMyUid() {
        final ApplicationInfo applicationInfo = getApplicationInfo();
        return applicationInfo.uid;
    }

    /**
     * Returns false when the connectivity service is missing or there is no active network, and an
     * active network that is not available also counts as offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isAvailable();
    }

    public void setupLottieAnimationIcon(FrameLayout lottieDisplay) {
        // Exactly one of the animation panel and the icon card is visible, and enableMinAppIcon
        // decides which.
        lottieDisplay.setVisibility(enableMinAppIcon() ? View.GONE : View.VISIBLE);
        boolean enableMinAppIcon = enableMinAppIcon();
        mIconCardView.setVisibility(enableMinAppIcon ? View.VISIBLE : View.GONE);
        // The app name sits below whichever icon is shown
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAppName.getLayoutParams();
        if (enableMinAppIcon) {
            // addRule replaces any earlier BELOW anchor on the app name's params, so only one
            // anchor is in effect.
            layoutParams.addRule(RelativeLayout.BELOW, R.id.app_icon_card);
        } else {
            layoutParams.addRule(RelativeLayout.BELOW, R.id.lottie_panel);
        }
    }

    /**
     * Does nothing here, so the release-note view stays as inflated.
     */
    public void setupReleaseNote(View releaseNoteText) { }

    public Intent createPrivacyIntent(){
        return null;
    }

    public Intent createTermserviceIntent(){
        return null;
    }

    public boolean enableButton1() {
        return false;
    }

    /**
     * With the default true, the icon card is shown and the animation panel is hidden.
     */
    public boolean enableMinAppIcon() {
        return true;
    }
}
