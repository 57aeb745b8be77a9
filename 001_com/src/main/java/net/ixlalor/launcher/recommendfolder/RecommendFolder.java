/*
 * Shows a recommended folder as a normal Folder of its own items plus a separate GridLayout of
 * suggestion views fed by RecommendManager. The manager calls addRecommend, removeRecommend,
 * onUpdateRecommend and onRecommendInstalled. Each suggestion view carries its RecommendStat as
 * tag, which is how views are found by package. Suggestion fades are tracked in
 * mRecommendAnimations and counted in mPendingAnimationCount; when the count falls to zero the
 * list is cleared and the folder icon refreshes. Opening fades the whole folder in and, at the
 * end, may ask for consent.
 */
package net.ixlalor.launcher.recommendfolder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.fenrenia.oaps.api.download.DownloadInfo;

import java.util.ArrayList;

import net.ixlalor.launcher.BubbleTextView;
import net.ixlalor.launcher.DialogCallback;
import net.ixlalor.launcher.FolderInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherDialogFragment;
import net.ixlalor.launcher.LauncherState;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.WorkspaceItemInfo;
import net.ixlalor.launcher.folder.Folder;
import net.ixlalor.launcher.recommendfolder.RecommendManager.RecommendStat;

/**
 * The recommended folder: its own apps, and below them the apps the market suggests, which a tap
 * downloads. The first open asks the user's consent to the suggestions.
 */
public class RecommendFolder extends Folder {

    private static final String TAG = "Launcher.RecommendFolder";
    /**
     * mOpenState becomes STATE_ANIMATING when the open fade starts and STATE_OPEN when it ends.
     */
    private static final int STATE_ANIMATING = 1;
    private static final int STATE_OPEN = 2;
    /**
     * Milliseconds for each suggestion fade and for the fade-in of an installed app.
     */
    private static final long RECOMMEND_ANIMATION_DURATION = 200;

    /**
     * Found in onFinishInflate, so addRecommend and the lookups need a fully inflated folder.
     */
    private GridLayout mRecommendContent;
    /** The suggestion views animating in or out, until all their animations finished. */
    private final ArrayList<View> mRecommendAnimations = new ArrayList<>();
    private AnimatorSet mOpenAnimator;
    private int mOpenState;
    /**
     * Raised once per add or remove fade and lowered once when that fade ends or is cancelled. For
     * example, two adds raise it to 2, one end lowers it to 1, and a cancel of the other lowers it
     * to 0, which calls onAllAnimationsFinished.
     */
    private int mPendingAnimationCount;

    public RecommendFolder(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRecommendContent = findViewById(R.id.recommend_content);
    }

    /** Makes the folder view of a recommended folder icon; a preview's is not the manager's. */
    static RecommendFolder fromXml(Launcher launcher, boolean preview) {
        RecommendFolder folder = (RecommendFolder) LayoutInflater.from(launcher)
                .inflate(R.layout.recommend_folder, null, false);
        if (!preview) {
            // Registering makes the manager add every known suggestion to this folder and fetch
            // again with clearAll set.
            LauncherAppState.getInstance(launcher).getRecommendManager().setFolder(folder, true);
        }
        return folder;
    }

    private Context getAppContext() {
        return getContext().getApplicationContext();
    }

    private Launcher getLauncher() {
        return Launcher.getLauncher(getContext());
    }

    public int getItemCount() {
        // Counts only the folder's own items, not suggestion views; the manager passes it as rank,
        // so an installed app goes after them.
        return getInfo().contents.size();
    }

    @Override
    public void animateOpen() {
        // Read before the super call so that, if the folder was already open, no second fade or
        // listener is started.
        boolean wasOpen = isOpen();
        super.animateOpen();
        if (wasOpen) {
            return;
        }
        mOpenState = STATE_ANIMATING;
        mOpenAnimator = new AnimatorSet();
        // No duration is set, so this fade uses the animator's default rather than
        // RECOMMEND_ANIMATION_DURATION.
        mOpenAnimator.play(ObjectAnimator.ofFloat(this, ALPHA, 0f, 1f));
        mOpenAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Refreshes the icon's items as soon as the fade begins.
                getFolderIcon().onItemsChanged();
            }

