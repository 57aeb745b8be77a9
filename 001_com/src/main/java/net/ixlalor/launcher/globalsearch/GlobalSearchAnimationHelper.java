/*
 * Runs the entry and exit transitions of the launcher's global search overlay. These slide the
 * input bar, fade a dim mask, bring the app and contact history blocks in one after another,
 * cross-fade history with results, and show or hide a T9 keypad. View references are fetched from
 * the attached GlobalSearchView by prepareViews at each enter and exit, so setGlobalSearchView
 * must be called first. The launcher singleton must also be available. enterWithAnimation starts
 * only the input-bar animator, and its start callback launches the per-section history sets.
 * exitWithAnimation runs four exit groups in parallel; if search mode is still off when the input
 * slide ends, it finishes through exitWithoutAnimation, which resets every view at once. The most
 * recently built animators stay in fields, so cancelAnimator, isAnimating and
 * T9KeyboardIsAnimating can stop or inspect whatever last ran.
 */
package net.ixlalor.launcher.globalsearch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlalor.lib.widget.recyclerview.LinearLayoutManager;
import com.ixlalor.lib.widget.recyclerview.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.util.Logger;

/**
 * One instance keeps cached view references and the last-built animator of each kind; each enter,
 * exit or cross-fade call replaces the matching fields with new objects.
 */
public class GlobalSearchAnimationHelper {
    private static final String logTag = GlobalSearchAnimationHelper.class.getSimpleName();
    /**
     * Cubic-bezier curve with control points (0.4, 0) and (0.2, 1), shared by the keypad show and
     * dismiss sets. Being static, every instance uses the same interpolator object.
     */
    private static Interpolator standardInterpolator = new PathInterpolator(
            0.4f, 0.0f, 0.2f, 1.0f);
    /**
     * Refreshed from a launcher dimension on every successful launcher lookup in prepareViews.
     */
    private int searchInputOffset = 0;

    /**
     * Vertical pixels the input bar travels. Entry runs from -searchSlideDistance to 0 and exit
     * from 0 to -searchSlideDistance; the result and history blocks also exit upward by this same
     * amount.
     */
    private int searchSlideDistance = 0;
    private int spareDimension = 0;

    private ObjectAnimator resultAlphaAnimator = null;
    private ObjectAnimator historyAlphaAnimator = null;

    private ObjectAnimator pendingAnimator = null;

    private ObjectAnimator resultFadeOutAnimator = null;
    private ObjectAnimator resultSlideAnimator = null;

    private ObjectAnimator historyFadeOutAnimator = null;
    private ObjectAnimator historySlideAnimator = null;

    /**
     * Starting downward offset of every history entry piece. Each background, title and grid
     * animates from historySlideDistance to 0 while its alpha follows the animated fraction from 0
     * to 1.
     */
    private int historySlideDistance = 0;

    /**
     * Extra downward offset the keypad starts from. With an offset of 60 and a keyboard height of
     * 600, translationY runs from -540 to -600, so the keypad rises 60 px while fading in.
     */
    private int keyboardStartOffset = 0;
    /**
     * Absolute y position the result list leaves from on exit. It moves to resultBaseY -
     * searchSlideDistance, for example from 200 to 80 when the slide distance is 120.
     */
    private int resultBaseY = 0;

    private ObjectAnimator rotateAnimator = null;

    private AnimatorSet keyboardSet = null;
    private AnimatorSet keyboardDismissSet = null;

    /**
     * Typed as ValueAnimator so it can hold the entry ValueAnimator and also the exit
     * ObjectAnimator, which is a subclass; cancelAnimator and isAnimating see whichever was built
     * last.
     */
    private ValueAnimator searchInputAnimator = null;
    private ValueAnimator spareAnimator = null;
    private ValueAnimator appBackgroundAnimator = null;
    private ValueAnimator appsTitleAnimator = null;
    private ValueAnimator contactBackgroundAnimator = null;
    private ValueAnimator contactsTitleAnimator = null;
    private ValueAnimator appsGridAnimator = null;
    private ValueAnimator contactsGridAnimator = null;

    /**
     * These two sets group background, title and grid for each history section. They are started
     * from the input animator's start callback rather than directly.
     */
    private AnimatorSet appsHistoryInSet = null;
    private AnimatorSet contactsHistoryInSet = null;

    private AnimatorSet searchResultSet = null;
    private AnimatorSet historySet = null;
    private AnimatorSet resultExitSet = null;
    private AnimatorSet historyExitSet = null;

    /**
     * The fields from here down are filled by prepareViews. Methods that skip prepareViews, such
     * as runSearchResultAnimation and runKeyboardAnimation, rely on an earlier successful call
     * having set them.
     */
    private Launcher launcher;
    private GlobalSearchView searchView;
    private View keyboardContainer;
    private View searchContainer;
    private View searchContainerMask;
    private View searchInputContainer;
    private View searchHistoryContainer;
    private View searchHistoryAppBackground;
    private View searchHistoryContactBackground;
    private View searchHistoryAppContainer;
    private View searchHistoryContactContainer;
    private EditText searchInputTextField;
    private TextView appsSearchHistoryTitleView;
    private TextView contactsSearchHistoryTitleView;
    private RecyclerView searchResultContainer;
    private SearchHistoryGridView appsSearchHistoryGridView;
    private SearchHistoryGridView contactsSearchHistoryGridView;

    private int searchResultHeight;

