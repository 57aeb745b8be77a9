package net.ixlalor.launcher.quickpage.swipedowntoaccess;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.libraries.gsa.launcherclient.AnimationType;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherCallbacks;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.model.LoaderTask;
import net.ixlalor.launcher.quickpage.ActivationListener;
import net.ixlalor.launcher.quickpage.ParkingCardAction;
import net.ixlalor.launcher.quickpage.QuickPage;
import net.ixlalor.launcher.shelf.LauncherClientShelfCallbacks;
import net.ixlalor.launcher.shelf.ShelfOverlay;

/**
 * Shows the Shelf (the {@link QuickPage}) as the page left of the home screen: its view lies over
 * the home screen and comes in as the user scrolls past the first page.
 */
public class ShelfLauncherCallbacks implements LauncherCallbacks, ActivationListener {

    /**
     * In ms. Used for the fade-in only; a fade-out takes the duration its caller passes.
     */
    private static final int DEFAULT_ANIMATION_DURATION = 325;

    private final Launcher mLauncher;
    private FrameLayout mShelfFrame;
    private boolean mShowing;
    private int mBgPrimaryColor;

    public ShelfLauncherCallbacks(Launcher launcher) {
        mLauncher = launcher;
    }

    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The page is inflated before its view is taken. The listener is set so that onActivated
        // reaches this class.
        QuickPage quickPage = mLauncher.getQuickPage();
        quickPage.inflate();
        quickPage.setActivateStatelistener(this);
        // Kept so that leaving edit mode can restore it.
        mBgPrimaryColor = mLauncher.getColor(R.color.quick_page_background_color);
        mShelfFrame = new FrameLayout(mLauncher);
        mShelfFrame.setBackgroundColor(mBgPrimaryColor);
        mShelfFrame.addView(quickPage.getQuickPageView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Laid out while hidden, so a first show can scroll the Shelf's list to a card.
        mShelfFrame.setVisibility(View.INVISIBLE);
        // Full size in the drag layer, so the frame lies over the home screen.
        mLauncher.getDragLayer().addView(mShelfFrame, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Set after the frame exists, because showOverlay and updateShowProgress use mShelfFrame.
        mLauncher.setShelf(new ShelfOverlay(this), this, new LauncherClientShelfCallbacks(mLauncher));
        LoaderTask.reloadMinusOneScreenIfNeeded(mLauncher);
    }

    @Override
    public void showOverlay(AnimationType animationType) {
        showOverlay(animationType, false);
    }

    @Override
    public void showOverlay(AnimationType animationType, boolean isNavBarHidden) {
        // A second show while shown does nothing.
        if (mShowing) {
            return;
        }
        mShowing = true;
        mLauncher.setShelfWindowVisible(true);
        // Cancels a running fade-out, whose end action would otherwise set the frame GONE after
        // this show.
        mShelfFrame.animate().cancel();
        mShelfFrame.setVisibility(View.VISIBLE);
        if (animationType == AnimationType.FADE) {
            mShelfFrame.setAlpha(0f);
            mShelfFrame.animate().alpha(1f).setDuration(DEFAULT_ANIMATION_DURATION);
        } else {
            // Other types show at full alpha; updateShowProgress then sets the slide position.
            // This also resets the 0 alpha a fade-out left behind.
            mShelfFrame.setAlpha(1f);
        }
        // The page is told to animate only for a slide.
        mLauncher.getQuickPage().show(animationType == AnimationType.SLIDE);
        if (animationType == AnimationType.FADE) {
            // Shown whole at once, the Shelf is fully open, as at the end of a swipe.
            updateShowProgress(1f);
        }
    }

    @Override
    public void hideOverlay(boolean isNavBarHidden) {
        // Both show/hide flags are ignored; this hides at once with no fade.
        hideOverlay(AnimationType.SLIDE, 0);
    }

    /** Hides the Shelf, fading it out over duration ms for a fade. */
    public void hideOverlay(AnimationType animationType, int duration) {
        // Hiding when already hidden does nothing.
        if (!mShowing) {
            return;
        }
        mShowing = false;
        mLauncher.setShelfWindowVisible(false);
        // A swipe down may have faded the hotseat; the home screen shows it whole again.
        mLauncher.getHotseat().setAlpha(1f);
        mLauncher.getQuickPage().hide();
        // A fade with a duration of 0 or less hides at once.
        if (animationType == AnimationType.FADE && duration > 0) {
            mShelfFrame.animate().alpha(0f).setDuration(duration)
                    .withEndAction(() -> mShelfFrame.setVisibility(View.GONE));
        } else {
            mShelfFrame.setVisibility(View.GONE);
        }
    }

    /**
     * E.g. progress 0.25 on a 1080 px wide frame gives a translation of -810 px, and 1 gives 0.
     * Before layout the width is 0, so there is no shift.
     */
    @Override
    public void updateShowProgress(float showProgress) {
        QuickPage quickPage = mLauncher.getQuickPage();
        quickPage.setCurrentDisplayProgress(showProgress);
        quickPage.updateEnterProgress(showProgress);
        // The Shelf slides in from the left as the progress goes from 0 to 1.
        mShelfFrame.setTranslationX(-(1f - showProgress) * mShelfFrame.getWidth());
    }

    @Override
    public void updateShowProgress(float showProgress, float hotseatAlpha) {
        updateShowProgress(showProgress);
        // Set after the progress. hideOverlay puts the alpha back to 1.
        mLauncher.getHotseat().setAlpha(hotseatAlpha);
    }

    /** The background colour of the Shelf when it is not being edited. */
    public int getCurrentBgPrimaryColor() {
        return mBgPrimaryColor;
    }

    /** Colours the Shelf's background while its cards are edited, and back after. */
    public void updateBGColorForEditMode(int color, boolean editing) {
        // When not editing, the colour from onCreate is restored, whatever color is passed.
        mShelfFrame.setBackgroundColor(editing ? color : mBgPrimaryColor);
    }

    /** The Shelf's data is ready: a Shelf shown before brings its cards up to date. */
    @Override
    public void onActivated(boolean activated) {
        // Activation while the Shelf is hidden updates nothing.
        if (activated && mShowing) {
            mLauncher.getQuickPage().updateOnResume();
        }
    }

    /** The cards have come in (or gone out) with the scroll; the frame needs nothing more. */
    @Override
    public void onCardAnimationEnd() {
    }

    /** The weather app came: the Shelf's header is set up again to show its weather. */
    @Override
    public void resetPageCallback(String packageName) {
        QuickPage quickPage = mLauncher.getQuickPage();
        // With no welcome panel, nothing is done.
        if (quickPage.getWelcomePanel() != null) {
            quickPage.setWelcomePanel(quickPage.getWelcomePanel());
        }
    }

    @Override
    public void onResume() {
        // A hidden Shelf is not updated on resume.
        if (mShowing) {
            mLauncher.getQuickPage().updateOnResume();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // The QuickPage is destroyed together with these callbacks.
        mLauncher.getQuickPage().destroy();
    }

    @Override
    public boolean handleBackPressed() {
        // Back closes a shown Shelf and is consumed; otherwise it passes on.
        if (mShowing) {
            hideOverlay(false);
            return true;
        }
        return false;
    }

    @Override
    public void onHomeIntent(boolean internalStateHandled) {
        // Home always hides the Shelf; if it is already hidden, this does nothing.
        hideOverlay(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean startSearch(String initialQuery, boolean selectInitialQuery,
            Bundle appSearchData) {
        return false;
    }

    @Override
    public void onPackagesUpdate(String[] packageNames) {
    }

    @Override
    public void bindAllApplications(ArrayList<AppInfo> apps) {
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onDetachedFromWindow() {
    }

    @Override
    public boolean hasSettings() {
        return false;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    }

    /**
     * The parking photo (request 25) and the bind and set-up of a Shelf widget (the result names
     * the widget) complete the item the Shelf holds pending for them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results commit nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 25) {
            mLauncher.getQuickPage().commitPendingItem(requestCode,
                    ParkingCardAction.PARKING_KEY_QUICKPAGE_ITEM);
        } else if (data != null && data.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            mLauncher.getQuickPage().commitPendingItem(requestCode,
                    data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        }
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void setEnterDirection(EnterDirection direction) {
    }

    @Override
    public void onScrollInteractionBegin() {
    }

    @Override
    public void onScrollInteractionEnd() {
    }

    @Override
    public void onLauncherProviderChange() {
        // Reloads the minus-one screen as onCreate does.
        LoaderTask.reloadMinusOneScreenIfNeeded(mLauncher);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // Every permission result is forwarded, whatever its request code.
        mLauncher.getQuickPage().notifyPermissionsChanged();
    }

    @Override
    public void reactivate() {
    }

    @Override
    public void terminate() {
    }
}
