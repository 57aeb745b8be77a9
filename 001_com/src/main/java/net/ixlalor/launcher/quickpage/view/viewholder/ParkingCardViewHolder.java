/*
 * Drives the parking card on the quick page. It inflates one layout holding three content pages
 * (welcome, map with screenshot, photo only), wires their buttons to the static helpers in
 * ParkingCardAction, and picks the visible page from the stored parking record, stored location,
 * stored photo and the locate-in-progress flag. State is shared through static fields of
 * ParkingCardAction: sParkingPreChecking, sInBTErrorDelay, sIsLocating and
 * isParkingLocationFinished. The constructor attaches the layout first. Each bindViewHolder call
 * then does one-time setup from the bound ParkingCardItem, rewires every content page, chooses the
 * page in performPageSwitch and refreshes the elapsed parking time. The loading overlay runs from
 * startLoadingAnimation through playFadeOutAnimation to stopLoadingAnimation, which clears
 * sIsLocating and asks the adapter to rebind the card.
 */
package net.ixlalor.launcher.quickpage.view.viewholder;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import net.ixlalor.launcher.DialogCallback;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.ParkingCardShowPicActivity;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.datacollection.AnalyticHelper;
import net.ixlalor.launcher.quickpage.ParkingCardAction;
import net.ixlalor.launcher.quickpage.ParkingCardBTReceiver;
import net.ixlalor.launcher.quickpage.QuickPageAdapter;
import net.ixlalor.launcher.quickpage.SpringItemAnimator;
import net.ixlalor.launcher.quickpage.data.ParkingCardItem;
import net.ixlalor.launcher.quickpage.data.maps.IMapHelper;
import net.ixlalor.launcher.quickpage.util.ShelfUtils;
import net.ixlalor.launcher.util.TaskWorkerManager;

/**
 * Also serves as a header holder: getHeaderView hands out mHeader, the layout's content_header.
 */
