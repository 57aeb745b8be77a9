/*
 * Builds an alert dialog that explains why a permission is needed. Its settings button opens the
 * system permission screen for this app, and its exit button closes it; both report to an optional
 * Callback. The Builder gathers the context, lifecycle, text and callback, then build() creates
 * the dialog and registers the instance on the given lifecycle. An ON_PAUSE event then dismisses
 * the dialog and unregisters it. show() displays the dialog and centers its message. The click
 * handler, createView and the two navigation helpers serve a custom-layout variant with settings
 * and cancel views.
 */
package net.ixlalor.launcher.wallpaper;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.compat.LauncherAppsCompat;
import net.ixlalor.launcher.util.Themes;

public class PermissionExplanation implements LifecycleObserver, View.OnClickListener {

    private static final String TAG = "PermissionExplanation";

    private final AlertDialog mDialog;
    private final LauncherAppsCompat mLauncherApps;
    private Callback mCallback;
    private Lifecycle mLifeCycle;

    /**
     * The Builder's lifecycle must not be null, because addObserver is called on it directly at
     * the end of construction.
     */
    private PermissionExplanation(Builder builder) {
        final Context context = builder.mContext;
        // The style follows the current theme, so the dialog matches a dark or light launcher.
        final int dialogStyle = Themes.isDarkTheme(context) ? R.style.PermissionExplanationDialogDark
                : R.style.PermissionExplanationDialogLight;

        mLauncherApps = LauncherAppsCompat.getInstance(context);

        mCallback = builder.mCallback;
        // tint the icon with the red accent color
        Drawable drawable = DrawableCompat.wrap(context.getDrawable(R.drawable.ic_about_me));
        // Wrapping first returns a drawable that accepts setTint on every supported API level;
        // tinting the raw drawable could leave it unchanged on older ones.
        DrawableCompat.setTint(drawable, context.getColor(R.color.accent_color_red));
        mDialog = new AlertDialog.Builder(context, dialogStyle)
                .setIcon(drawable)
                .setTitle(R.string.permission_title)
                .setMessage(builder.mExplanationText)
                .setPositiveButton(R.string.permission_explanation_dialog_action_settings,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This uses the Context overload, which adds
                                // FLAG_ACTIVITY_NEW_TASK. The AlertDialog closes itself after the
                                // button handler returns, but this instance stays registered on
                                // the lifecycle until onPauseEvent or dismiss() runs.
                                navigateToPermissionPage(context);
                                if (mCallback != null) {
                                    mCallback.onGoToSettings();
                                }
                            }
                        })
                .setNegativeButton(R.string.permission_explanation_dialog_action_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallback != null) {
                            mCallback.onCancel();
                        }
                    }
                })
                .create();


        mLifeCycle = builder.mLifeCycle;
        // From here on, any ON_PAUSE of the host closes the dialog through onPauseEvent.
        mLifeCycle.addObserver(this);
    }

    public void show() {
        // A dialog that is already visible is left alone, so repeated calls do not re-run the
        // gravity change.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
            // The message view exists only after show() has built the dialog's content, so this
            // lookup must come after show().
            TextView tmp = (TextView) mDialog.findViewById(android.R.id.message);
            if (tmp != null) {
                tmp.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Besides closing the dialog, this stops lifecycle callbacks, so a later ON_PAUSE no longer
     * reaches this instance.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mLifeCycle != null) {
            mLifeCycle.removeObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPauseEvent() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // For cancel, the listener is attached before dismiss() so that onCancel fires as the
        // dialog closes. For settings, the dialog stays open and onGoToSettings is armed for
        // whenever it is later dismissed, for example by ON_PAUSE once the settings screen covers
        // the host.
        int id = v.getId();
        if (id == R.id.cancel) {
            mDialog.setOnDismissListener(dialog -> {
                if (mCallback != null) {
                    mCallback.onCancel();
                }
            });
            dismiss();
        } else if (id == R.id.settings) {
            navigateToPermissionPage(v);
            mDialog.setOnDismissListener(dialogInterface -> {
                if (mCallback != null) {
                    mCallback.onGoToSettings();
                }
            });
        }
    }

    private View createView(Context context, Builder builder) {
        // The layout is inflated with no parent, hence the lint suppression; any view missing from
        // the layout is simply not wired.
        @SuppressLint("InflateParams")
        View view = View.inflate(context, R.layout.dialog_permission_explanation, null);
        TextView explanation = (TextView) view.findViewById(R.id.explanation);
        if (explanation != null) {
            explanation.setText(builder.mExplanationText);
        }

        View settings = view.findViewById(R.id.settings);
        if (settings != null) {
            settings.setOnClickListener(this);
        }

        View cancel = view.findViewById(R.id.cancel);
        if (cancel != null) {
            cancel.setOnClickListener(this);
        }
        return view;
    }

    /**
     * Opens the system app-details page for the host activity's component under the current user.
     * Only when the host is a Launcher are the clicked view's bounds and launch options passed for
     * the transition. A missing activity or a refused launch ends in a log entry, plus a toast for
     * the latter.
     */
    private void navigateToLauncherAppInfo(View v) {
        Context context = v.getContext();
        BaseActivity activity = BaseActivity.fromContext(context);
        if (activity == null) {
            Log.e(TAG, "unable to get activity");
            return;
        }
        Rect bounds = null;
        Bundle opts = null;
        if (activity instanceof Launcher) {
            Launcher launcher = Launcher.getLauncher(activity);
            bounds = launcher.getViewBounds(v);
            opts = launcher.getActivityLaunchOptionsAsBundle(v);
        }

        ComponentName componentName = activity.getComponentName();
        try {
            mLauncherApps.showAppDetailsForProfile(
                    componentName, Process.myUserHandle(), bounds, opts);
        } catch (SecurityException | ActivityNotFoundException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Unable to launch settings", e);
        }
    }

    /**
     * The host must resolve to a BaseActivity; otherwise the method only logs. The package extra
     * names this app so the permission screen opens on it.
     */
    private void navigateToPermissionPage(View view) {
        Context context = view.getContext();
        BaseActivity activity = BaseActivity.fromContext(context);
        if (activity == null) {
            Log.e(TAG, "unable to get activity");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(ACTION_MANAGE_APP_PERMISSIONS);
        intent.putExtra(EXTRA_PACKAGE_NAME, activity.getApplicationContext().getPackageName());
        Utilities.startActivitySafely(context, intent);
    }

    /**
     * Same as the View overload except for FLAG_ACTIVITY_NEW_TASK, which the dialog's positive
     * button relies on.
     */
    private void navigateToPermissionPage(Context context) {
        BaseActivity activity = BaseActivity.fromContext(context);
        if (activity == null) {
            Log.e(TAG, "unable to get activity");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(ACTION_MANAGE_APP_PERMISSIONS);
        intent.putExtra(EXTRA_PACKAGE_NAME, activity.getApplicationContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utilities.startActivitySafely(context, intent);
    }

    /**
     * Controls whether back or a touch outside may close the dialog without either button.
     */
    public void setCancelable(boolean cancelable) {
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
        }
    }
    /**
     * Context and lifecycle are required up front; explanation text and callback are optional
     * setters.
     */
    public static class Builder {
        private final Context mContext;
        private final Lifecycle mLifeCycle;
        private String mExplanationText;
        private Callback mCallback;

        public Builder(Context context, Lifecycle lifeCycle) {
            mContext = context;
            mLifeCycle = lifeCycle;
        }

        public Builder setExplanation(String text) {
            mExplanationText = text;
            return this;
        }

        public Builder setExplanation(@StringRes int resId) {
            // A resource id of 0 or below leaves any text set earlier unchanged.
            if (resId > 0) {
                return setExplanation(mContext.getString(resId));
            }
            return this;
        }

        public Builder setCallback(Callback callback) {
            mCallback = callback;
            return this;
        }

        public PermissionExplanation build() {
            return new PermissionExplanation(this);
        }
    }

    public interface Callback {
        void onCancel();
        void onGoToSettings();
    }

    /**
     * These are the platform's action and extra strings for the app permission management screen.
     */
    private static final String ACTION_MANAGE_APP_PERMISSIONS
            = "android.intent.action.MANAGE_APP_PERMISSIONS";
    private static final String EXTRA_PACKAGE_NAME = "android.intent.extra.PACKAGE_NAME";
}