    /**
     * Each dimension is read once from resources; getDimensionPixelSize rounds to whole pixels,
     * and any nonzero size comes out as at least one pixel.
     */
    public GlobalSearchAnimationHelper(Context context) {
        searchSlideDistance = context.getResources().
                getDimensionPixelSize(2131493170);

        spareDimension = context.getResources().
                getDimensionPixelSize(2131493176);

        historySlideDistance = context.getResources().
                getDimensionPixelSize(2131493175);

        keyboardStartOffset = context.getResources().
                getDimensionPixelSize(2131493167);

        resultBaseY = context.getResources().
                getDimensionPixelSize(2131493199);
    }

    /**
     * The cast makes a view of another type fail here with ClassCastException. A null argument
     * passes the cast and makes later prepareViews calls return false.
     */
    public void setGlobalSearchView(View v) {
        this.searchView = (GlobalSearchView) v;
    }

    /**
     * Returns true only when the launcher, searchView and all fifteen views fetched from it are
     * non-null, seventeen references in all. The launcher is looked up again on each call.
     */
    private boolean prepareViews() {
        launcher = LauncherAppState.getInstance().getLauncher();

        // If the launcher or searchView is null, the view fields are not refreshed and keep their
        // earlier values; the result is still false because both of those references are part of
        // the check.
        if (null != launcher) {
            // getDimensionPixelOffset truncates the dimension toward zero instead of rounding it.
            searchInputOffset = launcher.getResources().getDimensionPixelOffset(2131493177);

            if (null != searchView) {
                searchContainer = searchView.getSearchContainer();
                searchContainerMask = searchView.getSearchContainerMask();
                searchInputContainer = searchView.getSearchInputContainer();
                searchInputTextField = searchView.getSearchInputTextField();
                searchResultContainer = searchView.getSearchResultContainer();
                searchHistoryContainer = searchView.getSearchHistoryContainer();
                searchHistoryAppBackground = searchView.getSearchHistoryAppBackground();
                searchHistoryAppContainer = searchView.getSearchHistoryAppContainer();
                searchHistoryContactBackground = searchView.getSearchHistoryContactBackground();
                searchHistoryContactContainer = searchView.getSearchHistoryContactContainer();
                appsSearchHistoryTitleView = searchView.getAppsSearchHistoryTitleView();
                contactsSearchHistoryTitleView = searchView.getContactsSearchHistoryTitleView();
                // Both grid getters are cast to SearchHistoryGridView, so a different view type
                // throws ClassCastException during preparation.
                appsSearchHistoryGridView = (SearchHistoryGridView)
                        searchView.getAppsSearchHistoryGridView();
                contactsSearchHistoryGridView = (SearchHistoryGridView)
                        searchView.getContactsSearchHistoryGridView();
                keyboardContainer = searchView.getKeyboardContainer();
            }
        }

        boolean result = launcher != null
                && searchView != null
                && keyboardContainer != null
                && searchInputContainer != null
                && searchContainer != null
                && searchContainerMask != null
                && searchResultContainer != null
                && searchInputTextField != null
                && searchHistoryContainer != null
                && searchHistoryAppBackground != null
                && searchHistoryContactBackground != null
                && searchHistoryAppContainer != null
                && searchHistoryContactContainer != null
                && appsSearchHistoryTitleView != null
                && contactsSearchHistoryTitleView != null
                && appsSearchHistoryGridView != null
                && contactsSearchHistoryGridView != null;

        // Logging happens only on failure, so a successful preparation writes nothing.
        if (!result) {
            logMissingViews();
        }

        return result;
    }

    /**
     * Writes one header warning, then one warning for each missing reference, so the log names
     * exactly which views were absent. Present references produce no line.
     */
    private void logMissingViews() {
        Logger.w(logTag, "start dump initGlobalSearchAnimation error");

        if (null == launcher) {
            Logger.w(logTag, "initGlobalSearchAnimation mLauncher = null");
        }

        if (null == searchView) {
            Logger.w(logTag, "initGlobalSearchAnimation mGlobalSearchView = null");
        }

        if (null == keyboardContainer) {
            Logger.w(logTag, "initGlobalSearchAnimation mKeyboardContainer = null");
        }

        if (null == searchInputContainer) {
            Logger.w(logTag, "initGlobalSearchAnimation mSearchInputContainer = null");
        }

        if (null == searchContainer) {
            Logger.w(logTag, "initGlobalSearchAnimation mSearchContainer = null");
        }

        if (null == searchContainerMask) {
            Logger.w(logTag, "initGlobalSearchAnimation mSearchContainerMask = null");
        }

        if (null == searchResultContainer) {
            Logger.w(logTag, "initGlobalSearchAnimation mSearchResultContainer = null");
        }

        if (null == searchHistoryContainer) {
            Logger.w(logTag, "initGlobalSearchAnimation mSearchHistoryContainer = null");
        }

        if (null == searchHistoryAppBackground) {
            Logger.w(logTag, "initGlobalSearchAnimation mSearchHistoryAppBackground = null");
        }

        if (null == searchHistoryContactBackground) {
            Logger.w(logTag, "initGlobalSearchAnimation mSearchHistoryContactBackground = null");
        }

        if (null == searchHistoryAppContainer) {
            Logger.w(logTag, "initGlobalSearchAnimation mSearchHistoryAppContainer = null");
        }

        if (null == searchHistoryContactContainer) {
            Logger.w(logTag, "initGlobalSearchAnimation mSearchHistoryContactContainer = null");
        }

        if (null == appsSearchHistoryTitleView) {
            Logger.w(logTag, "initGlobalSearchAnimation mAppsSearchHistoryTitleView = null");
        }

        if (null == contactsSearchHistoryTitleView) {
            Logger.w(logTag, "initGlobalSearchAnimation mContactsSearchHistoryTitleView = null");
        }

        if (null == appsSearchHistoryGridView) {
            Logger.w(logTag, "initGlobalSearchAnimation mAppsSearchHistoryGridView = null");
        }

        if (null == contactsSearchHistoryGridView) {
            Logger.w(logTag, "initGlobalSearchAnimation mContactsSearchHistoryGridView = null");
        }

        if (null == searchInputTextField) {
            Logger.w(logTag, "initGlobalSearchAnimation mSearchInputTextField = null");
        }
    }