public class ParkingCardViewHolder extends QuickPageViewHolder
        implements IHeaderViewHolder {

    private static final String TAG = ParkingCardViewHolder.class.getSimpleName();
    /**
     * Page ids stored in mCurrentPage; pageSwitch changes visibility only for these three, any
     * other value is stored but switches nothing.
     */
    public static final int CONTENT_PAGE_WELCOME = 1;
    public static final int CONTENT_PAGE_MAP = 2;
    public static final int CONTENT_PAGE_ONLY_PIC = 3;

    /**
     * Bound to the main looper so updateParkingTime can set its text views on the UI thread.
     */
    private Handler mHandler;
    private RelativeLayout mHeader;
    private ViewGroup mContentContainer;
    private TextView mTitle;
    private FrameLayout mMapLayout; // Holding the map view.
    private ImageView mImgMap;
    /**
     * Loading overlay holding the Lottie view; shown in view case 3, hidden in cases 4 and 5 and
     * by stopLoadingAnimation.
     */
    private View mMappingLoading;
    /**
     * Compared in performPageSwitch to skip a redundant pageSwitch, and read by
     * updateItemEditableLayout to hide the done button on the welcome page.
     */
    private int mCurrentPage = CONTENT_PAGE_WELCOME;
    /**
     * Set only once a ParkingCardItem is bound, so binding another item type leaves setup to be
     * retried on the next bind.
     */
    private boolean mInitialized = false;
    private ParkingCardBTReceiver mBTReceiver;
    // Map helper
    private IMapHelper mHelper;

    public ParkingCardViewHolder(ViewGroup parent, View item, SpringItemAnimator itemAnimator,
                                 QuickPageAdapter adapter) {
        super(item, itemAnimator, adapter);
        mContext = parent.getContext();
        mHandler = new Handler(Looper.getMainLooper());
        // Inflated with no parent; setContent later attaches this view to contentHolder.
        mItemView = (FrameLayout) View.inflate(mContext, R.layout.quick_page_parking_card, null);
        mHeader = mItemView.findViewById(R.id.content_header);
        mTitle = (TextView) mHeader.findViewById(R.id.quick_page_item_title);
        mContentContainer = mItemView.findViewById(R.id.content_container);
        RelativeLayout parkingCardMapshow = (RelativeLayout) mContentContainer
                .findViewById(R.id.content_page_mapshow);
        mImgMap = (ImageView) parkingCardMapshow.findViewById(R.id.map_image);
        mMappingLoading = mItemView.findViewById(R.id.mapping_loading);

        mBTReceiver = null;
        mPreChecking = new ParkingPreChecking();
        // Publishes the error callbacks statically so ParkingCardAction can report failures;
        // constructing a later holder replaces the reference of an earlier one.
        ParkingCardAction.sParkingPreChecking = mPreChecking;
        // Must come after mItemView and mContentContainer are set, because setContent attaches
        // mItemView and updateItemEditableLayout looks inside mContentContainer.
        setContent();

        String strBT = mContext.getString(
                R.string.quick_page_settings_parking_preference_bluetooth_car_kit_enabled);
        // Writes true only when the key is absent, so a value the user saved is kept; the receiver
        // is then toggled to match the stored value on each construction.
        if (!PreferencesHelper.getDefaultPrefs(mContext).contains(strBT)) {
            PreferencesHelper.getDefaultPrefs(mContext).edit().putBoolean(strBT, true).apply();
        }
        boolean isBTEnabled = PreferencesHelper.getDefaultPrefs(mContext).getBoolean(strBT, true);
        ParkingCardAction.toggleBTReceiver(mContext, isBTEnabled);
    }

    private void setContent() {
        View content = getParent();
        contentHolder.addView(content);
        // WRAP_CONTENT lets the holder's height follow whichever content page is currently
        // visible.
        contentHolder.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Save itself for future use.
        contentHolder.setTag(this);
        // mCurrentPage is still CONTENT_PAGE_WELCOME here, so the done button starts hidden.
        updateItemEditableLayout();
    }

    @Override
    public ViewGroup getParent() {
        return mItemView;
    }

    @Override
    public ViewGroup getHeaderView() {
        return mHeader;
    }

    /**
     * Order matters: one-time setup from the item, rewiring each content page, choosing the page
     * from stored state, then refreshing the time text.
     */
    public void bindViewHolder() {
        if (!mInitialized) {
            if (quickPageItem instanceof ParkingCardItem) {
                // performPageSwitch cases 4 and 5 call mHelper directly, so a ParkingCardItem has
                // to be bound before those cases can run.
                mHelper = ((ParkingCardItem) quickPageItem).mHelper;
                // Looked up through itemView from the superclass, not through mItemView.
                mMapLayout = (FrameLayout) itemView.findViewById(R.id.map_container);

                mInitialized = true;
                mTitle.setText(quickPageItem.getTitle().toUpperCase());
                // Clicking the map opens the parking location in the map app.
                mImgMap.setOnClickListener(view -> {
                    ParkingCardAction.openOutMap2Location(mContext);
                });
            }
        }
        // Visits every child index; bindViewHolder(i) wires only the page whose id matches that
        // child.
        int len = mContentContainer.getChildCount();
        for (int i = 0; i < len; i++) {
            bindViewHolder(i);
        }
        this.performPageSwitch(mContext);
        updateParkingTime();
    }

    /**
     * Created in the constructor and shared through ParkingCardAction.sParkingPreChecking.
     */
    private ParkingPreChecking mPreChecking;

    /**
     * Error callbacks that share one debounce flag: when sInBTErrorDelay is clear, each sets it,
     * schedules its reset SKIP_DURATION ms later, reports and dismisses the search; when it is
     * already set, each only schedules another reset. Example: onNoGps at 0 ms shows a snackbar,
     * onNoNetwork at 400 ms is swallowed, and the reset from 0 ms still fires at 1000 ms, so an
     * error at 1100 ms is shown again.
     */
    public class ParkingPreChecking {
        /**
         * Debounce window in milliseconds, used as the post delay on the shelf task worker.
         */
        private final int SKIP_DURATION = 1000;

        public void onNoNetwork() {
            if (!ParkingCardAction.sInBTErrorDelay) {
                ParkingCardAction.sInBTErrorDelay = true;
                TaskWorkerManager.get().getShelfTaskWorker().post(
                        () -> { ParkingCardAction.sInBTErrorDelay = false; }, SKIP_DURATION);
                Log.d(TAG, "[Parking] onNoNetwork");

                // Shown on the root view of the launcher's quick page view; the trailing 0 is
                // passed through unchanged.
                ShelfUtils.showOnePlusSnackBar(Launcher.getLauncher(mContext).getQuickPage()
                                .getQuickPageView().getRootView(), R.string.alert_msg_no_network,
                        0);
                // Casts the bound item, so it assumes a ParkingCardItem is bound; the adapter is
                // passed so dismissSearch can update the card.
                ParkingCardItem item = (ParkingCardItem) quickPageItem;
                ParkingCardAction.dismissSearch(mContext, item, mAdapter);
            } else {
                // Repeated errors inside the window only queue another reset of the flag.
                TaskWorkerManager.get().getShelfTaskWorker().post(
                        () -> { ParkingCardAction.sInBTErrorDelay = false; }, SKIP_DURATION);
            }
        }

        public void onNoGps() {
            if (!ParkingCardAction.sInBTErrorDelay) {
                ParkingCardAction.sInBTErrorDelay = true;
                TaskWorkerManager.get().getShelfTaskWorker().post(
                        () -> { ParkingCardAction.sInBTErrorDelay = false; }, SKIP_DURATION);
                Log.d(TAG, "[Parking] onNoGps");

                ShelfUtils.showOnePlusSnackBar(Launcher.getLauncher(mContext).getQuickPage()
                                .getQuickPageView().getRootView(), R.string.alert_msg_no_gps,
                        0);
                ParkingCardItem item = (ParkingCardItem) quickPageItem;
                ParkingCardAction.dismissSearch(mContext, item, mAdapter);
            } else {
                TaskWorkerManager.get().getShelfTaskWorker().post(
                        () -> { ParkingCardAction.sInBTErrorDelay = false; }, SKIP_DURATION);
            }
        }

        public void onWeakGps() {
            if (!ParkingCardAction.sInBTErrorDelay) {
                ParkingCardAction.sInBTErrorDelay = true;
                TaskWorkerManager.get().getShelfTaskWorker().post(
                        () -> { ParkingCardAction.sInBTErrorDelay = false; }, SKIP_DURATION);
                Log.d(TAG, "[Parking] onWeakGps");

                ShelfUtils.showOnePlusSnackBar(Launcher.getLauncher(mContext).getQuickPage()
                                .getQuickPageView().getRootView(), R.string.alert_msg_gps_weak,
                        0);
                ParkingCardItem item = (ParkingCardItem) quickPageItem;
                ParkingCardAction.dismissSearch(mContext, item, mAdapter);

                // Of the four callbacks, only a weak GPS records a failed park_use analytics
                // event.
                AnalyticHelper.get().putAnalytics("launcher.actions", "park_use", "fail");
            } else {
                TaskWorkerManager.get().getShelfTaskWorker().post(
                        () -> { ParkingCardAction.sInBTErrorDelay = false; }, SKIP_DURATION);
            }
        }

        /**
         * Dismisses the search like the others but shows no snackbar.
         */
        public void onAbnormal() {
            if (!ParkingCardAction.sInBTErrorDelay) {
                ParkingCardAction.sInBTErrorDelay = true;
                TaskWorkerManager.get().getShelfTaskWorker().post(
                        () -> { ParkingCardAction.sInBTErrorDelay = false; }, SKIP_DURATION);
                Log.d(TAG, "[Parking] onAbnormal");
                ParkingCardItem item = (ParkingCardItem) quickPageItem;
                ParkingCardAction.dismissSearch(mContext, item, mAdapter);
            } else {
                TaskWorkerManager.get().getShelfTaskWorker().post(
                        () -> { ParkingCardAction.sInBTErrorDelay = false; }, SKIP_DURATION);
            }
        }
    }

    /**
     * Dismisses the card only on the positive button; negative and neutral leave it as it is.
     */
    private void popDismissConfirmDialog() {
        Launcher l = Launcher.getLauncher(mContext);
        l.showDialog("dialog_tag_dismiss_parking_card", null, new DialogCallback() {
            @Override
            public void onPositiveButtonPressed() {
                ParkingCardItem item = (ParkingCardItem) quickPageItem;
                ParkingCardAction.dismissSearch(mContext, item, mAdapter);
            }

            @Override
            public void onNegativeButtonPressed() {
            }

            @Override
            public void onNeutralButtonPressed() {
            }
        });
    }

    /**
     * Looks up all three pages on each call, so the done button's listener is reassigned once per
     * child. A null child, for an index past the child count, is logged and skipped.
     */
    private void bindViewHolder(final int i) {
        View temp = mContentContainer.getChildAt(i);
        if (temp == null) {
            Log.d(TAG, "bindViewHolder is null. index=" + i);
            return;
        }
        RelativeLayout parkingCardWelcome = (RelativeLayout) mContentContainer
                .findViewById(R.id.content_page_welcome);
        RelativeLayout mapshow = (RelativeLayout) mContentContainer
                .findViewById(R.id.content_page_mapshow);
        RelativeLayout parkingCardPicOnly = (RelativeLayout) mContentContainer
                .findViewById(R.id.content_page_pic_only);
        TextView btnDone = (TextView) mContentContainer.findViewById(R.id.task_finish);
        // Done goes through a confirmation dialog rather than dismissing at once.
        btnDone.setOnClickListener(view -> popDismissConfirmDialog());

        if (temp.getId() == R.id.content_page_welcome) {
            RelativeLayout btnMap = (RelativeLayout) parkingCardWelcome
                    .findViewById(R.id.btn_map_welcome);
            btnMap.setOnClickListener(view -> {
                AnalyticHelper.get().putAnalytics("launcher.actions", "park_use", "pmap");
                // After triggerLocate the adapter is told the item changed, so the rebind reruns
                // performPageSwitch against the new locating state.
                ParkingCardAction.triggerLocate(mContext);
                Log.i(TAG, "notifyItemChanged - btnMap.setOnClickListener");
                mAdapter.notifyItemChanged(quickPageItem.getIndex());
            });
            RelativeLayout btnTakePicture = (RelativeLayout) parkingCardWelcome
                    .findViewById(R.id.btn_camera_welcome);
            btnTakePicture.setOnClickListener(view -> {
                ParkingCardAction.takePicture(mContext, quickPageItem);
                AnalyticHelper.get().putAnalytics("launcher.actions", "park_use", "pp1");
            });
        } else if (temp.getId() == R.id.content_page_mapshow) {
            RelativeLayout btnTakePictureAgain = (RelativeLayout) mapshow
                    .findViewById(R.id.btn_camera_mapshow);
            btnTakePictureAgain.setOnClickListener(view -> {
                // A retake from the map page is ignored while sIsLocating is set.
                if (!ParkingCardAction.sIsLocating) {
                    AnalyticHelper.get().putAnalytics("launcher.actions", "park_use", "pp2");
                    ParkingCardAction.takePicture(mContext, quickPageItem);
                }
            });
            RelativeLayout btnNavigateMapshow = (RelativeLayout) mapshow
                    .findViewById(R.id.btn_navigate_mapshow);
            btnNavigateMapshow.setOnClickListener(view -> {
                ParkingCardAction.openOutMap2Navigate(mContext);
                AnalyticHelper.get().putAnalytics("launcher.actions", "park_use", "pnav");
            });
        } else if (temp.getId() == R.id.content_page_pic_only) {
            RelativeLayout picOnlyAgain = (RelativeLayout) parkingCardPicOnly
                    .findViewById(R.id.btn_camera_pic_only);
            picOnlyAgain.setOnClickListener(view -> ParkingCardAction.takePicture(mContext, quickPageItem));
            ImageView img = (ImageView) parkingCardPicOnly.findViewById(R.id.pics_iv);
            // Tapping the stored photo opens the full-screen viewer through photoPopListener.
            img.setOnClickListener(photoPopListener);
        }
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * Shows one of the three pages and sets the header done button to match; returns early before
     * the layout exists.
     */
    public void pageSwitch(int page) {
        if (mContentContainer == null) {
            return;
        }

        RelativeLayout vWelcome = (RelativeLayout) mContentContainer
                .findViewById(R.id.content_page_welcome);
        RelativeLayout vMapshow = (RelativeLayout) mContentContainer
                .findViewById(R.id.content_page_mapshow);
        RelativeLayout vPicOnly = (RelativeLayout) mContentContainer
                .findViewById(R.id.content_page_pic_only);

        // Stored before the switch, so even the abandoned map case below records CONTENT_PAGE_MAP.
        mCurrentPage = page;
        switch (page) {
            case CONTENT_PAGE_WELCOME:
                vWelcome.setVisibility(View.VISIBLE);
                vMapshow.setVisibility(View.GONE);
                vPicOnly.setVisibility(View.GONE);
                mHeader.findViewById(R.id.task_finish).setVisibility(View.GONE);
                vWelcome.findViewById(R.id.welcome_tv).setVisibility(View.VISIBLE);
                break;
            case CONTENT_PAGE_MAP:
                // When the location flow is already finished, the operation is cleaned up and the
                // done button hidden, and page visibility is left as it was.
                if (ParkingCardAction.isParkingLocationFinished) {
                    // ignore this call.
                    Log.d(TAG, "pageSwitch CONTENT_PAGE_MAP is abandoned ");
                    ParkingCardAction.cleanOperation(
                            mContext, (ParkingCardItem) quickPageItem);
                    mHeader.findViewById(R.id.task_finish).setVisibility(View.GONE);

                } else {
                    vWelcome.setVisibility(View.GONE);
                    vMapshow.setVisibility(View.VISIBLE);
                    vPicOnly.setVisibility(View.GONE);
                    mHeader.findViewById(R.id.task_finish).setVisibility(View.VISIBLE);
                    ImageView screenShot = (ImageView) vMapshow.findViewById(R.id.photo_on_map);
                    TextView takePicTV = (TextView) vMapshow.findViewById(R.id.btn_camera_tv_mapshow);
                    // Entering the map page resets the photo overlay and button label;
                    // performPageSwitch case 5 restores them when a photo is stored.
                    if (null != screenShot) {
                        screenShot.setImageResource(R.color.transparent);
                        screenShot.setVisibility(View.GONE);
                    }
                    if (null != takePicTV) {
                        takePicTV.setText(R.string.btn_msg_take_pic);
                    }
                }
                break;
            case CONTENT_PAGE_ONLY_PIC:
                vWelcome.setVisibility(View.GONE);
                vMapshow.setVisibility(View.GONE);
                vPicOnly.setVisibility(View.VISIBLE);
                mHeader.findViewById(R.id.task_finish).setVisibility(View.VISIBLE);
                ImageView img = (ImageView) vPicOnly.findViewById(R.id.pics_iv);
                if (null != img) {
                    // Clears the old image; performPageSwitch case 2 applies the stored one after
                    // the switch.
                    img.setImageResource(R.color.transparent);
                }
                break;
        }
    }

    /**
     * Opens ParkingCardShowPicActivity with a scale and fade animation; FLAG_ACTIVITY_NEW_TASK is
     * what Android requires when the context is not an activity.
     */
    private View.OnClickListener photoPopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popUpWithActivity(v.getContext());
        }

        private void popUpWithActivity(Context context) {
            Intent i = new Intent(context, ParkingCardShowPicActivity.class);
            Bundle options = ActivityOptions.makeCustomAnimation(
                    context, R.anim.enter_scale_fade_in, R.anim.enter_scale_fade_out).toBundle();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i, options);
        }
    };

    /**
     * Picks the view from four flags, tested in order. Example: record true, location false, photo
     * true gives case 2 whatever isLocation is. Record and location true with no photo gives case
     * 4. Record false with location true matches no case, so the page stays as it was and only a
     * log is written.
     */
    private void performPageSwitch(Context context) {
        final boolean hasRecord = PreferencesHelper.hasParkingRecord(context);
        final boolean hasLocation = ParkingCardAction.hasLocation(context);
        final boolean hasPhoto = ParkingCardAction.hasStoredImage(context);
        final boolean isLocation = ParkingCardAction.sIsLocating;

        RelativeLayout vMapshow = (RelativeLayout) mContentContainer
                .findViewById(R.id.content_page_mapshow);
        RelativeLayout vPicOnly = (RelativeLayout) mContentContainer
                .findViewById(R.id.content_page_pic_only);

        // Cases 1 and 3 both need no record, location or photo and differ only in the locating
        // flag.
        if (!hasRecord && !hasLocation && !hasPhoto && !isLocation) {
            // Case 1. Just show welcome page.
            // No record, No location, No photo, No location in progress.
            if (mCurrentPage != CONTENT_PAGE_WELCOME) {
                pageSwitch(CONTENT_PAGE_WELCOME);
            }
            Log.d(TAG, "VIEW CASE 1 - welcome");
        } else if (hasRecord && !hasLocation && hasPhoto) {
            // Case 2. Show only photo
            // This is a record with photo but without location.
            if (mCurrentPage != CONTENT_PAGE_ONLY_PIC) {
                pageSwitch(CONTENT_PAGE_ONLY_PIC);
            }
            // The listener is set here as well as in bindViewHolder(i), so it is present even when
            // this case runs before the pages are rewired.
            ImageView img = (ImageView) vPicOnly.findViewById(R.id.pics_iv);
            img.setOnClickListener(photoPopListener);
            ParkingCardAction.applyImage(mContext, img, false, 1);
            Log.d(TAG, "VIEW CASE 2 - pic only");
        } else if (!hasRecord && !hasLocation && !hasPhoto && isLocation) {
            // Case 3. Location in progress, show the loading animation.
            if (mCurrentPage != CONTENT_PAGE_MAP) {
                pageSwitch(CONTENT_PAGE_MAP);
            }
            mMappingLoading.setVisibility(View.VISIBLE);
            // startLoadingAnimation also schedules the fade-out check, so the overlay is removed
            // on its own after the delay.
            startLoadingAnimation(mMappingLoading);
            Log.d(TAG, "VIEW CASE 3 - map loading");
        } else if (hasRecord && hasLocation && !hasPhoto) {
            // Case 4. Map is ready and ability to show screenshot
            // This is a valid record without photo.
            if (mCurrentPage != CONTENT_PAGE_MAP) {
                pageSwitch(CONTENT_PAGE_MAP);
            }
            mMappingLoading.setVisibility(View.GONE);
            // A map freshly loaded by the helper wins and is cached on the item; when the helper
            // returns null, the item's cached bitmap is used instead.
            Bitmap screenShot = mHelper.getLoadedMap(mContext);
            if (screenShot == null) {
                screenShot = ((ParkingCardItem) quickPageItem).getMapPhoto();
            } else {
                ParkingCardItem item = (ParkingCardItem) quickPageItem;
                if (item != null) {
                    item.setMapPhoto(screenShot);
                }
            }

            if (screenShot != null) {
                setScreenShot(screenShot);
                updateParkingTime();
                // Once a screenshot is shown, the start-locating state is reset.
                ParkingCardAction.resetStartLocating();
            } else {
                Log.d(TAG, "VIEW CASE 4 - screenshot is null");
                // With no bitmap from either source, case 4 asks for another screenshot; case 5
                // only logs.
                ParkingCardAction.tryGetScreenShotAgain(mContext);
            }

            FrameLayout photoContainer =
                    (FrameLayout) vMapshow.findViewById(R.id.photo_on_map_container);
            ImageView img = (ImageView) vMapshow.findViewById(R.id.photo_on_map);
            // With no photo, the overlay container is hidden and its click listener removed, so
            // tapping the map area cannot open the viewer.
            photoContainer.setOnClickListener(null);
            photoContainer.setVisibility(View.GONE);
            img.setVisibility(View.GONE);

            TextView tv = (TextView) vMapshow.findViewById(R.id.btn_camera_tv_mapshow);
            tv.setText(R.string.btn_msg_take_pic);
            Log.d(TAG, "VIEW CASE 4 - map showing (NO pic)");
        } else if (hasRecord && hasLocation && hasPhoto) {
            // Case 5. Map is ready and the photo is saved.
            // This is a valid record with photo.
            if (mCurrentPage != CONTENT_PAGE_MAP) {
                pageSwitch(CONTENT_PAGE_MAP);
            }
            mMappingLoading.setVisibility(View.GONE);
            Bitmap screenShot = mHelper.getLoadedMap(mContext);
            if (screenShot == null) {
                screenShot = ((ParkingCardItem) quickPageItem).getMapPhoto();
            } else {
                ParkingCardItem item = (ParkingCardItem) quickPageItem;
                if (item != null) {
                    item.setMapPhoto(screenShot);
                }
            }

            if (screenShot != null) {
                setScreenShot(screenShot);
                updateParkingTime();
                ParkingCardAction.resetStartLocating();
            } else {
                Log.d(TAG, "VIEW CASE 5 - screenshot is null");
            }

            FrameLayout photoContainer =
                    (FrameLayout) vMapshow.findViewById(R.id.photo_on_map_container);
            // With a photo, the overlay opens the full-screen viewer and the button offers a
            // retake.
            photoContainer.setOnClickListener(photoPopListener);
            photoContainer.setVisibility(View.VISIBLE);
            ImageView img = (ImageView) vMapshow.findViewById(R.id.photo_on_map);
            img.setVisibility(View.VISIBLE);
            ParkingCardAction.applyImage(mContext, img, true, 2);
            TextView tv = (TextView) vMapshow.findViewById(R.id.btn_camera_tv_mapshow);
            tv.setText(R.string.btn_msg_take_pic_again);
            Log.d(TAG, "VIEW CASE 5 - map showing (HAS pic)");
        } else {
            // Any other combination of states is only logged.
            Log.d(TAG, "VIEW CASE else, hasRecord=" + hasRecord + ", hasLocation=" + hasLocation
                    + ", hasPhoto=" + hasPhoto + ", isLocation" + isLocation);
        }
        // Runs in every branch, including the logged-only one; cases 4 and 5 may already have run
        // it once.
        updateParkingTime();
    }

    /**
     * Text comes from ParkingCardAction.getParkingTimeDiff. A null or empty string leaves the old
     * text in place. Otherwise both the map-page and photo-page labels get the same text,
     * whichever page is visible.
     */
    public void updateParkingTime() {
        if (mContentContainer == null) {
            return;
        }

        RelativeLayout vMapshow = (RelativeLayout) mContentContainer
                .findViewById(R.id.content_page_mapshow);
        RelativeLayout vPicOnly = (RelativeLayout) mContentContainer
                .findViewById(R.id.content_page_pic_only);
        final String timeString = ParkingCardAction.getParkingTimeDiff(mContext);
        Log.i(TAG, "[Parking] updateParkingTime, timeString=" + timeString + ", viewHolder=" + this);
        if (!TextUtils.isEmpty(timeString)) {
            // The pages are looked up on the calling thread; only setText is posted to the main
            // handler.
            mHandler.post(() -> {
                TextView tvTimeDiff = (TextView) vMapshow.findViewById(R.id.parking_time_right_mapshow);
                tvTimeDiff.setText(timeString);
                TextView tvTimeDiffNoPhoto = (TextView) vPicOnly.findViewById(
                        R.id.parking_time_right_pic_only);
                tvTimeDiffNoPhoto.setText(timeString);
            });
        }
    }

    @Override
    public void updateItemEditableLayout() {
        super.updateItemEditableLayout();
        TextView btnDone = (TextView) mContentContainer.findViewById(R.id.task_finish);
        // Hidden in edit mode or on the welcome page; pageSwitch also sets this button's
        // visibility, so the later of the two calls decides.
        if (mAdapter.isInEditMode() || mCurrentPage == CONTENT_PAGE_WELCOME) {
            btnDone.setVisibility(View.GONE);
        } else {
            btnDone.setVisibility(View.VISIBLE);
        }
    }

    public void takePicture() {
        ParkingCardAction.takePicture(mContext, quickPageItem);
    }

    /**
     * If the map helper is still activating when the card is hidden, the map is deactivated,
     * locating is reset, and a new locate is queued for when the launcher resumes.
     */
    @Override
    public void onHide() {
        super.onHide();
        if ((mHelper != null) && mHelper.isMapActivating()) {
            mHelper.deactivateMap(mImgMap.getContext());
            ParkingCardAction.resetStartLocating();
            Launcher l = Launcher.getLauncher(mContext);
            l.addOnResumeCallback(() -> ParkingCardAction.triggerLocate(mContext));
        }
    }

    /**
     * Shows the overlay, plays the Lottie loading animation and schedules the fade-out check after
     * 5000 ms.
     */
    public void startLoadingAnimation(View loadingView) {
        Log.i(TAG, "loading:" + loadingView);
        loadingView.setVisibility(View.VISIBLE);
        LottieAnimationView loadingLottie = loadingView.findViewById(R.id.loading_lottie);
        loadingLottie.setAnimation("parking_assistant_loading.json");
        loadingLottie.invalidate();
        loadingLottie.playAnimation();
        loadingLottie.setVisibility(View.VISIBLE);
        playFadeOutAnimation(loadingView, 5000);
    }

    /**
     * Hides the overlay and clears sIsLocating, so the next performPageSwitch no longer picks the
     * loading case.
     */
    private void stopLoadingAnimation() {
        LottieAnimationView loadingLottie = mMappingLoading.findViewById(R.id.loading_lottie);
        mMappingLoading.setVisibility(View.GONE);
        loadingLottie.cancelAnimation();
        loadingLottie.setVisibility(View.GONE);
        ParkingCardAction.sIsLocating = false;
        ParkingCardAction.resetStartLocating();
        Log.d(IMapHelper.class.getSimpleName(), "[Parking] " +
                "Cancel Lottie loading animation, playFadeOutAnimation");
    }

    /**
     * After delay ms, cancels at once unless a parking record with location exists or the passive
     * provider's last fix is under 60000 ms old; in that case it waits another delay. Example with
     * 5000: a fix 20 s old at the 5000 ms check means cancelling at 10000 ms; no recent fix and no
     * record means cancelling at 5000 ms.
     */
    public void playFadeOutAnimation(View loadingView, final long delay) {
        Log.d(IMapHelper.class.getSimpleName(), "[Parking] +++playFadeOutAnimation" +
                ", delay=" + delay + ", loadingView.getVisibility()=" + loadingView.getVisibility());

        final Animation loadingFadeOut = new AlphaAnimation(1, 0);
        // A 500 ms fade from full opacity to transparent.
        loadingFadeOut.setDuration(500);

        loadingView.postDelayed(() -> {
            Runnable cancelRunnable = () -> {
                // Acts only while the overlay and its Lottie view are both still visible, so a
                // cancel after stopLoadingAnimation has already run does nothing.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    LottieAnimationView loadingLottie = mMappingLoading.findViewById(R.id.loading_lottie);
                    if (loadingLottie.getVisibility() == View.VISIBLE) {
                        loadingView.startAnimation(loadingFadeOut);
                        stopLoadingAnimation();
                        Log.i(TAG, "notifyItemChanged - cancelRunnable");
                        // The rebind lets performPageSwitch choose a page now that the locating
                        // flag is cleared.
                        mAdapter.notifyItemChanged(quickPageItem.getIndex());
                    }
                }
            };
            LocationManager locationManager = (LocationManager) loadingView.getContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            // Passive provider: the most recent fix obtained by any source, used only to check how
            // old it is.
            Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            final boolean hasRecord = PreferencesHelper.hasParkingRecord(loadingView.getContext());
            final boolean hasLocation = ParkingCardAction.hasLocation(loadingView.getContext());
            if ((hasRecord && hasLocation)
                    || (location != null && (System.currentTimeMillis() - location.getTime() < 60000))) {
                loadingView.postDelayed(cancelRunnable, delay);
            } else {
                cancelRunnable.run();
            }
        }, delay);
    }

    private void setScreenShot(Bitmap screenShot) {
        // Cleared before the null checks, so locating counts as over even when nothing is drawn.
        ParkingCardAction.sIsLocating = false;

        if (mImgMap == null) {
            Log.w(TAG, "[Parking] imgMap == null");
            return;
        }

        if (screenShot == null) {
            Log.w(TAG, "[Parking] screenshot == null");
            return;
        }

        // Refresh the image container.
        mImgMap.setImageBitmap(null);
        mImgMap.setImageBitmap(screenShot);
        mImgMap.setVisibility(View.VISIBLE);
        mImgMap.invalidate();
        Log.w(TAG, "[Parking] setScreenShot, screenshot=" + screenShot);
    }

    public QuickPageAdapter getQuickPageAdapter() {
        return mAdapter;
    }
}
