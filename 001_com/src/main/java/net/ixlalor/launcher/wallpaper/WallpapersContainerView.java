/*
 * Hosts the wallpaper picker page. After inflation it links the preview pager to the wallpaper
 * list so page changes reach the list, and it forwards the preload, load, permission and
 * crop-result events to both as ContainerListeners. Saving runs the list's pending save task on a
 * background AsyncTask behind a modal progress dialog. The dialog closes once onWallpaperSaved
 * reports the matching screen, or when a five-second fallback fires. While a save is in flight,
 * isSavingWallpaper blocks new saves, and waitUntilWallpaperSaved queues callbacks that run on the
 * UI thread when the save finishes.
 */
package net.ixlalor.launcher.wallpaper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import net.ixlalor.launcher.R;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.BaseContainerView;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.util.Logger;

/**
 * Wallpaper selection page UI.
 */
public class WallpapersContainerView extends BaseContainerView {

    private static final String TAG = WallpapersContainerView.class.getSimpleName();

    private WallpaperPreview wallpaperPreview;
    private WallpaperRecyclerView wallpaperRecyclerView;
    private LinearLayout actionBar;

    /**
     * Filled in onFinishInflate with the preview first and the list second, so every forwarded
     * event reaches them in that order; before inflation finishes the forwarders below reach no
     * one.
     */
    private List<ContainerListener> listeners = new ArrayList<>();
    private SaveWallpaperTask saveWallpaperTask;
    /**
     * Callbacks queued by waitUntilWallpaperSaved during a save; the save's UI runnable runs and
     * clears them, and no new save may start while any are waiting.
     */
    private List<Runnable> pendingCallbacks = new ArrayList<>();
    /**
     * Set to true only after a save task is started, and back to false only by that task's UI
     * runnable; it gates new saves, the queuing of callbacks and the handling of completion
     * reports.
     */
    private boolean isSavingWallpaper = false;

    public WallpapersContainerView(Context context) {
        this(context, null);
    }

    public WallpapersContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WallpapersContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Forces the top margin to zero and turns a positive bottom margin into bottom padding on the
     * content view, keeping its other padding; for example, bottomMargin 48 becomes content
     * paddingBottom 48 with bottomMargin 0.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        ViewGroup.MarginLayoutParams lp = Utilities.getMarginLayoutParams(params);

        lp.topMargin = 0;

        // Move the bottom margin into the content view's bottom padding
        if (lp.bottomMargin > 0) {
            final View contentView = getContentView();
            final int l = contentView.getPaddingLeft(), t = contentView.getPaddingTop(),
                    r = contentView.getPaddingRight();
            final int b = lp.bottomMargin;
            getContentView().setPadding(l, t, r, b);
            lp.bottomMargin = 0;
        }

