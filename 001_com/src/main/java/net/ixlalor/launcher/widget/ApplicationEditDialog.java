/*
 * Edits the icon and label shown for one app component and stores the choices through
 * CustomInfoHelper. initDialog must run before show: it loads any custom icon and label, makes the
 * icon open a popup of installed icon packs, and adds reset and OK buttons.
 * onPickCustomAppIconSuccess records an icon picked in the selector activity as a pending change.
 * Reset clears the pending fields and previews the system icon and label without closing the
 * dialog. OK closes the dialog, writes the pending icon and label on the model task worker, and
 * notifies the model once if either changed.
 */
package net.ixlalor.launcher.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.UserHandle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixlalor.launcher.AppEditController;
import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.AssetCache;
import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.CustomIconSelectorActivity;
import net.ixlalor.launcher.CustomInfoHelper;
import net.ixlalor.launcher.IconPackHelper;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.WorkspaceItemInfo;
import net.ixlalor.launcher.dynamicicon.DynamicIconManager;
import net.ixlalor.launcher.util.TaskWorkerManager;

/**
 * Dialog for editing app icon and label.
 */
public class ApplicationEditDialog extends AlertDialog {

    public static final String INTENT_EXTRA_APP_PACKAGE = "app_package";
    public static final String INTENT_EXTRA_ICON_PACK_PACKAGE = "icon_pack_package";
    public static final String INTENT_EXTRA_APP_COMPONENT_NAME = "app_component_name";

    // Alpha applied to the icon when icon editing is disabled.
    private static final float DISABLE_ALPHA = 0.3f;
    static final String TAG = AppEditController.class.getSimpleName();

    /**
     * Preview of the pending icon and the anchor of the icon pack popup; it is looked up as an
     * ImageButton.
     */
    private ImageView mAppEditIcon;
    private AssetCache mAssetCache;
    /**
     * A new popup is built each time the icon is tapped.
     */
    public ListPopupWindow mListPopupWindow;
    /**
     * Set to true when the icon selector activity is launched from the popup.
     */
    public boolean mIsLeavingForSelectingIconPack;

    private Launcher mLauncher;
    private LauncherAppState mApp;
    private Handler mHandler;

    /**
     * Icon pack package of the picked icon, or null until a pick and again after reset; a non-null
     * value or a reset makes OK save the icon.
     */
    private String mAppEditResourcePackage;
    /**
     * Pack chosen in the popup, held until onPickCustomAppIconSuccess copies it into
     * mAppEditResourcePackage, so choosing a pack alone changes nothing that OK saves.
     */
    private String mAppEditResourceShowListPackage;
    private String mAppEditComponent;
    private ComponentName mAppEditComponentName;
    /**
     * Resource name of the picked icon; it is written as the static custom icon when no dynamic
     * icon xml came with the pick.
     */
    private String mAppEditResourceName;
    /**
     * Dynamic icon xml from the pick; when it is non-null, OK stores the icon as a dynamic icon
     * and clears the static one.
     */
    private String mAppEditResourceDynamicIconXml;
    /**
     * True from a reset until the next pick, and selects the branches that clear the stored icon.
     */
    private boolean mAppEditHasReset;
    /**
     * Set by the reset button so the overridden dismiss keeps the dialog open after that click.
     */
    private boolean mRestButtonClicked;

    public ApplicationEditDialog(Context context) {
        super(context);
    }

