/*
 * Static helpers for the quick page. They launch an activity from a URI, an action and an optional
 * package or class, and retry more loosely when nothing resolves. They also show a styled
 * snackbar, check the current user, the API level and an installed package's version code, and
 * build scale-up launch options from a tapped view. The methods share no state and can be called
 * in any order; isZenModeWidgetSupport relies on getAppVersion returning -1 for a missing package.
 */
package net.ixlalor.launcher.quickpage.util;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import net.ixlalor.launcher.BubbleTextView;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;

import java.util.List;

public class ShelfUtils {
    private static final String TAG = ShelfUtils.class.getSimpleName();
    /**
     * Bounds for isZenModeWidgetSupport: versions from 501 through 629 are rejected, while
     * versions below 501 or from 630 up pass.
     */
    public static final int COM_ONEPLUS_ZENMODE_VERSION_NOT_SUPPORT = 501;
    public static final int COM_ONEPLUS_ZENMODE_VERSION_SUPPORT = 630;

    public static final String URI_ALIPAY = "alipays://platformapi/startapp?appId=20000056"
            + "&chInfo=ch_partner_left&sceneCode=KF_CHANGSHANG"
            + "&shareUserId=YOUR_SHARE_USER_ID"
            + "&partnerId=ch_partner_left" + "&pikshemo=YES";

    public static final String URI_ALISCAN = "alipays://platformapi/startapp?appId=10000007"
            + "&chInfo=ch_partner_left&sceneCode=KF_CHANGSHANG"
            + "&shareUserId=YOUR_SHARE_USER_ID"
            + "&partnerId=ch_partner_left" + "&pikshemo=YES";

    /**
     * Empty or null arguments are skipped rather than set, so any mix may be passed. A package
     * with a class makes the intent explicit; a package alone only limits resolution to that
     * package.
     */
    public static void startActivity(Context context, String uri,
                                     String action, String packageName, String class_name) {

        Intent intent = new Intent();
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        if (!TextUtils.isEmpty(uri)) {
            intent.setData(Uri.parse(uri));
        }
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(class_name)) {
            intent.setComponent(new ComponentName(packageName, class_name));
        } else if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }

        // Resolving first lets the code fall back, instead of failing, when the named package or
        // class does not resolve.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        if (list.size() == 0) {
            // Target not resolvable: retry with only the action and data
            Intent fallbackIntent = new Intent();
            if (!TextUtils.isEmpty(action)) {
                fallbackIntent.setAction(action);
            }
            if (!TextUtils.isEmpty(uri)) {
                fallbackIntent.setData(Uri.parse(uri));
            }
            try {
                // NEW_TASK is needed because the context may not be an Activity; CLEAR_TOP brings
                // an existing instance forward and drops the activities above it.
                fallbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(fallbackIntent);
            } catch (Exception e) {
                Log.w(TAG, "startActivityByUrl failed: " + e.getMessage());
                Toast.makeText(context,
                        context.getString(R.string.online_card_click_exception),
                        Toast.LENGTH_SHORT).show();
            }

        } else {
            try {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } catch (Exception e) {
                Log.w(TAG, "startActivityByUrl failed: " + e.getMessage());
                Toast.makeText(context,
                        context.getString(R.string.online_card_click_exception),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Resolves the string through the view's resources, so v must be non-null here.
     */
    public static void showOnePlusSnackBar(View v, int textResId, int duration) {
        showOnePlusSnackBar(v, v.getResources().getString(textResId), duration);
    }

    public static void showOnePlusSnackBar(View v, CharSequence text, int duration) {
        if (v == null) {
            Log.w(TAG, "showOnePlusSnackBar with null view");
            return;
        }
        // The snackbar attaches to a parent found from v, so v must already be in a view
        // hierarchy.
        Snackbar snackbar = Snackbar.make(v, text, duration);
        snackbar.getView().setBackgroundResource(R.color.snack_bar_background_color);
        TextView tv = ((TextView) snackbar.getView()
                .findViewById(R.id.snackbar_text));
        // The text appearance is applied first because it also sets a text color, which the next
        // line then overrides.
        tv.setTextAppearance(R.style.oneplus_contorl_text_style_body1);
        tv.setTextColor(v.getContext().getColor(R.color.oneplus_contorl_text_color_primary_dark));
        tv.setText(text);
        int marginLeft = Utilities.getDimensionPixelNormalized(v.getContext(),
                R.dimen.oneplus_contorl_margin_left2);
        int marginRight = Utilities.getDimensionPixelNormalized(v.getContext(),
                R.dimen.oneplus_contorl_margin_right2);
        int marginTop = 0;
        int marginBottom =
                Launcher.getLauncher(v.getContext()).getDeviceProfile().getInsets().bottom;
        ((View) tv.getParent()).setPaddingRelative(marginLeft, marginTop, marginRight, marginTop);

        snackbar.show();
    }

    public static boolean isSystemUser(Context context) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        // A null UserManager counts as not the system user.
        return userManager != null && userManager.isSystemUser();
    }

    public static boolean isFavoriteContactsEnable(Context context) {
        // True on API 29 only when the dialer package is enabled, always true on API 30, and false
        // on every other level.
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && Utilities.isPackageEnabled(context, "com.android.dialer"))
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.R;
    }

    public static boolean isZenModeWidgetSupport(Context context) {
        long zenModeVersion = getAppVersion(context, "com.ixlalor.brickmode");
        // Example: 450 and 700 pass, 550 fails, and -1 (package not found) fails.
        return zenModeVersion != -1 && (zenModeVersion < COM_ONEPLUS_ZENMODE_VERSION_NOT_SUPPORT
                || zenModeVersion >= COM_ONEPLUS_ZENMODE_VERSION_SUPPORT);
    }

    /**
     * Returns options that animate the new activity growing out of v; the caller passes the bundle
     * along with its startActivity call.
     */
    public static Bundle getActivityLaunchOptionsAsBundle(View v) {
        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();
        int x = 0;
        int y = 0;

        if (v instanceof BubbleTextView) {
            BubbleTextView btv = (BubbleTextView) v;
            Drawable icon = btv.getIcon();
            if (icon != null) {
                // Scale up from the icon bounds, centered horizontally
                Rect bounds = icon.getBounds();
                // Example: a view measured 200 wide with a 120-wide icon gives x = 40, so the
                // scale starts from the icon's left edge. y takes the top padding as the icon's
                // top offset.
                x = (width - bounds.width()) / 2;
                y = v.getPaddingTop();
                width = bounds.width();
                height = bounds.height();
            }
        }
        // With no icon, or for any other view type, the animation starts from the whole measured
        // view at its origin.
        return ActivityOptions.makeScaleUpAnimation(v, x, y, width, height).toBundle();
    }

    public static long getAppVersion(Context context, String packageName) {
        // Stays -1 when the package is not found; callers test for that value.
        long versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
            // getLongVersionCode requires API 28 or later.
            versionCode = packageInfo.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
