/*
 * Holds one shortcut definition: a main intent, optional launch and broadcast intents, and raw
 * title and icon names. The names are resolved into a display string or drawable only on request,
 * against another package's resources or this launcher's own. The package name and shortcut id are
 * read from the main intent in the constructor, so they stay fixed for the object's lifetime.
 */
package net.ixlalor.launcher.opshortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

public class OneplusShortcutInfoCompat {

  private static final String SELF_PACKAGE_NAME = "net.ixlalor.launcher";
  private static final String DEF_TYPE_DRAWABLE = "drawable";
  private static final String DEF_TYPE_STRING = "string";

  public static final String EXTRA_SHORTCUT_ID = "shortcut_id";

  private Intent mIntent;
  private Intent mLaunchIntent;
  private Intent mBroadcastIntent;
  private String mTitle;
  private String mShortcutId;
  private String mPackageName;

  private String mIcon;
  private String mIconPackage;
  private String mIconResource;
  private String mTitlePackage;
  private String mTitleResource;
  private UserHandle mUserHandle;

  public OneplusShortcutInfoCompat(Intent intent, Intent launchIntent, Intent broadcastIntent,
      String title, String titlePackage,
      String titleResource, String icon, String iconPackage, String iconResource, UserHandle user) {
    // The intent must be non-null because its package and shortcut-id extra are read right away;
    // the parser constructs this only with a parsed intent.
    mIntent = intent;
    mLaunchIntent = launchIntent;
    mBroadcastIntent = broadcastIntent;
    mPackageName = mIntent.getPackage();
    mTitle = title;
    mShortcutId = mIntent.getStringExtra(EXTRA_SHORTCUT_ID);
    mIcon = icon;
    mIconPackage = iconPackage;
    mIconResource = iconResource;
    mTitlePackage = titlePackage;
    mTitleResource = titleResource;
    mUserHandle = user;
  }

  /**
   * Tries the named string in the title package first, when both the resource name and package are
   * set and the id is positive. Otherwise, or when that package is not found, it treats the title
   * attribute as a string resource name in this launcher's own package.
   */
  public String getTitle(Context context) {
    if (mTitleResource != null && mTitlePackage != null) {
      try {
        Resources resources = context.getPackageManager().getResourcesForApplication(mTitlePackage);
        int resourceId = resources.getIdentifier(mTitleResource, DEF_TYPE_STRING, mTitlePackage);
        if (resourceId > 0) {
          return resources.getString(resourceId);
        }
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }
    int titleResId =
        context.getResources().getIdentifier(mTitle, DEF_TYPE_STRING, SELF_PACKAGE_NAME);
    return context.getResources().getString(titleResId);
  }

  /**
   * Looks the icon name up among this launcher's drawables first. The icon package is tried only
   * when that gives no id and both the icon resource and icon package are set.
   */
  public Drawable getShortcutIconDrawable(Context context) {
    int drawableRes = 0;
    if (mIcon != null) {
      drawableRes =
          context.getResources().getIdentifier(mIcon, DEF_TYPE_DRAWABLE, SELF_PACKAGE_NAME);
    }
    if (drawableRes == 0 && mIconResource != null && mIconPackage != null) {
      // The lookup uses the icon package's own Resources, so its drawable ids resolve there.
      try {
        Resources resources = context.getPackageManager().getResourcesForApplication(mIconPackage);
        int resourceId = resources.getIdentifier(mIconResource, DEF_TYPE_DRAWABLE, mIconPackage);
        if (resourceId > 0) {
          return resources.getDrawable(resourceId, null);
        }
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }
    // Reached when the launcher's own lookup succeeded or the external lookup found nothing; in
    // the latter case drawableRes is still 0 and null is returned.
    return drawableRes != 0 ? context.getDrawable(drawableRes) : null;
  }

  public String getPackageName() {
    return mPackageName;
  }

  public String getShortcutId() {
    return mShortcutId;
  }

  public Intent getIntent() {
    return mIntent;
  }

  public UserHandle getUserHandle() {
    return mUserHandle;
  }

  public Intent getLaunchIntent() {
    return mLaunchIntent;
  }

  public Intent getBroadcastIntent() {
    return mBroadcastIntent;
  }
}
