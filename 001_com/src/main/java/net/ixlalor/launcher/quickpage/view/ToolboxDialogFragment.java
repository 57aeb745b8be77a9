/*
 * Lets the user choose which entries of one app go into a shared toolbox list: the app itself plus
 * up to five of its deep shortcuts. init stores the caller's activity, item and list, then posts a
 * runnable that queries and filters the shortcuts, builds their icons, and at its end posts the
 * view-building step through postUI. That step fills the layout inflated in onCreateDialog, one
 * checkable row per entry, each tagged with its item. Confirm walks every row, compares its
 * checkbox with current membership, edits the shared list and asks the activity to refresh.
 * dismiss clears the references, and each deferred step checks for nulls so it stops after that.
 */
package net.ixlalor.launcher.quickpage.view;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.ToolBoxActivity;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.graphics.DrawableFactory;
import net.ixlalor.launcher.graphics.LauncherIcons;
import net.ixlalor.launcher.popup.PopupPopulator;
import net.ixlalor.launcher.quickpage.data.ShelfWorkspaceItemInfo;
import net.ixlalor.launcher.shortcuts.DeepShortcutManager;
import net.ixlalor.launcher.util.TaskWorkerManager;

public class ToolboxDialogFragment extends DialogFragment {
    private final String TAG;
    private ToolBoxActivity mToolBoxActivity;
    private ShelfWorkspaceItemInfo mItem;
    private ViewGroup mDialogView;
    private ViewGroup mShortcutView;
    private CopyOnWriteArrayList<ShelfWorkspaceItemInfo> mToolBoxList;
    private ArrayList<ShelfWorkspaceItemInfo> mDeepShortcutList;
    /**
     * Starts at the size of the existing toolbox list and moves by one on each checkbox toggle, so
     * the limit of ten covers entries already saved as well as new ticks.
     */
    private int mChooseCount;
    private ViewGroup.LayoutParams mLayoutParams;
    private Toast mToast;
    private CompoundButton.OnCheckedChangeListener mCheckChangeListener = (v, isChecked) -> {
        if (isChecked && mChooseCount >= 10) {
            // Rejecting a tick calls setChecked(false), which fires this listener again with
            // isChecked false and subtracts one, so this increment cancels it out: at 10, a new
            // tick goes to 11 here and back to 10 on re-entry.
            mChooseCount++;
            v.setChecked(false);
            // One Toast is built lazily and reused, so repeated rejections reshow it rather than
            // stacking new toasts.
            if (mToast == null) {
                mToast = Toast.makeText(getContext(), R.string.toolbox_more_than_max_size, Toast.LENGTH_SHORT);
            }
            mToast.show();
            return;
        }
        mChooseCount += isChecked ? 1 : -1;
    };

    /**
     * Fields are filled by init rather than by constructor arguments, since the fragment framework
     * recreates fragments through a no-argument constructor.
     */
    public ToolboxDialogFragment() {
        TAG = ToolboxDialogFragment.class.getSimpleName();
        mToolBoxActivity = null;
        mItem = null;
        mDialogView = null;
        mShortcutView = null;
        mToolBoxList = null;
        mDeepShortcutList = new ArrayList<>();
        mChooseCount = 0;
        mLayoutParams = null;
        mToast = null;
    }