            /**
             * The state is marked opened before the callbacks, and the listener is removed so a
             * reused animator does not fire it again.
             */
            @Override
            public void onAnimationEnd(Animator animation) {
                mOpenState = STATE_OPEN;
                onFolderOpened();
                if (!getItemsInReadingOrder().isEmpty()) {
                    getItemsInReadingOrder().get(0).requestFocus();
                }
                mOpenAnimator.removeListener(this);
                // If the launcher has moved to any state other than NORMAL or SPRING_LOADED while
                // the fade ran, the folder closes right away.
                LauncherState currentState = getLauncher().getStateManager().getState();
                if (!(currentState == LauncherState.NORMAL
                        || currentState == LauncherState.SPRING_LOADED)) {
                    close(true);
                    Log.d(TAG, "onFolderOpenAnimationEnd, launcher state change, close folder, state = "
                            + currentState);
                }
            }
        });
        mOpenAnimator.start();
    }

    /** The first open asks for consent to the suggestions; once given, they are fetched. */
    private void onFolderOpened() {
        // When the preference says the dialog is not needed, opening does nothing more.
        if (!PreferencesHelper.shouldShowRecommendWelcomeDialog(getAppContext())) {
            return;
        }
        getLauncher().showDialog(LauncherDialogFragment.DIALOG_WELCOME_RECOMMEND_APP, null,
                new DialogCallback() {
                    @Override
                    public void onPositiveButtonPressed() {
                        // The positive path records consent and enables suggestions before any
                        // fetch. When the permission is already granted, onPreferencesChanged
                        // fetches now; otherwise the permission request is made and nothing is
                        // fetched here.
                        getLauncher().showFolderTutorial();
                        PreferencesHelper.setRecommendFolderGDPRDismissed(getAppContext());
                        PreferencesHelper.setRecommendFolderEnabled(getAppContext(), true);
                        RecommendManager manager = LauncherAppState.getInstance(getAppContext())
                                .getRecommendManager();
                        if (manager.requestReadPhoneStatePermission()) {
                            manager.onPreferencesChanged();
                        }
                    }

                    @Override
                    public void onNeutralButtonPressed() {
                    }

                    /**
                     * Declining disables the suggestions. The tutorial is shown only when at least
                     * two items remain, since fewer would not make a usable folder.
                     */
                    @Override
                    public void onNegativeButtonPressed() {
                        PreferencesHelper.setRecommendFolderEnabled(getAppContext(), false);
                        if (getItemCount() >= 2) {
                            getLauncher().showFolderTutorial();
                        }
                    }
                });
    }

    /** Shows a suggested app after the folder's own apps; a tap on it downloads it. */
    void addRecommend(RecommendStat stat) {
        // Inflated with the grid's layout parameters but not attached; it is added at the end of
        // the grid below.
        BubbleTextView view = (BubbleTextView) LayoutInflater.from(getContext())
                .inflate(R.layout.folder_app_icon, mRecommendContent, false);
        int iconSize = getLauncher().getDeviceProfile().iconSizePx;
        BitmapDrawable icon = new BitmapDrawable(getResources(), stat.bitmap);
        // setCompoundDrawables draws with the bounds as given, so they are set to the device icon
        // size first.
        icon.setBounds(0, 0, iconSize, iconSize);
        view.setCompoundDrawables(null, icon, null, null);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getLauncher().getDeviceProfile().iconTextSizePx);
        view.setText(stat.title);
        // The stat tag is what findRecommendView matches by package and what onUpdateRecommend
        // reads the title and percent from.
        view.setTag(stat);
        // The click passes only the package; startDownload ignores a package no longer in the
        // manager's map.
        view.setOnClickListener(v -> LauncherAppState.getInstance(getAppContext())
                .getRecommendManager().startDownload(v, stat.packageName));
        mRecommendContent.addView(view);
        mRecommendAnimations.add(view);
        mPendingAnimationCount++;
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, ALPHA, 0f, 1f)
                .setDuration(RECOMMEND_ANIMATION_DURATION);
        anim.addListener(new AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel, so this flag keeps a cancelled
            // fade from lowering the count twice.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mCancelled = true;
                mPendingAnimationCount--;
                // Reaching zero, through either cancel or end, means every pending add and remove
                // fade has finished.
                if (mPendingAnimationCount == 0) {
                    onAllAnimationsFinished();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mCancelled) {
                    return;
                }
                mPendingAnimationCount--;
                if (mPendingAnimationCount == 0) {
                    onAllAnimationsFinished();
                }
            }
        });
        anim.start();
    }

    /**
     * Searches the grid's children in order and returns the first whose tag has the package, or
     * null. Every child's tag must be a RecommendStat.
     */
    private View findRecommendView(String packageName) {
        for (View v : getRecommendItemsInReadingOrder()) {
            if (packageName.equals(((RecommendStat) v.getTag()).packageName)) {
                return v;
            }
        }
        return null;
    }

    /** Takes a suggestion away, fading it out. */
    void removeRecommend(String packageName) {
        View view = findRecommendView(packageName);
        // An unknown package is ignored.
        if (view == null) {
            return;
        }
        // The view stays in the grid while it fades and is removed only when the fade ends.
        mRecommendAnimations.add(view);
        mPendingAnimationCount++;
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, ALPHA, 1f, 0f)
                .setDuration(RECOMMEND_ANIMATION_DURATION);
        // Cancel or end decrements, whichever comes first, so the pending count drops exactly
        // once per animation either way.
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mCancelled = true;
                mPendingAnimationCount--;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!mCancelled) {
                    mPendingAnimationCount--;
                }
                // Also runs after a cancel, since end follows cancel.
                mRecommendContent.removeView(view);
                if (mPendingAnimationCount == 0) {
                    onAllAnimationsFinished();
                }
            }
        });
        anim.start();
    }

    /** Shows the download progress of a suggestion on its label. */
    public void onUpdateRecommend(DownloadInfo info) {
        View view = findRecommendView(info.getPkgName());
        if (view == null) {
            return;
        }
        // The status comes from the incoming info and the percent from the stat, which the manager
        // updates before posting. A percent of 42 shows "42%", and an uninitialized status
        // restores the title.
        RecommendStat stat = (RecommendStat) view.getTag();
        ((TextView) view).setText(info.getStatus() == RecommendManager.DOWNLOAD_UNINITIALIZED
                ? stat.title : stat.percent + "%");
    }

    /**
     * A suggested app was installed: its suggestion goes, then the app joins the folder's own apps
     * at the rank. Cancel also continues, so an interrupted animation still adds the item.
     */
    public void onRecommendInstalled(WorkspaceItemInfo item, int rank) {
        View view = findRecommendView(item.getTargetComponent().getPackageName());
        if (view == null) {
            // Without a suggestion view the app is added at once, with no fade-out first.
            addRecommendAnimation(item, rank);
            return;
        }
        // This fade-out is neither counted nor tracked; finishing is reported by the
        // addRecommendAnimation that follows it.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, ALPHA, 1f, 0f)
                .setDuration(RECOMMEND_ANIMATION_DURATION);
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mCancelled = true;
                addRecommendAnimation(item, rank);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mRecommendContent.removeView(view);
                if (!mCancelled) {
                    addRecommendAnimation(item, rank);
                }
            }
        });
        anim.start();
    }

    /** Adds the installed app to the folder's apps at the rank, fading it in. */
    void addRecommendAnimation(WorkspaceItemInfo item, int rank) {
        FolderInfo info = getInfo();
        // The insert index is clamped: rank 10 with 4 items inserts at index 4, while item.rank
        // keeps 10.
        item.rank = rank;
        info.contents.add(Math.min(rank, info.contents.size()), item);
        // Rebinding rebuilds the item views from contents. The new view is then taken at the
        // item's index, which needs reading order to match contents order.
        bind(info);
        View added = getItemsInReadingOrder().get(info.contents.indexOf(item));
        // Tracked but not counted; its end or cancel calls onAllAnimationsFinished directly, which
        // clears every tracked view.
        mRecommendAnimations.add(added);
        ObjectAnimator anim = ObjectAnimator.ofFloat(added, ALPHA, 0f, 1f)
                .setDuration(RECOMMEND_ANIMATION_DURATION);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                onAllAnimationsFinished();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                onAllAnimationsFinished();
            }
        });
        anim.start();
    }

    private void onAllAnimationsFinished() {
        // Empties the tracked list and asks the folder icon to refresh its items.
        mRecommendAnimations.clear();
        getFolderIcon().onItemsChanged();
    }

    /** The suggestion views, row by row. */
    public ArrayList<View> getRecommendItemsInReadingOrder() {
        // A new list on each call, so callers may change it without touching the grid.
        ArrayList<View> items = new ArrayList<>();
        for (int i = 0; i < mRecommendContent.getChildCount(); i++) {
            items.add(mRecommendContent.getChildAt(i));
        }
        return items;
    }

    /** The suggestion and app views whose animations are still running. */
    public ArrayList<View> getRecommendAnimationsInReadingOrder() {
        // A copy, so it stays the same while the caller iterates and animations finish.
        return new ArrayList<>(mRecommendAnimations);
    }
}