    @SuppressWarnings("deprecation")
    public void enterWithAnimation() {
        if (prepareViews()) {
            launcher.setInSearchMode();
            // The finish flag is set to true as entry begins, and both exit paths set it back to
            // false.
            searchView.setIsInAnimationFinish(true);

            // keyboardContainer must be a LinearLayout here, or the cast throws.
            runKeyboardAnimation((LinearLayout) keyboardContainer);

            // An earlier animated exit leaves the history container faded to 0 and moved upward,
            // so it is restored to full opacity and zero translation before anything is shown.
            searchHistoryContainer.setTranslationY(0.0f);
            searchHistoryContainer.setAlpha(1.0f);

            // Both heights are read once, before any animation, and captured as finals by the
            // callbacks. A section whose height is zero or less gets no entry animation.
            final int appHistoryHeight = searchView.getSearchHistoryAppConrainerHeight();
            final int contactHistoryHeight = searchView.getSearchHistoryContactConrainerHeight();

            searchHistoryAppBackground.setVisibility(View.GONE);
            searchHistoryContactBackground.setVisibility(View.GONE);

            // Sections with content are made INVISIBLE, not GONE, so they keep their layout space
            // until their background animator makes them visible.
            if (appHistoryHeight > 0) {
                searchHistoryAppContainer.setVisibility(View.INVISIBLE);
            }

            if (contactHistoryHeight > 0) {
                searchHistoryContactContainer.setVisibility(View.INVISIBLE);
            }

            // With a slide distance of 120, the bar starts 120 px above its rest position and
            // lands at 0 over 400 ms, on a curve with control points (0.1, 0) and (0.1, 1).
            searchInputAnimator = ValueAnimator.ofFloat(-searchSlideDistance, 0.0f);
            searchInputAnimator.setInterpolator(new PathInterpolator(
                    0.1f, 0.0f, 0.1f, 1.0f));
            searchInputAnimator.setDuration(400);
            searchInputAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    searchInputContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    searchContainerMask.setAlpha(0.0f);

                    // Three cases: both sections start their sets, only apps starts, or only
                    // contacts starts. When neither has content, nothing is started here, and
                    // adjust-pan is set when this animator ends instead. A set that is already
                    // running is not restarted.
                    if ((appHistoryHeight > 0) && (contactHistoryHeight > 0)) {
                        if (appsHistoryInSet != null
                                && !appsHistoryInSet.isRunning()
                                && contactsHistoryInSet != null
                                && !contactsHistoryInSet.isRunning()) {
                            appsHistoryInSet.start();
                            contactsHistoryInSet.start();
                        }
                    } else if ((appHistoryHeight > 0) && (contactHistoryHeight <= 0)) {
                        if (appsHistoryInSet != null
                                && !appsHistoryInSet.isRunning()) {
                            appsHistoryInSet.start();
                        }
                    } else if ((appHistoryHeight <= 0) && (contactHistoryHeight > 0)) {
                        if (contactsHistoryInSet != null
                                && !contactsHistoryInSet.isRunning()) {
                            contactsHistoryInSet.start();
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    searchInputContainer.setTranslationY(0.0f);
                    // Pins the end state the update listener reaches at fraction 1. It is also
                    // applied when the animator is cancelled, because cancel triggers the end
                    // callback too.
                    searchContainerMask.setAlpha(0.78f);

                    // Only when neither history section exists does the input animator switch the
                    // window to adjust-pan. Otherwise the last history set to finish does it.
                    if ((appHistoryHeight <= 0)
                            && (contactHistoryHeight <= 0)
                            && (launcher != null)) {
                        launcher.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    }

                    // The hardware layer lasts only for the animation and is released here.
                    searchInputContainer.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            });
            searchInputAnimator.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // The bar's translation follows the interpolated value, while the mask alpha
                    // is the fraction times 0.78; at fraction 0.5 the mask is at 0.39.
                    float value = (Float) animator.getAnimatedValue();
                    float fraction = animator.getAnimatedFraction();
                    searchInputContainer.setTranslationY(value);
                    searchContainerMask.setAlpha(fraction * 0.78f);
                }
            });

            // The background slides up from historySlideDistance over 225 ms, and its alpha equals
            // the fraction, so it is half opaque at the midpoint.
            appBackgroundAnimator = ValueAnimator.ofFloat(historySlideDistance, 0.0f);
            appBackgroundAnimator.setInterpolator(new PathInterpolator(
                    0.4f, 0.0f, 0.2f, 1.0f));
            appBackgroundAnimator.setDuration(225);
            appBackgroundAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    searchHistoryAppBackground.setAlpha(0.0f);
                    searchHistoryAppBackground.setVisibility(View.VISIBLE);
                    searchHistoryAppContainer.setVisibility(View.VISIBLE);

                    // The grid is hidden when the background starts and is shown again only when
                    // the grid animator starts after its 65 ms delay.
                    appsSearchHistoryGridView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    searchHistoryAppBackground.setTranslationY(0.0f);
                    searchHistoryAppBackground.setAlpha(1.0f);
                }
            });
            appBackgroundAnimator.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float value = (Float) animator.getAnimatedValue();
                    float fraction = animator.getAnimatedFraction();
                    searchHistoryAppBackground.setTranslationY(value);
                    searchHistoryAppBackground.setAlpha(fraction);
                }
            });

            // The title uses the same slide and fade as the background but runs 50 ms longer, 275
            // ms.
            appsTitleAnimator = ValueAnimator.ofFloat(historySlideDistance, 0.0f);
            appsTitleAnimator.setInterpolator(new PathInterpolator(
                    0.4f, 0.0f, 0.2f, 1.0f));
            appsTitleAnimator.setDuration(275);
            appsTitleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    appsSearchHistoryTitleView.setAlpha(0.0f);
                    appsSearchHistoryTitleView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    appsSearchHistoryTitleView.setTranslationY(0.0f);
                    appsSearchHistoryTitleView.setAlpha(1.0f);
                }
            });
            appsTitleAnimator.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float value = (Float) animator.getAnimatedValue();
                    float fraction = animator.getAnimatedFraction();
                    appsSearchHistoryTitleView.setTranslationY(value);
                    appsSearchHistoryTitleView.setAlpha(fraction);
                }
            });

            // The grid starts 65 ms after its set and runs 275 ms, ending 340 ms into the set,
            // after the background (225 ms) and the title (275 ms).
            appsGridAnimator = ValueAnimator.ofFloat(historySlideDistance, 0.0f);
            appsGridAnimator.setInterpolator(new PathInterpolator(
                    0.4f, 0.0f, 0.2f, 1.0f));
            appsGridAnimator.setStartDelay(65);
            appsGridAnimator.setDuration(275);
            appsGridAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    appsSearchHistoryGridView.setAlpha(0.0f);
                    appsSearchHistoryGridView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    appsSearchHistoryGridView.setTranslationY(0.0f);
                    appsSearchHistoryGridView.setAlpha(1.0f);
                }
            });
            appsGridAnimator.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float value = (Float) animator.getAnimatedValue();
                    float fraction = animator.getAnimatedFraction();
                    appsSearchHistoryGridView.setTranslationY(value);
                    appsSearchHistoryGridView.setAlpha(fraction);
                }
            });

            // The apps set starts 75 ms after the input animator begins, so its grid settles about
            // 75 + 340 = 415 ms after entry starts, just after the 400 ms input slide.
            appsHistoryInSet = new AnimatorSet();
            appsHistoryInSet.playTogether(appBackgroundAnimator,
                    appsTitleAnimator,
                    appsGridAnimator);
            appsHistoryInSet.setStartDelay(75);
            appsHistoryInSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                // Reapplies the final title and grid values once the whole set ends, so they hold
                // even if the set is ended or cancelled partway through.
                @Override
                public void onAnimationEnd(Animator animator) {
                    appsSearchHistoryTitleView.setTranslationY(0.0f);
                    appsSearchHistoryTitleView.setAlpha(1.0f);

                    appsSearchHistoryGridView.setVisibility(View.VISIBLE);
                    appsSearchHistoryGridView.setTranslationY(0.0f);
                    appsSearchHistoryGridView.setAlpha(1.0f);

                    // With no contact section, the apps set finishes last and switches the window
                    // to adjust-pan.
                    if ((contactHistoryHeight <= 0)
                            && (launcher != null)) {
                        launcher.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    }
                }
            });

            contactBackgroundAnimator = ValueAnimator.ofFloat(historySlideDistance, 0.0f);
            contactBackgroundAnimator.setInterpolator(new PathInterpolator(
                    0.4f, 0.0f, 0.2f, 1.0f));
            contactBackgroundAnimator.setDuration(225);
            contactBackgroundAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    searchHistoryContactBackground.setAlpha(0.0f);
                    searchHistoryContactBackground.setVisibility(View.VISIBLE);
                    searchHistoryContactContainer.setVisibility(View.VISIBLE);

                    contactsSearchHistoryGridView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    searchHistoryContactBackground.setTranslationY(0.0f);
                    searchHistoryContactBackground.setAlpha(1.0f);
                }
            });
            contactBackgroundAnimator.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float value = (Float) animator.getAnimatedValue();
                    float fraction = animator.getAnimatedFraction();
                    searchHistoryContactBackground.setTranslationY(value);
                    searchHistoryContactBackground.setAlpha(fraction);
                }
            });

            contactsTitleAnimator = ValueAnimator.ofFloat(historySlideDistance, 0.0f);
            contactsTitleAnimator.setInterpolator(new PathInterpolator(
                    0.4f, 0.0f, 0.2f, 1.0f));
            contactsTitleAnimator.setDuration(275);
            contactsTitleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    contactsSearchHistoryTitleView.setAlpha(0.0f);
                    contactsSearchHistoryTitleView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    contactsSearchHistoryTitleView.setTranslationY(0.0f);
                    contactsSearchHistoryTitleView.setAlpha(1.0f);
                }
            });
            contactsTitleAnimator.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float value = (Float) animator.getAnimatedValue();
                    float fraction = animator.getAnimatedFraction();
                    contactsSearchHistoryTitleView.setTranslationY(value);
                    contactsSearchHistoryTitleView.setAlpha(fraction);
                }
            });

            contactsGridAnimator = ValueAnimator.ofFloat(historySlideDistance, 0.0f);
            contactsGridAnimator.setInterpolator(new PathInterpolator(
                    0.4f, 0.0f, 0.2f, 1.0f));
            contactsGridAnimator.setStartDelay(65);
            contactsGridAnimator.setDuration(275);
            contactsGridAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    contactsSearchHistoryGridView.setAlpha(0.0f);
                    contactsSearchHistoryGridView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    contactsSearchHistoryGridView.setTranslationY(0.0f);
                    contactsSearchHistoryGridView.setAlpha(1.0f);
                }
            });
            contactsGridAnimator.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float value = (Float) animator.getAnimatedValue();
                    float fraction = animator.getAnimatedFraction();
                    contactsSearchHistoryGridView.setTranslationY(value);
                    contactsSearchHistoryGridView.setAlpha(fraction);
                }
            });

            contactsHistoryInSet = new AnimatorSet();
            contactsHistoryInSet.playTogether(contactBackgroundAnimator,
                    contactsTitleAnimator,
                    contactsGridAnimator);

            // Contacts wait 75 ms when they are alone, or 140 ms when apps come first, trailing
            // the apps section by 65 ms.
            if (appHistoryHeight <= 0) {
                contactsHistoryInSet.setStartDelay(75);
            } else {
                contactsHistoryInSet.setStartDelay(140);
            }
            contactsHistoryInSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    contactsSearchHistoryTitleView.setTranslationY(0.0f);
                    contactsSearchHistoryTitleView.setAlpha(1.0f);

                    contactsSearchHistoryGridView.setVisibility(View.VISIBLE);
                    contactsSearchHistoryGridView.setTranslationY(0.0f);
                    contactsSearchHistoryGridView.setAlpha(1.0f);

                    // When a contacts section exists, its set finishes last, so it switches to
                    // adjust-pan whenever the launcher is present.
                    if (launcher != null) {
                        launcher.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    }
                }
            });

            // Started last, so the start callback above finds the freshly built sets in
            // appsHistoryInSet and contactsHistoryInSet instead of those from an earlier entry.
            searchInputAnimator.start();
        }
    }

    @SuppressWarnings("deprecation")
    public void runSearchResultAnimation(boolean beSearchHistoryGone) {
        // Recorded from searchView each time the cross-fade starts.
        searchResultHeight = searchView.getSearchResultConrainerHeight();

        if (historySet != null
                && historySet.isRunning()) {
            historySet.end();
        }

        if (searchResultSet != null
                && searchResultSet.isRunning()) {
            searchResultSet.end();
        }

        // true fades history from 1 to 0 and results from 0 to 1; false does the reverse. Both
        // directions use the curve with control points (0.4, 0) and (1, 1).
        if (beSearchHistoryGone) {
            historyAlphaAnimator = ObjectAnimator.ofFloat(searchHistoryContainer,
                    "alpha", 1.0f, 0.0f);
            historySet = new AnimatorSet();
            historySet.playTogether(historyAlphaAnimator);
            historySet.setInterpolator(new PathInterpolator(
                    0.4f, 0.0f, 1.0f, 1.0f));
            historySet.setDuration(300);
            historySet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    searchHistoryContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Once the fade finishes, both sections' titles and grids and the scroll view
                    // become GONE, so the hidden history takes no layout space under the results.
                    searchView.getAppsSearchHistoryTitleView().setVisibility(View.GONE);
                    searchView.getAppsSearchHistoryGridView().setVisibility(View.GONE);

                    searchView.getContactsSearchHistoryTitleView().setVisibility(View.GONE);
                    searchView.getContactsSearchHistoryGridView().setVisibility(View.GONE);

                    searchView.getSearchHistoryScrollView().smoothScrollTo(0, 0);
                    searchView.getSearchHistoryScrollView().setVisibility(View.GONE);

                    searchHistoryContainer.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            });

            resultAlphaAnimator = ObjectAnimator.ofFloat(searchResultContainer,
                    "alpha", 0.0f, 1.0f);
            searchResultSet = new AnimatorSet();
            searchResultSet.playTogether(resultAlphaAnimator);
            searchResultSet.setInterpolator(new PathInterpolator(
                    0.4f, 0.0f, 1.0f, 1.0f));
            searchResultSet.setDuration(300);
            searchResultSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    ((LinearLayoutManager) searchResultContainer.getLayoutManager()).a(0, 0);
                    // The list's translation is reset before the fade-in starts. This branch
                    // changes only its alpha, translation and layer, so the list's visibility
                    // stays whatever it was before the call.
                    searchResultContainer.setTranslationY(0.0f);

                    searchResultContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    searchResultContainer.setAlpha(1.0f);
                    searchResultContainer.setTranslationY(0.0f);
                    searchResultContainer.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            });
        } else {
            // The scroll view is made visible before its fade-in starts, so the content can appear
            // while the alpha rises.
            searchView.getSearchHistoryScrollView().setVisibility(View.VISIBLE);

            historyAlphaAnimator = ObjectAnimator.ofFloat(searchHistoryContainer,
                    "alpha", 0.0f, 1.0f);
            historySet = new AnimatorSet();
            historySet.playTogether(historyAlphaAnimator);
            historySet.setInterpolator(new PathInterpolator(
                    0.4f, 0.0f, 1.0f, 1.0f));
            historySet.setDuration(300);
            historySet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // Both history lists are set up again as the fade-in begins, so the restored
                    // history reflects current data.
                    searchView.initAppsHistory();
                    searchView.initContactsHistory();

                    searchHistoryContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    searchHistoryContainer.setTranslationY(0.0f);

                    searchView.getSearchHistoryScrollView().smoothScrollTo(0, 0);

                    searchHistoryContainer.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            });

            resultAlphaAnimator = ObjectAnimator.ofFloat(searchResultContainer,
                    "alpha", 1.0f, 0.0f);
            searchResultSet = new AnimatorSet();
            searchResultSet.playTogether(resultAlphaAnimator);
            searchResultSet.setInterpolator(new PathInterpolator(
                    0.4f, 0.0f, 1.0f, 1.0f));
            searchResultSet.setDuration(300);
            searchResultSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    searchResultContainer.setTranslationY(0.0f);

                    searchResultContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // After fading out, the list is pinned at alpha 0 and made GONE so it no
                    // longer occupies layout space.
                    searchResultContainer.setAlpha(0.0f);
                    searchResultContainer.setTranslationY(0.0f);
                    searchResultContainer.setVisibility(View.GONE);

                    searchView.getSearchHistoryScrollView().smoothScrollTo(0, 0);

                    searchResultContainer.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            });
        }

        // The two sets are started one after the other with equal durations, so the cross-fade
        // runs in parallel.
        historySet.start();
        searchResultSet.start();
    }

    @SuppressWarnings("deprecation")
    public void runKeyboardAnimation(final ViewGroup container) {
        List<Animator> childAnimators = new ArrayList<Animator>();

        // The keyboard height is captured once, so the start and end offsets and the final pin all
        // use the same value.
        final int keyboardHeight = searchView.getSoftwareKeyboardHeight();

        // Explicit start and end values make the keypad start from the offset position every time,
        // whatever translation it had before.
        childAnimators.add(ObjectAnimator.ofFloat(container,
                "translationY", keyboardStartOffset - keyboardHeight, -keyboardHeight));
        childAnimators.add(ObjectAnimator.ofFloat(container,
                "alpha", 0.0f, 1.0f));

        keyboardSet = new AnimatorSet();
        keyboardSet.playTogether(childAnimators);
        keyboardSet.setInterpolator(standardInterpolator);
        keyboardSet.setDuration(300);
        keyboardSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                container.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                // The T9 check is repeated when the set starts; alpha is forced to 0 so the first
                // frame is not drawn fully opaque.
                if (searchView.isT9Search()) {
                    container.setVisibility(View.VISIBLE);
                    container.setAlpha(0.0f);
                } else {
                    container.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                container.setLayerType(View.LAYER_TYPE_NONE, null);
                container.clearAnimation();

                // T9 mode is checked again at the end, so if it changed during the 300 ms the
                // keypad is hidden instead of pinned at -keyboardHeight.
                if (searchView.isT9Search()) {
                    container.setVisibility(View.VISIBLE);
                    container.setTranslationY(-keyboardHeight);
                    container.setAlpha(1.0f);

                    // Once the keypad is in place, the history scroll returns to the top and the
                    // window switches to adjust-pan.
                    searchView.getSearchHistoryScrollView().smoothScrollTo(0, 0);

                    if (null != launcher) {
                        launcher.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    }
                } else {
                    container.setVisibility(View.GONE);
                }
            }
        });

        if (searchView.isT9Search()) {
            searchView.setLayoutBottomMarginByKeyboardHeight(keyboardHeight);
            keyboardSet.start();
        } else {
            keyboardSet.cancel();
            // In IME mode the keypad is made GONE at once, with no animation.
            container.setVisibility(View.GONE);
            searchView.setupIMEInputSearch();
        }
    }

    @SuppressWarnings("deprecation")
    public void runRotateAnimation(final View view, float before, final float after) {
        rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", before, after);
        Interpolator iPlator = new AccelerateDecelerateInterpolator();
        rotateAnimator.setInterpolator(iPlator);
        rotateAnimator.setDuration(300);
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);//Hardware rendering
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);//Close Hardware rendering
                // The final angle is pinned and the result adapter refreshed in the end callback,
                // which also runs when the animator is cancelled.
                view.setRotation(after);

                searchView.updateSearchResultAdapter();
            }
        });
        rotateAnimator.start();
    }

    @SuppressWarnings("deprecation")
    public void exitWithAnimation() {
        if (prepareViews()
                && (launcher.isInSearchMode() || searchView.getVisibility() == View.VISIBLE)) {
            launcher.setOutSearchMode();
            searchView.getInputMethodManager().hideSoftInputFromWindow(
                    searchView.getApplicationWindowToken(), 0);
            searchView.setIsInAnimationFinish(false);

            // Here the ObjectAnimator moves translationY itself; the update listener below only
            // drives the mask. The curve with control points (0.9, 0) and (0.9, 1) starts slowly
            // and speeds up toward the end.
            searchInputAnimator = ObjectAnimator.ofFloat(searchInputContainer, "translationY",
                    0.0f, -searchSlideDistance);
            searchInputAnimator.setInterpolator(new PathInterpolator(
                    0.9f, 0.0f, 0.9f, 1.0f));
            searchInputAnimator.setDuration(300);
            searchInputAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    searchInputContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    searchContainerMask.setAlpha(0.78f);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // If search mode is still off when the slide ends, exitWithoutAnimation resets
                    // everything. If search mode was entered again meanwhile, the bar and mask are
                    // restored instead of being torn down.
                    if (null != launcher) {
                        if (!launcher.isInSearchMode()) {
                            exitWithoutAnimation();
                        } else {
                            searchInputContainer.setTranslationY(0.0f);
                            searchContainerMask.setAlpha(0.78f);

                            searchView.getSearchHistoryScrollView().smoothScrollTo(0, 0);
                        }
                    }

                    searchInputContainer.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            });
            searchInputAnimator.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float fraction = animator.getAnimatedFraction();
                    // The mask fades from 0.78 to 0; at fraction 0.25 it is 0.75 × 0.78 = 0.585.
                    searchContainerMask.setAlpha((1.0f - fraction) * 0.78f);
                }
            });
            searchInputAnimator.start();

            resultFadeOutAnimator = ObjectAnimator.ofFloat(searchResultContainer, "alpha", 1.0f,
                    0.0f);
            // The y property is absolute, so the list moves from resultBaseY upward by
            // searchSlideDistance no matter where it currently sits.
            resultSlideAnimator = ObjectAnimator.ofFloat(searchResultContainer, "y",
                    resultBaseY,
                    resultBaseY - searchSlideDistance);
            resultExitSet = new AnimatorSet();
            resultExitSet.playTogether(resultFadeOutAnimator,
                    resultSlideAnimator);
            resultExitSet.setInterpolator(new PathInterpolator(
                    0.9f, 0.0f, 0.9f, 1.0f));
            resultExitSet.setDuration(300);
            resultExitSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    searchResultContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The list becomes GONE once faded; its alpha is left at 0.
                    searchResultContainer.setVisibility(View.GONE);

                    searchResultContainer.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            });
            resultExitSet.start();

            historyFadeOutAnimator = ObjectAnimator.ofFloat(searchHistoryContainer,
                    "alpha", 1.0f, 0.0f);
            // Absolute y from 0 up to -searchSlideDistance while fading out; exitWithoutAnimation
            // or the next entry resets the container.
            historySlideAnimator = ObjectAnimator.ofFloat(searchHistoryContainer,
                    "y", 0.0f, -searchSlideDistance);
            historyExitSet = new AnimatorSet();
            historyExitSet.playTogether(historyFadeOutAnimator,
                    historySlideAnimator);
            historyExitSet.setInterpolator(new PathInterpolator(
                    0.9f, 0.0f, 0.9f, 1.0f));
            historyExitSet.setDuration(300);
            historyExitSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    searchHistoryContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    searchHistoryContainer.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            });
            historyExitSet.start();

            // keyboardContainer must be a LinearLayout, or this call throws.
            runKeyboardDismissAnimation((ViewGroup) keyboardContainer);
        } else if (null != launcher) {
            Logger.w(logTag, "Launcher state = " + launcher.getState());
        } else {
            Logger.d(logTag, "Launcher is null !");
        }
    }

    @SuppressWarnings("deprecation")
    public void runKeyboardDismissAnimation(ViewGroup params) {
        final ViewGroup container = (LinearLayout) params;

        final int keyboardHeight = searchView.getSoftwareKeyboardHeight();

        List<Animator> childAnimators = new ArrayList<Animator>();

        childAnimators.add(ObjectAnimator.ofFloat(container,
                "translationY", container.getHeight() - keyboardHeight));
        childAnimators.add(ObjectAnimator.ofFloat(container,
                "alpha", 0.0f));

        keyboardDismissSet = new AnimatorSet();
        keyboardDismissSet.playTogether(childAnimators);
        keyboardDismissSet.setInterpolator(standardInterpolator);
        keyboardDismissSet.setDuration(300);
        // The end and cancel handlers do the same work; since cancel also triggers end, both can
        // run, and repeating the work leaves the same result. The keypad is always made INVISIBLE,
        // and it becomes GONE with the bottom margin reset only when search mode is off.
        keyboardDismissSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                container.setLayerType(View.LAYER_TYPE_NONE, null);
                container.clearAnimation();
                container.setVisibility(View.INVISIBLE);

                if (launcher != null && !launcher.isInSearchMode()) {
                    keyboardContainer.setVisibility(View.GONE);
                    searchView.setLayoutBottomMarginByResource(0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                container.setLayerType(View.LAYER_TYPE_NONE, null);
                container.clearAnimation();
                container.setVisibility(View.INVISIBLE);

                if (launcher != null && !launcher.isInSearchMode()) {
                    keyboardContainer.setVisibility(View.GONE);
                    searchView.setLayoutBottomMarginByResource(0);
                }
            }
        });

        // Outside T9 mode, no dismiss animation is played.
        if (searchView.isT9Search()) {
            keyboardDismissSet.start();
        } else {
            keyboardDismissSet.cancel();
        }
    }

    @SuppressWarnings("deprecation")
    public void exitWithoutAnimation() {
        if (prepareViews()) {
            launcher.setOutSearchMode();
            searchView.setIsInAnimationFinish(false);

            searchResultContainer.clearAnimation();
            searchResultContainer.b(0);
            searchResultContainer.setVisibility(View.GONE);

            searchContainer.clearAnimation();
            searchContainer.setTranslationY(0.0f);
            // The search container is hidden by alpha 0 while its visibility is left unchanged.
            searchContainer.setAlpha(0.0f);

            searchInputContainer.setTranslationY(0);

            searchInputTextField.clearAnimation();
            // Clears the query text so the next entry starts empty.
            searchInputTextField.setText("");

            searchView.clearAnimation();
            searchView.setTranslationY(0.0f);
            searchView.setVisibility(View.INVISIBLE);

            keyboardContainer.clearAnimation();
            keyboardContainer.setVisibility(View.GONE);

            searchInputContainer.clearAnimation();
            searchInputContainer.setVisibility(View.INVISIBLE);

            // Drag layer, workspace, launcher views, page indicator and hotseat are all made
            // visible and opaque again.
            launcher.getDragLayer().setVisibility(View.VISIBLE);
            launcher.getDragLayer().setAlpha(1.0f);

            launcher.getWorkspace().setVisibility(View.VISIBLE);
            launcher.getWorkspace().setAlpha(1.0f);

            launcher.setLauncherViewAlpha(1.0f);
            launcher.getPageIndicator().setVisibility(View.VISIBLE);
            launcher.getHotseat().setVisibility(View.VISIBLE);

            searchView.setLayoutBottomMarginByResource(0);

            searchView.getSearchHistoryScrollView().smoothScrollTo(0, 0);

            searchView.setShowAllAppSearchResult(false);
            searchView.setShowAllContactSearchResult(false);

            searchView.getInputMethodManager().hideSoftInputFromWindow(
                    searchView.getApplicationWindowToken(), 0);

            // The soft keyboard is hidden and the window switches to adjust-pan, whatever mode
            // entry had left.
            launcher.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            // Any open dialog or popup owned by searchView is dismissed so none outlives the
            // search UI.
            if (searchView.getAlertDialog() != null) {
                searchView.getAlertDialog().dismiss();
            }

            if (searchView.getListPopupWindow() != null) {
                searchView.getListPopupWindow().dismiss();
            }

            if ((searchView.getSearchInputTextField() != null)) {
                // The input field cannot take focus until something makes it focusable again.
                searchView.getSearchInputTextField().setFocusableInTouchMode(false);
                searchView.getSearchInputTextField().setFocusable(false);
            }

            // The listener is removed from the tree observer and then cleared on searchView, so a
            // later call finds null and skips the removal.
            if (searchView.getOnGlobalLayoutListener() != null) {
                searchView.getViewTreeObserver().removeOnGlobalLayoutListener(
                        searchView.getOnGlobalLayoutListener());
                searchView.setOnGlobalLayoutListener(null);
            }
        }
    }

    /**
     * Sets that play entry and cross-fade states are ended when running, which jumps views to
     * their final values. The input animator, the exit sets and the keypad sets are cancelled,
     * which stops them where they are but still fires their end callbacks. Cancelling an exit
     * input slide can therefore run exitWithoutAnimation from its end callback.
     */
    public void cancelAnimator() {
        if (searchInputAnimator != null) {
            searchInputAnimator.cancel();
        }
        if (appsHistoryInSet != null && appsHistoryInSet.isRunning()) {
            appsHistoryInSet.end();
        }
        if (contactsHistoryInSet != null && contactsHistoryInSet.isRunning()) {
            contactsHistoryInSet.end();
        }
        if (searchResultSet != null && searchResultSet.isRunning()) {
            searchResultSet.end();
        }
        if (historySet != null && historySet.isRunning()) {
            historySet.end();
        }
        if (resultExitSet != null) {
            resultExitSet.cancel();
        }
        if (historyExitSet != null) {
            historyExitSet.cancel();
        }
        if (pendingAnimator != null) {
            pendingAnimator.cancel();
        }

        if (keyboardSet != null) {
            keyboardSet.cancel();
        }

        if (keyboardDismissSet != null) {
            keyboardDismissSet.cancel();
        }
    }

    /**
     * True while either keypad set is running, entry or dismiss.
     */
    public boolean T9KeyboardIsAnimating() {
        return (keyboardSet != null && keyboardSet.isRunning()) ||
                (keyboardDismissSet != null && keyboardDismissSet.isRunning());
    }

    /**
     * True while any of the ten tracked animators is running, covering entry, cross-fade, exit,
     * rotation and both keypad sets.
     */
    public boolean isAnimating() {
        return (searchInputAnimator != null && searchInputAnimator.isRunning()) ||
                (searchResultSet != null && searchResultSet.isRunning()) ||
                (historySet != null && historySet.isRunning()) ||
                (appsHistoryInSet != null && appsHistoryInSet.isRunning()) ||
                (contactsHistoryInSet != null && contactsHistoryInSet.isRunning()) ||
                (resultExitSet != null && resultExitSet.isRunning()) ||
                (historyExitSet != null && historyExitSet.isRunning()) ||
                (rotateAnimator != null && rotateAnimator.isRunning()) ||
                (keyboardSet != null && keyboardSet.isRunning()) ||
                (keyboardDismissSet != null && keyboardDismissSet.isRunning());
    }
}