    /**
     * Must run before the dialog is shown; it stores the shared toolbox list that saveChange later
     * edits in place, and it starts the shortcut load.
     */
    public void init(ToolBoxActivity activity, ShelfWorkspaceItemInfo item, CopyOnWriteArrayList<ShelfWorkspaceItemInfo> toolboxList, List<String> blackList) {
        mToolBoxActivity = activity;
        mItem = item;
        mToolBoxList = toolboxList;
        mChooseCount = toolboxList.size();
        final int height = mToolBoxActivity.getResources().getDimensionPixelSize(R.dimen.oneplus_contorl_list_item_height_two_line1);
        // Each row fills the width at a fixed two-line height.
        mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        loadDeepShortcut(blackList);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without an activity no layout is inflated, mDialogView stays null, and the default
        // dialog is returned; the later view step then sees the null and dismisses.
        if (mToolBoxActivity != null) {
            mDialogView = (ViewGroup) View.inflate(mToolBoxActivity, R.layout.toolbox_select_dialog, null);
        } else {
            Log.w(TAG, "onCreateDialog: ToolBoxActivity is null.");
            return super.onCreateDialog(savedInstanceState);
        }
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(mDialogView)
                .create();
        // Confirm applies the checkbox states through saveChange; Cancel only dismisses, so ticks
        // made in the dialog are dropped.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(R.string.toolbox_action_confirm),
                (whatever, which) -> saveChange());
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel),
                (whatever, which) -> dismiss());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void dismiss() {
        // The references are cleared after the framework dismiss so that runnables still queued
        // see nulls and stop instead of using a closed dialog.
        super.dismiss();
        mToolBoxActivity = null;
        mItem = null;
        mToolBoxList = null;
        mDeepShortcutList = null;
    }

    private void loadDeepShortcut(List<String> blackList) {
        // dismiss() here clears the fields before any loading is posted.
        if (mToolBoxActivity == null) {
            dismiss();
            return;
        }
        Runnable r = () -> {
            // Fields are read once into locals because dismiss() can null them while this runnable
            // waits or runs.
            final ToolBoxActivity activity = mToolBoxActivity;
            final ShelfWorkspaceItemInfo item = mItem;
            final ArrayList<ShelfWorkspaceItemInfo> shortcutList = mDeepShortcutList;
            // With an empty blackList nothing is queried, but updateShortcutView still runs, so
            // the dialog shows only the main app row.
            if (!blackList.isEmpty() && item != null && activity != null && shortcutList != null) {
                List<ShortcutInfo> list = PopupPopulator.sortAndFilterShortcuts(
                        DeepShortcutManager.getInstance(activity)
                                .queryForShortcutsContainer(item.getComponent(), blackList, item.user),
                        null);
                if (list != null) {
                    for (int i = 0, count = list.size(); i < count; ++i) {
                        ShortcutInfo shortcutInfo = list.get(i);
                        // A shortcut is kept when the app's package is absent from the activity's
                        // deep shortcut blacklist; for a listed package only manifest-declared
                        // shortcuts pass.
                        if (!isInBlackList(item) || shortcutInfo.isDeclaredInManifest()) {
                            ShelfWorkspaceItemInfo swi = new ShelfWorkspaceItemInfo(shortcutInfo, activity);
                            try (LauncherIcons li = LauncherIcons.obtain(activity)) {
                                // try-with-resources closes the LauncherIcons helper after each
                                // icon is made.
                                swi.iconBitmap = li.createShortcutIcon(shortcutInfo, true).icon;
                            }
                            // Rank is the position in the sorted query result, so entries skipped
                            // by the filter leave gaps in the ranks.
                            swi.rank = i;
                            shortcutList.add(swi);
                        }
                    }
                } else {
                    Log.w(TAG, "loadDeepShortcut: shortcuts is null");
                }
            }
            // Called after the list is filled, so the view step it posts always sees the finished
            // shortcut list.
            updateShortcutView();
        };
        TaskWorkerManager.get().getShelfTaskWorker().post(r);
    }

    private boolean isInBlackList(ShelfWorkspaceItemInfo item) {
        if (mToolBoxActivity == null) {
            Log.w(TAG, "isInBlackList: ToolBoxActivity is null.");
            return false;
        }
        if (mToolBoxActivity.mDeepShortcutBlackList == null) {
            Log.w(TAG, "isInBlackList: DeepShortcutBlackList is null.");
            return false;
        }
        return mToolBoxActivity.mDeepShortcutBlackList.contains(item.getComponent().getPackageName());
    }

    private void updateShortcutView() {
        Runnable r = () -> {
            final Context context = mToolBoxActivity;
            if (context == null) {
                Log.w(TAG, "updateShortcutView: context is null.");
                dismiss();
                return;
            }
            // The layout comes from onCreateDialog, so the dialog must already be created when
            // this runnable runs; otherwise the fragment is dismissed.
            if (mDialogView == null) {
                Log.w(TAG, "updateShortcutView: mDialogView is null.");
                dismiss();
                return;
            }

            ViewGroup mainAppFrame = mDialogView.findViewById(R.id.main_app_frame);
            // The main app row is added before the empty check, so it appears even when the app
            // has no shortcuts.
            mainAppFrame.addView(createMainAppIcon(), mLayoutParams);

            if (mDeepShortcutList.isEmpty()) {
                Log.d(TAG, "updateShortcutView: This application has no deep shortcuts.");
                TextView title = mDialogView.findViewById(R.id.dialog_add_shortcuts_title);
                title.setVisibility(View.GONE);
                return;
            }
            mShortcutView = mDialogView.findViewById(R.id.shortcuts);
            // At most five shortcut rows are shown; with seven loaded shortcuts only the first
            // five get rows and saveChange never sees the rest.
            int count = Math.min(5, mDeepShortcutList.size());
            for (int i = 0; i < count; ++i) {
                final ShelfWorkspaceItemInfo item = mDeepShortcutList.get(i);
                View v = View.inflate(context, R.layout.toolbox_select_item, null);
                View iconView = v.findViewById(R.id.icon);
                iconView.setBackground(DrawableFactory.INSTANCE.get(context).newIcon(getContext(), item));

                TextView titleView = v.findViewById(R.id.text);
                titleView.setText(item.title);

                CheckBox checkBox = v.findViewById(R.id.checkbox);
                // The state is set before the listener is attached, so showing existing membership
                // does not change mChooseCount.
                checkBox.setChecked(isInToolBox(item));
                checkBox.setOnCheckedChangeListener(mCheckChangeListener);
                v.setSoundEffectsEnabled(false);
                // Tapping anywhere on the row clicks the checkbox, so the listener and its limit
                // of ten apply to row taps too.
                v.setOnClickListener(view -> checkBox.performClick());
                // saveChange reads this tag to know which item a row stands for.
                v.setTag(item);
                mShortcutView.addView(v, mLayoutParams);
            }
        };
        TaskWorkerManager.get().getShelfTaskWorker().postUI(r);
    }

    private View createMainAppIcon() {
        View view = View.inflate(mToolBoxActivity, R.layout.toolbox_select_item, null);
        View iconView = view.findViewById(R.id.icon);
        // With no bitmap the icon view keeps the layout's own background.
        if (mItem.iconBitmap != null) {
            iconView.setBackground(DrawableFactory.INSTANCE.get(mToolBoxActivity).newIcon(getContext(), mItem));
        }

        TextView titleView = view.findViewById(R.id.text);
        titleView.setText(mItem.title);

        final CheckBox checkBox = view.findViewById(R.id.checkbox);
        checkBox.setChecked(isInToolBox(mItem));
        checkBox.setOnCheckedChangeListener(mCheckChangeListener);
        view.setTag(mItem);
        view.setSoundEffectsEnabled(false);
        view.setOnClickListener(v -> checkBox.performClick());
        return view;
    }

    private boolean isInToolBox(ShelfWorkspaceItemInfo item) {
        // Assumes mToolBoxActivity is still set; it is only called while building rows, after the
        // null checks.
        return mToolBoxActivity.indexOfToolBox(item) != -1;
    }

    private void saveChange() {
        if (mDialogView == null) {
            Log.w(TAG, "saveChange: ShortcutView is null.");
            return;
        }

        // The main app row is handled first, then every shortcut row.
        final ViewGroup mainAppFrame = mDialogView.findViewById(R.id.main_app_frame);
        final View view = mainAppFrame.findViewById(R.id.item_layout);
        boolean changed = updateToolboxList(view);
        if (mShortcutView != null) {
            for (int i = 0, count = mShortcutView.getChildCount(); i < count; ++i) {
                // Uses |= rather than ||, so every row is applied even after an earlier row
                // reported a change.
                changed |= updateToolboxList(mShortcutView.getChildAt(i));
            }
        }
        // The activity refreshes its grid and lists only after all rows have been applied to the
        // shared list.
        mToolBoxActivity.updateDraggableGrid(changed);
        mToolBoxActivity.updateActivitiesList();
        mToolBoxActivity.updateVisibleSuggestionShortcutInfos();
        mToolBoxActivity.updateSuggestionShortcutAdapter();
        dismiss();
    }

    private boolean updateToolboxList(View view) {
        if (view == null) {
            Log.w(TAG, "updateToolboxList: view is null.");
            return false;
        }

        final ShelfWorkspaceItemInfo item = (ShelfWorkspaceItemInfo) view.getTag();
        if (item == null) {
            Log.w(TAG, "updateToolboxList: info is null.");
            return false;
        }
        final CheckBox checkBox = view.findViewById(R.id.checkbox);
        if (checkBox == null) {
            Log.w(TAG, "updateToolboxList: checkBox is null.");
            return false;
        }
        if (mToolBoxActivity == null) {
            Log.w(TAG, "updateToolboxList: mToolBoxActivity is null.");
            return false;
        }

        // The index from the activity is used directly on mToolBoxList, so this relies on
        // indexOfToolBox indexing into the same list passed to init.
        final int index = mToolBoxActivity.indexOfToolBox(item);
        final boolean alreadyInToolBox = index != -1;
        if (alreadyInToolBox && !checkBox.isChecked()) {
            mToolBoxList.remove(index);
            mToolBoxActivity.itemsChanged();
        } else if (!alreadyInToolBox && checkBox.isChecked()) {
            String packageName = item.getComponent().getPackageName();
            // A checked item is added only if its package is valid for the current user; otherwise
            // the tick is logged and ignored.
            boolean isValidPackage =
                    Utilities.isValidPackage(getContext(), packageName, android.os.Process.myUserHandle());
            if (isValidPackage) {
                mToolBoxList.add(item);
                mToolBoxActivity.itemsChanged();
                return true;
            } else {
                Log.w(TAG, "updateToolboxList: Package not valid: " + item.getComponent().getPackageName());
            }
        }
        // A removal returns false even though it notifies the activity, so changed reports
        // additions only.
        return false;
    }
}
