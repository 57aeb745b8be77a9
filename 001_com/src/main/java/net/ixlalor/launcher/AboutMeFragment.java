package net.ixlalor.launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.Appbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import net.ixlalor.launcher.customization.LauncherOptionBaseFragment;
import net.ixlalor.launcher.util.SystemUiController;
import net.ixlalor.launcher.util.Themes;

public class AboutMeFragment extends LauncherOptionBaseFragment {

    private CustomizationSettingsActivity mActivity = null;
    private View mView = null;
    /**
     * Intent action and extra key for the offline privacy-policy screen; KEY_PRIVACE_POLICY_TYPE
     * is the value put in that extra.
     */
    private final String OPLEGAL_NOTICES_ACTION = "android.oem.intent.action.OP_LEGAL";
    private final String KEY_NOTICES_TYPE = "op_legal_notices_type";
    private final int KEY_PRIVACE_POLICY_TYPE = 3;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mActivity = (CustomizationSettingsActivity) getActivity();
        if (Themes.isWhiteTheme(mActivity)) {
            // The same slot 5 is cleared in onDestroy.
            mActivity.getSystemUiController().updateUiState(5, SystemUiController.FLAG_LIGHT_STATUS);
        } else {
            mActivity.getSystemUiController().updateUiState(5, SystemUiController.FLAG_DARK_STATUS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflation and setup run once per view lifetime; onDestroyView nulls mView so a recreated
        // view is built fresh.
        if (mView == null) {
            mView = inflater.inflate(R.layout.aboutme_layout, viewGroup, false);
            // Returning true consumes every touch on the page so it does not fall through to views
            // beneath it in the shared container.
            mView.setOnTouchListener((v, event) -> true);
            setupActionbar();
            setupViews();
        }
        return mView;
    }

    private void setupActionbar() {
        View dummyStatusBar = mView.findViewById(R.id.dummy_status_bar);
        ViewGroup.MarginLayoutParams mlp = Utilities.getMarginLayoutParams(dummyStatusBar.getLayoutParams());
        // The placeholder is sized to the real status-bar height, and requestLayout makes the new
        // height take effect.
        mlp.height = Utilities.getStatusBarHeight(mActivity);
        dummyStatusBar.requestLayout();

        View appbarView = mView.findViewById(R.id.action_bar);
        Appbar appbar = appbarView.findViewById(R.id.appbar);
        if (appbar != null) {
            appbar.setTitle(R.string.customization_title_about_me);
            appbar.setDisplayHomeAsUpEnabled(true);
            appbar.setNavigationOnClickListener(v -> {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    private void setupViews() {
        Context context = getContext();
        if (context == null) {
            Log.w(TAG, "skip setup views with null context");
            return;
        }
        int dimen = LauncherAppState.getIDP(context).portraitProfile.getVirtualKeyHeight();
        TextView rightsTextView = mView.findViewById(R.id.rights);
        rightsTextView.setText(String.format(getResources().getString(R.string.launcher_version_rights),
                Calendar.getInstance().get(Calendar.YEAR)));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightsTextView.getLayoutParams();
        // Adding to the existing margin rather than setting it is safe because setupViews runs
        // once per inflated view.
        params.bottomMargin = params.bottomMargin + dimen;
        rightsTextView.setLayoutParams(params);
        TextView versionView = (TextView) mView.findViewById(R.id.current_version);
        versionView.setText(String.format(getResources().getString(R.string.aboutme_current_version),
                Utilities.getLauncherVersion(getContext())));
        TextView updateText = (TextView) mView.findViewById(R.id.update_content);
        ArrayList<String> items = generateUpdateLog();
        // The lambda needs a mutable counter, so AtomicInteger numbers entries from 1; entries a
        // and b become "1. a\n2. b".
        AtomicInteger seq = new AtomicInteger();
        CharSequence formattedTextList = items.stream()
                .map((String item) -> (seq.incrementAndGet() + ". " + item))
                .collect(Collectors.joining("\n"));
        updateText.setText(formattedTextList);
        mView.findViewById(R.id.agreement).setOnClickListener(v -> launchUserAgreement());
        TextView privacyPolicyTextView = mView.findViewById(R.id.privacy_policy);
        privacyPolicyTextView.setOnClickListener(v -> {
            if (mActivity != null) {
                // Flags the host activity before handing off to another screen.
                mActivity.setDoNotFinish(true);
            }
            // Online, the privacy-policy URL goes to whatever app handles ACTION_VIEW; offline,
            // the legal-notices screen is requested with request code 0.
            if (Utilities.isNetworkConnected(context)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(context.getString(R.string.url_privacy_policy)));
                startActivity(intent);
            } else {
                Intent intentPrivacy = new Intent(OPLEGAL_NOTICES_ACTION);
                intentPrivacy.putExtra(KEY_NOTICES_TYPE, KEY_PRIVACE_POLICY_TYPE);
                Utilities.startActivityForResultSafely(mActivity, intentPrivacy, 0);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mActivity != null) {
            mActivity.onFragmentStop("launcher_version");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the slot set in onCreate; mActivity is not null-checked here because onCreate
        // assigned it.
        mActivity.getSystemUiController().clearUiState(5);
    }

    private void launchUserAgreement() {
        final FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // no_anim for enter, exit, pop-enter and pop-exit, so the agreement page appears and
        // leaves without a transition.
        fragmentTransaction.setCustomAnimations(
                R.anim.no_anim,
                R.anim.no_anim,
                R.anim.no_anim,
                R.anim.no_anim);
        // add rather than replace keeps this fragment underneath, and the back-stack entry lets
        // Back remove the agreement and return here.
        fragmentTransaction.add(R.id.fragment_container, new UserAgreementFragment(),
                "UserAgreementFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private ArrayList<String> generateUpdateLog() {
        ArrayList<String> items = new ArrayList<>();
        // With this single entry the update log shows only "1. " followed by that string.
        items.add(mActivity.getString(R.string.update_log_5_0_2_general_bug_fix));
        return items;
    }
}
