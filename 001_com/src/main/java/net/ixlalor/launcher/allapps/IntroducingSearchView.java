package net.ixlalor.launcher.allapps;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixlalor.searchplus.util.PreferenceUtil;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;

/**
 * The one-time bubble under the drawer search bar that introduces Search Plus: "try it" opens its
 * onboarding, closing it leaves a "new" badge on the bar; either way it is not shown again.
 */
public class IntroducingSearchView {

    /**
     * Preference flag; once true, the bubble is never shown again.
     */
    private static final String KEY_SHOWN = "introducing_search_view_shown";

    private final SearchViewController mController;
    private final PopupWindow mPopup;

    public IntroducingSearchView(Launcher launcher, SearchViewController controller) {
        mController = controller;
        View content = LayoutInflater.from(launcher).inflate(R.layout.all_apps_introducing_search, null, false);
        mPopup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        content.findViewById(R.id.introducing_search_try).setOnClickListener(v -> dismiss(true));
        content.findViewById(R.id.introducing_search_close).setOnClickListener(v -> dismiss(false));
    }

    public static boolean introducingSearchViewShown(Context context) {
        return PreferenceUtil.getInstance(context).getBoolean(KEY_SHOWN, false);
    }

    /** A user who already gave consent to Search Plus needs no introduction to it. */
    public static void setIntroductionValueToUserConsent(Launcher launcher) {
        PreferenceUtil prefs = PreferenceUtil.getInstance(launcher);
        // Only writes when consent is given and the flag is still unset.
        if (prefs.getBoolean(PreferenceUtil.Keys.IS_USER_ACCEPTED_CONSENT, false)
                && !prefs.getBoolean(KEY_SHOWN, false)) {
            prefs.save(KEY_SHOWN, true);
        }
    }

    /** Shows the bubble at {@code y} in the window, once. */
    public boolean show(Launcher launcher, int y) {
        // Refuses while already up or after it was closed once; the result tells the caller
        // whether it appeared.
        if (mPopup.isShowing() || introducingSearchViewShown(launcher)) {
            return false;
        }
        mPopup.showAtLocation(launcher.getWindow().getDecorView(), Gravity.TOP, 0, y);
        return true;
    }

    /** Closes the bubble for good; {@code openOnBoarding} when the user chose to try Search Plus. */
    public void dismiss(boolean openOnBoarding) {
        // Guards a second click from saving again or calling the controller twice.
        if (!mPopup.isShowing()) {
            return;
        }
        // Saved before the popup closes and the controller runs, so the bubble stays gone whatever
        // the controller does.
        PreferenceUtil.getInstance(mPopup.getContentView().getContext()).save(KEY_SHOWN, true);
        mPopup.dismiss();
        mController.onIntroducingSearchDismiss(openOnBoarding);
    }
}
