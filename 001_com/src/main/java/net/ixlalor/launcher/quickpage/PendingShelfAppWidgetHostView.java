package net.ixlalor.launcher.quickpage;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ixlalor.launcher.AssetCache;
import net.ixlalor.launcher.FastBitmapDrawable;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.compat.PackageInstallerCompat;
import net.ixlalor.launcher.graphics.BitmapInfo;
import net.ixlalor.launcher.graphics.DrawableFactory;
import net.ixlalor.launcher.quickpage.data.WidgetPanel;

/**
 * Stands in the Shelf for a widget that cannot show yet: its app is still being installed, or the
 * widget waits to be bound or set up. It shows the app's icon, greyed until the widget can be set
 * up, over a line that tells what it waits for.
 */
public class PendingShelfAppWidgetHostView extends AppWidgetHostView {

    /**
     * Restore flags of the panel: the widget id is not valid, the provider is not installed, the
     * configuration is not done.
     */
    private static final int FLAG_ID_NOT_VALID = 1;
    /**
     * Single bits, so a panel may carry several at once; each is tested on its own with
     * hasRestoreFlag.
     */
    private static final int FLAG_PROVIDER_NOT_READY = 2;
    private static final int FLAG_UI_NOT_READY = 4;

    private final ComponentName mProvider;
    /**
     * In safe mode the icon is greyed and the safe-mode error text wins over every other state.
     */
    private final boolean mDisabledForSafeMode;
    private final WidgetPanel mPanel;
    private int mInstallProgress;
    private FastBitmapDrawable mIcon;
    private ImageView mIconView;
    private TextView mTextView;

    public PendingShelfAppWidgetHostView(Context context, ComponentName provider,
            boolean disabledForSafeMode, int installProgress, WidgetPanel panel) {
        super(context);
        mProvider = provider;
        mDisabledForSafeMode = disabledForSafeMode;
        // A negative progress means no install progress is known; the waiting text is shown then.
        mInstallProgress = installProgress;
        mPanel = panel;
    }

    /** The intent the icon of the widget's app is looked up by. */
    public Intent getIconLookupIntent() {
        // Sets the provider's component and package on a main intent, the form the icon cache
        // looks icons up by.
        return new Intent(Intent.ACTION_MAIN).setComponent(mProvider)
                .setPackage(mProvider.getPackageName());
    }

    public void updateIcon(AssetCache cache) {
        BitmapInfo info = cache.getIcon(getIconLookupIntent(), Process.myUserHandle());
        // No icon when the cache has none or its bitmap is missing; the icon view then shows
        // nothing.
        mIcon = info == null || info.icon == null ? null
                : DrawableFactory.INSTANCE.get(getContext()).newIcon(info);
        // Safe before getDefaultView has made the views: applyState skips views that do not exist
        // yet.
        applyState();
    }

    /** Follows the install of the widget's app. */
    public void applyState(PackageInstallerCompat.PackageInstallInfo installInfo) {
        mInstallProgress = installInfo.progress;
        applyState();
    }

    /** Whether a tap binds or sets up the widget (its app is installed). */
    public boolean isReadyForClickSetup() {
        // The provider must be installed, and the id or the configuration must still need work. A
        // panel with no flags set is not ready for click setup.
        return !mPanel.hasRestoreFlag(FLAG_PROVIDER_NOT_READY)
                && (mPanel.hasRestoreFlag(FLAG_UI_NOT_READY) || mPanel.hasRestoreFlag(FLAG_ID_NOT_VALID));
    }

    /** The content shown in place of the widget's own views. */
    @Override
    protected View getDefaultView() {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        mIconView = new ImageView(getContext());
        mTextView = new TextView(getContext());
        mTextView.setGravity(Gravity.CENTER);
        content.addView(mIconView);
        content.addView(mTextView);
        applyState();
        return content;
    }

    private void applyState() {
        if (mIcon != null) {
            // Greyed in safe mode or whenever a tap would not set the widget up.
            mIcon.setIsDisabled(mDisabledForSafeMode || !isReadyForClickSetup());
        }
        if (mIconView != null) {
            mIconView.setImageDrawable(mIcon);
        }
        // The views exist only after getDefaultView; state set before that is shown when it runs.
        if (mTextView == null) {
            return;
        }
        // The order sets which text wins: safe mode, then ready for setup, then install progress,
        // then waiting.
        if (mDisabledForSafeMode) {
            mTextView.setText(R.string.safemode_widget_error);
        } else if (isReadyForClickSetup()) {
            mTextView.setText(R.string.shelf_widget_setup);
        } else if (mInstallProgress >= 0) {
            // The progress goes in as the format argument, e.g. 40 fills the installing text with
            // 40.
            mTextView.setText(getContext().getString(R.string.shelf_widget_installing, mInstallProgress));
        } else {
            mTextView.setText(R.string.shelf_widget_waiting);
        }
    }
}
