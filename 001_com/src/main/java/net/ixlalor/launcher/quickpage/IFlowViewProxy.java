package net.ixlalor.launcher.quickpage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.heytap.iflow.common.dialog.DefaultDialogCreator;
import com.heytap.iflow.common.log.DefaultLog;
import com.heytap.iflow.image.IFlowImageLoader;
import com.heytap.iflow.main.api.IFlowApi;
import com.heytap.iflow.main.api.IFlowConfig;
import com.heytap.iflow.main.api.IFlowFeedsDelegate;
import com.heytap.iflow.main.api.IFlowFeedsFrame;

/**
 * The Shelf's news tab: hosts the news feed of com.heytap.iflow (made through {@link IFlowApi})
 * and passes the Shelf's scrolling, theme and lifecycle on to it. The feed is made the first time
 * the tab is shown.
 */
public class IFlowViewProxy extends FrameLayout {

    /** The feed's values the Shelf compares with. */
    public enum IFlowConstant {
        /**
         * Callers get the feed's int for each value through getConstantValue, not the feed's
         * constants directly.
         */
        FEEDS_COLLAPSED, FEEDS_SPREADED, FEEDS_MIDDLE, REFRESH_NEWS
    }

    private IFlowFeedsFrame mFeeds;
    private boolean mResumed;

    public IFlowViewProxy(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hidden until show(); the feed is not made before the first show.
        setVisibility(View.GONE);
    }

    public int getConstantValue(IFlowConstant constant) {
        switch (constant) {
            case FEEDS_COLLAPSED:
                return IFlowFeedsFrame.FEEDS_STATE_COLLAPSED;
            case FEEDS_SPREADED:
                return IFlowFeedsFrame.FEEDS_STATE_SPREADED;
            case FEEDS_MIDDLE:
                return IFlowFeedsFrame.FEEDS_STATE_MIDDLE;
            default:
                // REFRESH_NEWS has no case of its own and takes this default branch.
                return IFlowFeedsDelegate.NEWS_GUIDE_TIPS_QUICKLY_ONTOP;
        }
    }

    /** Shown with its feed made. */
    public boolean isShowing() {
        return mFeeds != null && getVisibility() == View.VISIBLE;
    }

    /** Shown or being shown: the tools tab may take the place. */
    public boolean notHiding() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        if (mFeeds == null) {
            // The feed is made on the first show only, so mFeeds is set from here on.
            createFeeds();
        }
        mFeeds.onSelected();
        // onResume goes to the feed only while the host is resumed; otherwise resume() sends it
        // later.
        if (mResumed) {
            mFeeds.onResume();
        }
    }

    public void hide() {
        // Before the first show there is no feed to unselect or pause. Unselect and pause undo
        // show's select and resume in reverse order.
        if (mFeeds != null) {
            mFeeds.onUnSelected();
            mFeeds.onPause();
        }
        setVisibility(View.GONE);
    }

    public void refresh() {
        if (mFeeds != null) {
            mFeeds.refresh();
        }
    }

    public void updateScrollingState(int state) {
        if (mFeeds != null) {
            mFeeds.onStateChanged(state);
        }
    }

    /** mode: IFlowApi.THEME_WHITE, THEME_DARK or THEME_ANDROID; a negative mode keeps the theme. */
    public void updateTheme(int mode) {
        if (mode >= 0 && IFlowApi.isInited()) {
            IFlowApi.setTheme(mode);
        }
    }

    public void resume() {
        // Kept even while hidden, so a later show() knows whether to resume the feed.
        mResumed = true;
        if (isShowing()) {
            mFeeds.onResume();
        }
    }

    public void pause() {
        mResumed = false;
        // Only a shown feed was resumed; a hidden one was already paused by hide().
        if (isShowing()) {
            mFeeds.onPause();
        }
    }

    private void createFeeds() {
        Context context = getContext();
        // The feed library is set up only if it is not yet initialised, so a second proxy reuses
        // the first setup.
        if (!IFlowApi.isInited()) {
            IFlowConfig config = new IFlowConfig();
            config.appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            config.logInterface = new DefaultLog();
            config.IFlowImageLoader = new GlideImageLoader(context);
            config.dialogCreator = new DefaultDialogCreator();
            IFlowApi.init(context, config);
        }
        mFeeds = IFlowApi.createIFlowListFrame(context);
        mFeeds.setFrameContext(() -> false);
        // Lifecycle runs onCreate, onCreateView with this view as parent, then onStart; onResume
        // follows from show() or resume().
        mFeeds.onCreate();
        mFeeds.onCreateView(this);
        mFeeds.onStart();
    }

    /** Loads the feed's images with Glide. */
    private static class GlideImageLoader implements IFlowImageLoader {
        private final Context mContext;

        GlideImageLoader(Context context) {
            // The application context ties Glide's requests to the process, not to an activity's
            // lifecycle.
            mContext = context.getApplicationContext();
        }

        @Override
        public void loadDrawable(String url, int width, int height, final Callback callback) {
            // A width or height of 0 or below loads that side at its original size, e.g. 0 by 120
            // keeps the image's own width.
            Glide.with(mContext).load(url).into(new CustomTarget<Drawable>(width > 0 ? width : Target.SIZE_ORIGINAL,
                    height > 0 ? height : Target.SIZE_ORIGINAL) {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    callback.onResult(resource);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // A failed load answers the callback with null, so it also hears of failure.
                    callback.onResult(null);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        }

        @Override
        public void load(String url, Drawable placeholder, ImageView view) {
            Glide.with(mContext).load(url).placeholder(placeholder).into(view);
        }

        @Override
        public void cancelLoad(ImageView view) {
            // Cancels any pending load into the view and clears what it shows.
            Glide.with(mContext).clear(view);
        }
    }
}
