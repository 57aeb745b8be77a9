/*
 * A hidden-space tutorial that pages through one or two looping Lottie gesture animations in a
 * ViewPager, with indicator dots and a caption. onCreate builds mPageList: the home-screen
 * gesture, plus the drawer gesture when the app drawer feature is on, in reversed order for
 * right-to-left layouts. The adapter, the dots and the page listener all index into that list. A
 * one-shot layout listener positions the text section and starts the first animation, and
 * scroll-state changes stop and restart animations. setActivity must be called before onCreate,
 * which uses mActivity directly.
 */
package net.ixlalor.launcher.customization;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlalor.common.OPThemeOverlay;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.Appbar;

import java.util.ArrayList;

import net.ixlalor.launcher.CustomizationSettingsActivity;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.pageindicators.HiddenTutorialPageIndicatorDots;
import net.ixlalor.launcher.util.SystemUiController;
import net.ixlalor.launcher.util.Themes;
import net.ixlalor.launcher.wallpaper.WallpaperContract;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

public class HiddenSpaceTutorialFragment extends LauncherOptionBaseFragment implements
        WallpaperContract.LoadWallpaperCallback {

    private static final String TAG = HiddenSpaceTutorialFragment.class.getSimpleName();

    private CustomizationSettingsActivity mActivity;
    private ViewPager mViewPager;
    private TextView mTextView;
    private HiddenTutorialPageIndicatorDots mPageIndicator;
    /**
     * The list is filled in onCreate and set to null in onDestroy. The adapter and the page
     * listener read it on every call, so they rely on it being filled.
     */
    private ArrayList<LottieAnimationView> mPageList = new ArrayList<>();

    public static HiddenSpaceTutorialFragment newInstance() {
        return new HiddenSpaceTutorialFragment();
    }

    public void setActivity(CustomizationSettingsActivity theActivity) {
        if (theActivity == null) {
            Log.e(TAG, "setActivity: no attached activity, can't continue");
            return;
        }

        mActivity = theActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPageList();
        // Runs after setupPageList, which needs getContext and therefore relies on the fragment
        // already being attached.
        mActivity.getSystemUiController().updateUiState(5, SystemUiController.FLAG_DARK_STATUS);
    }

    private void setupPageList() {
        final boolean darkMode = Themes.isDarkTheme(getContext());
        final boolean enableDrawer = LauncherAppState.getInstance(getContext())
                .getDynamicFeatureManager().isAppDrawerEnable();

        LottieAnimationView homeScreenGestureAnimView = new LottieAnimationView(getContext());
        // A repeat count of -1 makes Lottie loop the animation indefinitely.
        homeScreenGestureAnimView.setRepeatCount(-1);
        homeScreenGestureAnimView.setAnimation(darkMode ? "hidden_gesture_homescreen_dark.json" :
                "hidden_gesture_homescreen_light.json");

        // Example: with the drawer on in a left-to-right layout the list is [home, drawer], in
        // right-to-left it is [drawer, home], and with the drawer off it is [home] alone.
        if (enableDrawer) {
            LottieAnimationView drawerGestureAnimView = new LottieAnimationView(getContext());
            drawerGestureAnimView.setRepeatCount(-1);
            drawerGestureAnimView.setAnimation(darkMode ? "hidden_gesture_drawer_dark.json" :
                    "hidden_gesture_drawer_light.json");
            // The home page is index 0 and the drawer page index 1, reversed in right-to-left
            // layouts. onPageSelected maps the text strings by that order.
            if (Utilities.isRtl(getResources())) {
                mPageList.add(drawerGestureAnimView);
                mPageList.add(homeScreenGestureAnimView);
            } else {
                mPageList.add(homeScreenGestureAnimView);
                mPageList.add(drawerGestureAnimView);
            }

        } else {
            mPageList.add(homeScreenGestureAnimView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPageList = null;
        mActivity.getSystemUiController().clearUiState(5);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated only on the first call and reused afterwards, so the adapter,
        // listeners and layout hook are set up once.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_hiddenspace_tutorial, container, false);
            final View statusBar = mView.findViewById(R.id.dummy_status_bar);
            final ViewGroup.LayoutParams statusBarParams = statusBar.getLayoutParams();
            // In multi-window mode the status-bar spacer collapses to zero height. The layout
            // listener below subtracts the same height.
            boolean inMultiWindowMode = mActivity.isInMultiWindowMode();
            if (!inMultiWindowMode) {
                statusBarParams.height = Utilities.getStatusBarHeight(mActivity);
            } else {
                statusBarParams.height = 0;
            }
            statusBar.setLayoutParams(statusBarParams);
            setupActionbar();
            mViewPager = mView.findViewById(R.id.viewpager);
            mViewPager.setAdapter(new TutorialPagerAdapter());
            mViewPager.addOnPageChangeListener(mPageChangeListener);
            mTextView = mView.findViewById(R.id.text);
            mPageIndicator = mView.findViewById(R.id.indicator_dots);
            // One marker per page, matching the adapter's count.
            mPageIndicator.setMarkersCount(mPageList.size());
            // This runs once after measuring, then removes itself. Example: total height 2000,
            // status bar 80, action bar 150, navigation bar 120 and section 400 leave 1250, so
            // topMargin = 1250 / 3 = 416 with integer division.
            mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int actionBarSize = getResources().getDimensionPixelSize(R.dimen.oneplus_contorl_appbar_size_standard);
                    View view = mView.findViewById(R.id.section);
                    int totalHeight = mView.getMeasuredHeight();
                    int containerHeight = totalHeight - statusBarParams.height - actionBarSize
                            - Utilities.getNavigationBarHeight(getContext())
                            - view.getMeasuredHeight();
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.topMargin = containerHeight / 3;
                    view.setLayoutParams(layoutParams);
                    mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Starts at index 0 for left-to-right and at the last index for right-to-left,
                    // which is the home page in both orders.
                    int currentPage = 0;
                    if (Utilities.isRtl(getResources())) {
                        currentPage = mPageList.size() - 1;
                    }
                    mViewPager.setCurrentItem(currentPage);
                    LottieAnimationView animView = mPageList.get(currentPage);
                    animView.playAnimation();
                }
            });
            if (mBackgroundDrawable != null) {
                mView.setBackground(mBackgroundDrawable);
            }
        }
        return mView;
    }

    private void setupActionbar() {
        View topLayout = mView.findViewById(R.id.action_bar);

        final Appbar actionBar = (Appbar) topLayout.findViewById(R.id.appbar);
        if (actionBar != null) {
            actionBar.setTitle(R.string.hidden_apps_title);
            if (OPThemeOverlay.getInstance().getCompatVersion() < 12000) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            actionBar.setNavigationOnClickListener(view -> mActivity.onBackPressed());
        }
    }

    @Override
    public void onWallpaperLoaded(int which, Bitmap bitmap) {
        if (isDetached()) {
            return;
        }
        // Uses the application context's resources, then pushes the masked wallpaper to the decor
        // and to the view if it has been inflated.
        Resources res = mActivity.getApplicationContext().getResources();
        mBackgroundDrawable = WallpaperUtils.renderBackgroundDrawable(res,
                new BitmapDrawable(res, bitmap),
                new ColorDrawable(res.getColor(R.color.wallpaper_mask_on_background, null)));
        updateDecorViewBackground(true);

        if (mView != null) {
            mView.setBackground(mBackgroundDrawable);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        updateDecorViewBackground(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        updateDecorViewBackground(false);
    }

    @Override
    public void onError(int errorCode) {
    }

    private int getPageCount() {
        return mPageList.size();
    }

    /**
     * The indicator receives the pager's scroll position and its total range. Example: two pages
     * 1080 px wide give a range of (2 - 1) * 1080 = 1080, and a single page gives 0.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mPageIndicator != null) {
                mPageIndicator.setScroll(mViewPager.getScrollX(),
                        (getPageCount() - 1) * mViewPager.getMeasuredWidth());
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mPageIndicator != null) {
                mPageIndicator.setActiveMarker(position);
            }
            // Any page other than the home page shows the drawer text, which matches the order in
            // which setupPageList adds the pages.
            int homePosition = Utilities.isRtl(getResources()) ? getPageCount() - 1 : 0;
            int resId = position == homePosition ? R.string.hidden_space_tutorial_home : R.string.hidden_space_tutorial_drawer;
            mTextView.setText(resId);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When dragging or settling starts, the animation on the current item is cancelled.
            // When the pager goes idle, the current item is the page that was landed on, so that
            // page's animation starts.
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    LottieAnimationView viewIn = mPageList.get(mViewPager.getCurrentItem());
                    viewIn.playAnimation();
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                case ViewPager.SCROLL_STATE_SETTLING:
                    LottieAnimationView viewOut = mPageList.get(mViewPager.getCurrentItem());
                    viewOut.cancelAnimation();
                    break;
            }
        }
    };

    /**
     * The page objects are the list's own views. instantiateItem adds the view and returns it, so
     * isViewFromObject is an identity check. destroyItem removes the view so it can be added again
     * later, since a view can have only one parent.
     */
    private class TutorialPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mPageList.get(position));
            return mPageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }
    }
}