        super.setLayoutParams(params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        actionBar = (LinearLayout) findViewById(R.id.action_bar);
        // Pushes the action bar down by the status bar height so it sits below the status bar.
        ViewGroup.MarginLayoutParams lp = Utilities.getMarginLayoutParams(actionBar.getLayoutParams());
        lp.topMargin = Utilities.getStatusBarHeight(getContext());

        wallpaperPreview = (WallpaperPreview) findViewById(R.id.wallpaper_preview);
        wallpaperRecyclerView = (WallpaperRecyclerView) findViewById(R.id.wallpaper_list_view);
        // The list also listens to the pager, so swiping the preview updates the list's state.
        wallpaperPreview.addOnPageChangeListener(wallpaperRecyclerView);
        listeners.add(wallpaperPreview);
        listeners.add(wallpaperRecyclerView);

        View clickableBackground = findViewById(R.id.clickable_background);
        if (clickableBackground != null) {
            // On every layout pass the preview's background spacing is set to this view's current
            // height, so the spacing follows any resize.
            clickableBackground.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                        int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (wallpaperPreview != null) {
                        int newHeight = v.getHeight();
                        wallpaperPreview.setPreviewBackgroundSpacing(newHeight);
                    }
                }
            });
        }

        View up = findViewById(R.id.up);
        if (up != null) {
            up.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The up button behaves exactly like the system back key on the launcher.
                    LauncherAppState.getInstance().getLauncher().onBackPressed();
                }
            });
        }
    }

    public WallpaperPreview getWallpaperPreview() {
        return wallpaperPreview;
    }

    public void setWallpapersModel(WallpapersModel model) {
        wallpaperRecyclerView.setWallpapersModel(model);
    }

    /**
     * Each of these forwarders calls every registered listener in turn, with no filtering, so each
     * listener sees every event.
     */
    public void preload() {
        for (ContainerListener listener : listeners) {
            listener.onPreload();
        }
    }

    public void load() {
        for (ContainerListener listener : listeners) {
            listener.onLoad();
        }
    }

    public void onPermissionGranted() {
        for (ContainerListener listener : listeners) {
            listener.onPermissionGranted();
        }
    }

    public void onWallpaperCropped(int requestCode, int resultCode, Intent data) {
        for (ContainerListener listener : listeners) {
            listener.onWallpaperCropped(requestCode, resultCode, data);
        }
    }

    /**
     * Caches the bitmap under the id only when nothing is cached for it yet, so an existing cached
     * image is kept, but the preview page always shows the bitmap passed here.
     */
    public void previewWallpaper(int position, String id, Bitmap bitmap) {
        if (WallpaperImageCache.getImage(id) == null) {
            WallpaperImageCache.cacheImage(id, bitmap);
        }
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        wallpaperPreview.setItemPreviewBackground(position, drawable);
    }

    /**
     * Starts a save only when the list has a pending save task, no save is running and no
     * callbacks are still queued; otherwise the call does nothing.
     */
    public void saveWallpaperCustomizations() {
        WallpaperRecyclerView.WallpaperSaveTask saveTask = wallpaperRecyclerView.getSaveWallpaperTask();
        if (saveTask != null && !isSavingWallpaper && pendingCallbacks.isEmpty()) {
            saveWallpaperTask = new SaveWallpaperTask(this, saveTask);
            saveWallpaperTask.execute();
            isSavingWallpaper = true;
        }
    }

    /**
     * Reports from outside end the save only while one is in flight; the task then also checks
     * that the screen matches.
     */
    public void onWallpaperSaved(int screen) {
        Logger.d(TAG, "[onWallpaperSaved] screen=%d, mIsSavingWallpaper=%b, mSaveWallpaperTask != null? %b",
                screen, isSavingWallpaper, saveWallpaperTask != null);
        if (isSavingWallpaper && saveWallpaperTask != null) {
            saveWallpaperTask.handleWallpaperSaved(screen);
        }
    }

    /**
     * Returns true when the task was queued to run after the current save, and false when nothing
     * is saving and the task was not kept.
     */
    public boolean waitUntilWallpaperSaved(Runnable task) {
        Logger.d(TAG, "[waitUntilWallpaperSaved] mIsSavingWallpaper=%b", isSavingWallpaper);
        if (isSavingWallpaper) {
            pendingCallbacks.add(task);
            return true;
        }
        return false;
    }

    @Override
    public View getTouchDelegateTargetView() {
        return wallpaperRecyclerView;
    }

    /**
     * Completion comes from handleWallpaperSaved, not from doInBackground returning, so the dialog
     * stays up until a matching screen report arrives or the fallback fires; it reads and resets
     * the enclosing view's saving state.
     */
    private class SaveWallpaperTask extends AsyncTask<Void, Void, Void> {

        private final WeakReference<View> viewRef;
        private final WallpaperRecyclerView.WallpaperSaveTask saveTask;
        private final String dialogMessage;
        private ProgressDialog progressDialog;
        /**
         * Taken from the save task at construction and compared against each completion report.
         */
        private int screen;
        /**
         * Recorded when the dialog is shown; the base for the one-second minimum display time.
         */
        private long startTime;

        /**
         * Fallback that treats this task's own screen as saved if nothing has reported completion
         * yet.
         */
        private Runnable forceStopRunnable = new Runnable() {
            @Override
            public void run() {
                if (isSavingWallpaper) {
                    Logger.w(TAG, "force stop set wallpaper task");
                    handleWallpaperSaved(screen);
                }
            }
        };

        SaveWallpaperTask(View view, WallpaperRecyclerView.WallpaperSaveTask saveTask) {
            viewRef = new WeakReference<>(view);
            this.saveTask = saveTask;
            dialogMessage = view.getContext().getString(R.string.setting_wallpaper);
            screen = this.saveTask.getScreenIndex();
            // Armed five seconds after construction on the view's handler, and cancelled by a real
            // completion report.
            view.postDelayed(forceStopRunnable, 5000);
        }

        @Override
        protected void onPreExecute() {
            dismissProgressDialog();
            showProgressDialog();
            startTime = System.currentTimeMillis();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Only performs the save; returning from here does not clear the saving state.
            saveTask.run();
            return null;
        }

        private void showProgressDialog() {
            View view = viewRef.get();
            if (view != null) {
                Context context = view.getContext();
                if (context != null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage(dialogMessage);
                    progressDialog.setIndeterminate(false);
                    // Not cancelable, so the user cannot dismiss it before the save is reported
                    // done.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    return;
                }
            }
            Logger.e(TAG, "cannot get context from wallpapers view");
        }

        private void dismissProgressDialog() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        private void handleWallpaperSaved(int screen) {
            // Reports for any other screen are only logged and otherwise ignored.
            if (this.screen != screen) {
                Logger.d(TAG, "onWallpaperSaved: mScreen=%d, screen=%d", this.screen, screen);
                return;
            }

            View view = viewRef.get();
            if (view != null) {
                // Cancels the fallback so completion is not handled a second time.
                view.removeCallbacks(forceStopRunnable);
                Logger.d(TAG, "force stop save wallpaper runnable removed");
            }

            Runnable uiRunnable = new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();

                    isSavingWallpaper = false;
                    Logger.w(TAG, "[SaveWallpaperAsyncTask.onWallpaperSaved] mIsSavingWallpaper=false");

                    // Queued callbacks run on the UI thread in the order they were added, after
                    // the flag is cleared, and the queue is then emptied.
                    if (!pendingCallbacks.isEmpty()) {
                        for (int i = 0; i < pendingCallbacks.size(); i++) {
                            pendingCallbacks.get(i).run();
                        }
                        pendingCallbacks.clear();
                    }
                }
            };

            // Keep the dialog visible for at least one second
            if (view != null) {
                // Example: a report 300 ms after the dialog appeared leaves 700 ms, so the UI
                // runnable waits 700 ms; at 1200 ms the result is -200 and it is posted at once.
                long time = getRemainingDisplayTime();
                if (time > 0) {
                    view.postDelayed(uiRunnable, time);
                } else {
                    view.post(uiRunnable);
                }
            } else {
                Logger.e(TAG, "wallpapers view is null");
            }
        }

        private long getRemainingDisplayTime() {
            long showTime = System.currentTimeMillis() - startTime;
            long remaining = 1000 - showTime;
            Logger.d(TAG, "dialog show duration = %dms, remaining duration = %dms", showTime, remaining);
            return remaining;
        }
    }

    /*package*/ interface ContainerListener {
        void onPreload();

        void onLoad();

        void onPermissionGranted();

        void onWallpaperCropped(int requestCode, int resultCode, Intent data);
    }
}