    /**
     * componentName, flattened to a string, keys every CustomInfoHelper read and write; itemInfo
     * supplies the user, the edit flags and the intent. Item types other than AppInfo and
     * WorkspaceItemInfo allow both icon and label editing.
     */
    public void initDialog(ComponentName componentName, ItemInfo itemInfo) {
        setTitle(R.string.action_edit);
        mLauncher = Launcher.getLauncher(getContext());
        mHandler = new Handler();
        mApp = LauncherAppState.getInstance(mLauncher);
        mAssetCache = mApp.getAssetCache();
        View view = View.inflate(mLauncher, R.layout.icon_edit_dialog, null);
        final boolean enableEditImage;
        final boolean enableEditLabel;
        UserHandle user = itemInfo.user;
        if (itemInfo instanceof AppInfo || itemInfo instanceof WorkspaceItemInfo) {
            int flags = itemInfo instanceof AppInfo ? ((AppInfo) itemInfo).flags :
                    ((WorkspaceItemInfo) itemInfo).flags;
            // Flag 4 allows editing the label, flag 8 allows editing the icon.
            enableEditLabel = (flags & 4) != 0;
            enableEditImage = (flags & 8) != 0;
        } else {
            enableEditLabel = true;
            enableEditImage = true;
        }

        mAppEditComponent = componentName.flattenToString();
        mAppEditComponentName = componentName;
        final String packageName = componentName.getPackageName();
        // An existing custom icon replaces the layout's default image further down; with none, the
        // layout image stays.
        Drawable customIcon = CustomInfoHelper.getCustomIconForComponent(mLauncher, user,
                mAppEditComponent, false);
        Log.d(TAG, "[edit app] showing dialog for: " + mAppEditComponent);

        // Pending state is cleared on each init, so a dialog initialized again starts with no
        // pending change.
        mAppEditResourcePackage = null;
        mAppEditResourceShowListPackage = null;
        mAppEditResourceDynamicIconXml = null;
        mAppEditHasReset = false;
        mAppEditIcon = (ImageButton) view.findViewById(R.id.app_edit_icon);
        if (enableEditImage) {
            mAppEditIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final InputMethodManager imm = (InputMethodManager) mLauncher
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // hideSoftInputFromWindow returns false when no keyboard was hidden, and the
                    // popup then opens at once.
                    if (!imm.hideSoftInputFromWindow(v.getWindowToken(), 0)) {
                        Log.d(TAG, "AppEditIcon onClick: no IME, show directly.");
                        showIconPackListPopupWindow(packageName);
                        return;
                    }

                    // Once a keyboard was hidden, the popup opens 150 ms later instead of during
                    // the hide.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "AppEditIcon onClick: showIconPackListPopupWindow");
                            showIconPackListPopupWindow(packageName);
                        }
                    }, 150);
                }
            });
        } else {
            // With icon editing off, the icon gets no click listener and is dimmed.
            mAppEditIcon.setEnabled(false);
            mAppEditIcon.setAlpha(DISABLE_ALPHA);
        }
        if (customIcon != null) {
            mAppEditIcon.setImageDrawable(customIcon);
        }

        final EditText text = (EditText) view.findViewById(R.id.app_edit_label);
        // Focus starts on the label; onResume requests it again.
        text.requestFocus();
        String customLabel = CustomInfoHelper
                .getCustomLabelForComponent(mLauncher, user, mAppEditComponent,
                        itemInfo.getIntent());
        // The cursor goes to the end of a restored custom label; without one, the field keeps the
        // layout's text.
        if (customLabel != null) {
            text.setText(customLabel);
            text.setSelection(text.getText().length());
        }

        if (!enableEditLabel) {
            // A disabled field still shows the label but cannot be edited.
            text.setEnabled(false);
        }

        setView(view);
        // Apart from the cache refresh, reset changes only pending state and the preview; stored
        // values are cleared when OK is pressed later. The dialog stays open because the dismissal
        // that follows this click is skipped through mRestButtonClicked.
        setButton(AlertDialog.BUTTON_NEGATIVE,
                view.getContext().getString(R.string.action_reset),
                (dialog, which) -> {
                    mRestButtonClicked = true;
                    Log.d(TAG, "[edit app] reset app packageName:" + packageName);
                    mAppEditResourceDynamicIconXml = null;
                    mAppEditResourcePackage = null;
                    mAppEditResourceName = null;
                    mAppEditHasReset = true;
                    mAssetCache.updateIconsForPkg(packageName, user);
                    // load system icon
                    if (enableEditImage) {
                        // Preview after reset: the dynamic icon when enabled and available,
                        // otherwise the component's current icon.
                        boolean tempEnableDynamicIcon =
                                mAssetCache.shouldEnableDynamicIcon(mAppEditComponentName, true);
                        if (tempEnableDynamicIcon) {
                            Drawable tempDrawable = DynamicIconManager.getInstance()
                                    .getDynamicIconDrawable(mAppEditComponentName, true);
                            if (tempDrawable != null) {
                                mAppEditIcon.setImageDrawable(tempDrawable);
                            } else {
                                mAppEditIcon.setImageDrawable(CustomInfoHelper
                                        .getCurrentIconForComponent(mLauncher, user,
                                                mAppEditComponent, false));                            }
                        } else {
                            mAppEditIcon.setImageDrawable(
                                    CustomInfoHelper.getCurrentIconForComponent(mLauncher, user,
                                            mAppEditComponent, true));
                        }
                    }
                    String defaultLabel = CustomInfoHelper.getDefaultLabelForComponent(mLauncher,
                            mAppEditComponent, itemInfo.getIntent());
                    // The label is reset only when a default exists, differs from the text shown
                    // and label editing is allowed.
                    if (defaultLabel != null &&
                            !defaultLabel.equals(text.getText().toString())) {
                        if (enableEditLabel) {
                            text.setText(defaultLabel);
                            text.setSelection(text.getText().length());
                        }
                    }
                });
        // Save step shared by both OK paths: closes the dialog first, then runs all writes on the
        // model task worker. The label text is read when that task runs.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                dismiss();

                TaskWorkerManager.get().getModelTaskWorker().post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "mAppEditResourcePackage = " + mAppEditResourcePackage
                                + ", mAppEditHasReset = " + mAppEditHasReset
                                + ", mAppEditResourceDynamicIconXml = "
                                + mAppEditResourceDynamicIconXml
                                + ", mAppEditResourceName = " + mAppEditResourceName
                                + ", enableEditImage = " + enableEditImage);

                        // Collects icon and label changes so the model is notified at most once.
                        boolean itemUpdated = false;
                        // Icon change detection: mAppEditResourcePackage is set only after
                        // an icon was picked from an icon pack.
                        if ((mAppEditResourcePackage != null || mAppEditHasReset)
                                && enableEditImage) {
                            // Cases: a pick with xml stores a dynamic icon and clears the static
                            // one; a pick without xml clears the dynamic icon and stores the
                            // resource name; a reset clears both, with a null package since reset
                            // nulled it.
                            if (mAppEditHasReset == false
                                    && mAppEditResourceDynamicIconXml != null) {
                                CustomInfoHelper.setCustomDynamicIConForComponent(mLauncher, user,
                                        mAppEditComponent, mAppEditResourcePackage,
                                        mAppEditResourceDynamicIconXml);
                            } else {
                                CustomInfoHelper.setCustomDynamicIConForComponent(mLauncher, user,
                                        mAppEditComponent, mAppEditResourcePackage, null);
                            }
                            if (mAppEditHasReset == false
                                    && mAppEditResourceDynamicIconXml == null) {
                                Log.d(TAG, "set customIcon component = " + componentName
                                        .flattenToString() + ", resourceName = "
                                        + mAppEditResourceName);
                                CustomInfoHelper.setCustomIconForComponent(mLauncher, user,
                                        mAppEditComponent, mAppEditResourcePackage,
                                        mAppEditResourceName);
                            } else {
                                // clear custom icon
                                Log.d(TAG, "clear customIcon component = " + componentName
                                        .flattenToString());
                                CustomInfoHelper.setCustomIconForComponent(mLauncher, user,
                                        mAppEditComponent, mAppEditResourcePackage, null);
                            }
                            // The asset cache is told of the change only after both stored values
                            // are written.
                            mAssetCache.changeCustomIcon(user, componentName);
                            itemUpdated = true;
                            Log.d(TAG, "change icon");
                        }
                        // The label is written only when editing is allowed, and a true result
                        // from the write counts as a change.
                        if (enableEditLabel && CustomInfoHelper
                                .setCustomLabelForComponent(mLauncher, user, mAppEditComponent,
                                        text.getText().toString(), itemInfo.getIntent())) {
                            itemUpdated = true;
                            Log.d(TAG, "change text");
                        }
                        if (itemUpdated) {
                            // One notification covers an icon change, a label change or both.
                            mApp.getModel().notifyCustomIconChanged(mAppEditComponentName,
                                    user);
                            Log.d(TAG, "notify icon change");
                        }
                    }
                });
            }
        };
        setButton(DialogInterface.BUTTON_POSITIVE,
                view.getContext().getString(android.R.string.ok),
                (dialog, which) -> {
                    // Cleared so the dismiss inside the save step really closes the dialog.
                    mRestButtonClicked = false;
                    final InputMethodManager imm = (InputMethodManager) mLauncher
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Same keyboard handling as the icon click: save at once if no keyboard was
                    // hidden, otherwise after 150 ms.
                    if (!imm.hideSoftInputFromWindow(view.getWindowToken(), 0)) {
                        Log.d(TAG, "okButton onClick: no IME, update icon directly.");
                        runnable.run();
                        return;
                    }

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runnable.run();
                        }
                    }, 150);

                });
    }

    /**
     * Row 0 of the pack list gives the labels shown and row 1 the package names, matched by index.
     */
    private void showIconPackListPopupWindow(final String packageName) {
        Log.d(TAG, "[edit app] showIconPackListPopupWindow");
        final CharSequence[][] pickEntries = IconPackHelper.getIconPackList(mLauncher, true);
        List<CharSequence> items = new ArrayList<>(Arrays.asList(pickEntries[0]));
        mListPopupWindow = new ListPopupWindow(mLauncher);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(mLauncher, R.layout
                .icon_edit_list_item, items);
        mListPopupWindow.setAdapter(adapter);
        mListPopupWindow.setAnchorView(mAppEditIcon);
        mListPopupWindow.setModal(true);
        // Width of the widest row, but not less than the minimum width that measureContentWidth
        // applies.
        int width = measureContentWidth(adapter);
        mListPopupWindow.setContentWidth(width);
        int popupWidth = mLauncher.getResources()
                .getDimensionPixelSize(R.dimen.edit_dialog_icon_popup_window_width);
        int itemHeight = mLauncher.getResources().
                getDimensionPixelSize(R.dimen.oneplus_contorl_list_item_height_one_line1);
        // Number of rows that fit, by integer division: a 600 px dimension and 96 px rows give 6.
        // With 10 packs the popup is 6 rows (576 px) high and scrolls; with 3 packs it is 288 px.
        int listHeight = popupWidth / itemHeight;
        int rowCount = items.size() <= listHeight ? items.size() : listHeight;
        mListPopupWindow.setHeight(rowCount * itemHeight);
        mListPopupWindow.setVerticalOffset(mLauncher.getResources()
                .getDimensionPixelOffset(R.dimen.oneplus_contorl_padding_space2));
        mListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes row 1 to get the pack's package name.
                String iconPackPackage = pickEntries[1][position].toString();
                Intent i = new Intent(mLauncher, CustomIconSelectorActivity.class);
                i.putExtra(INTENT_EXTRA_APP_PACKAGE, packageName);
                i.putExtra(INTENT_EXTRA_ICON_PACK_PACKAGE, iconPackPackage);
                i.putExtra(INTENT_EXTRA_APP_COMPONENT_NAME, mAppEditComponent);
                mIsLeavingForSelectingIconPack = true;
                // Remembered so a later pick from the selector is credited to this pack.
                mAppEditResourceShowListPackage = iconPackPackage;
                startPickCustomAppIcon(i, 15);
                mListPopupWindow.dismiss();
            }
        });
        // With no icon packs a toast is shown and the popup is never opened.
        if (items.isEmpty()) {
            Toast.makeText(mLauncher, R.string.edit_dialog_no_icon_packs, Toast.LENGTH_SHORT)
                    .show();
        } else {
            mListPopupWindow.show();
        }
    }

    /**
     * Calculate the width of the adapter for wrap_content case
     */
    private int measureContentWidth(ArrayAdapter adapter) {
        // The result never falls below edit_dialog_item_default_with: a widest row of 180 px and a
        // minimum of 200 px give 200.
        int minSize = mLauncher.getResources().getDimensionPixelSize(
                R.dimen.edit_dialog_item_default_with);
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;
        FrameLayout frameLayout = null;
        // UNSPECIFIED specs let each row report its natural width.
        int widthMeasureSpec  = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = adapter.getCount();
        for (int i=0; i<count; i++) {
            // A row view is reused only while the view type stays the same; a new type passes null
            // so the adapter inflates a matching view.
            int positionType = adapter.getItemViewType(i);
            // compare the positionTypes to see if they are equal
            if (positionType != itemType) {
                itemType = positionType;

                // since they are no longer equal, set itemView = null
                itemView = null;
            }
            // keep using the same frameLayout if we're not done yet
            if (frameLayout == null) {
                // One parent, created on first use, serves every row so the adapter can build
                // layout params.
                frameLayout = new FrameLayout(getContext());
            }
            // pass the frameLayout (called parent here) as a parameter to getView, not null
            itemView = adapter.getView(i, itemView, frameLayout);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }

        return maxWidth >= minSize ? maxWidth : minSize;
    }

    public void startPickCustomAppIcon(Intent intent, int requestCode) {
        // The launcher must be a BaseActivity for this cast to succeed.
        Utilities.startActivityForResultSafely((BaseActivity) mLauncher, intent, requestCode);
    }

    public void onPickCustomAppIconSuccess(String name, String xml) {
        // A pick is ignored unless initDialog has run and a pack was chosen in the popup.
        if (mAppEditComponent != null && mAppEditResourceShowListPackage != null) {
            mAppEditResourceName = name;
            mAppEditResourceDynamicIconXml = xml;
            // Only now does the chosen pack become the pending package, so OK saves this icon and
            // reset no longer applies.
            mAppEditResourcePackage = mAppEditResourceShowListPackage;
            mAppEditIcon.setImageDrawable(CustomInfoHelper.getCustomIcon(mLauncher,
                    mAppEditResourceShowListPackage, mAppEditResourceName));
            mAppEditHasReset = false;
        }
    }

    @Override
    public void dismiss() {
        // Skips exactly one dismissal after the reset button; any later dismiss closes the dialog.
        if (!mRestButtonClicked) {
            super.dismiss();
        }
        mRestButtonClicked = false;
    }

    public void onResume() {
        // Looks the label up in the dialog, so the dialog's view must already be set.
        findViewById(R.id.app_edit_label).requestFocus();
    }
}
