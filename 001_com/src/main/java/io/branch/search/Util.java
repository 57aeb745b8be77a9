package io.branch.search;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.UserHandle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

  public static String countryCode;

  public static String fetchBranchKey(Context context) {
    if (context == null) return null;
    String branchKey = null;
    try {
      ApplicationInfo info = context.getPackageManager().getApplicationInfo(
          context.getPackageName(),
          PackageManager.GET_META_DATA);
      if (info.metaData != null) {
        // The test key is chosen only when it is present and TestMode is true; otherwise the live
        // key name is used.
        String branchKeyName =
            !info.metaData.containsKey("io.branch.sdk.BranchTestKey") ||
                !info.metaData.getBoolean("io.branch.sdk.TestMode") ?
                "io.branch.sdk.BranchKey" : "io.branch.sdk.BranchTestKey";
        // Selecting the test key always throws, and the catch below logs it, so the method returns
        // null instead of a test key.
        if ("io.branch.sdk.BranchTestKey".equals(branchKeyName)) {
          throw new RuntimeException("Branch test key is used in release environment. Please switch to the live key.");
        }
        branchKey = info.metaData.getString(branchKeyName);
      }
    } catch (Exception e) {
      BranchLogger.logError("Util.fetchBranchKey", e);
    }
    return branchKey;
  }

  public static String sha256Hex(String toHash) {
    try {
      // On failure the method returns an empty string, which callers cannot tell apart from a real
      // hash input.
      MessageDigest digest = MessageDigest.getInstance("SHA256");
      // The bytes come from the platform default charset, so non-ASCII input hashes according to
      // that charset.
      digest.update(toHash.getBytes());
      byte[] hash = digest.digest();
      StringBuilder hexString = new StringBuilder();
      for (byte aHash : hash) {
        // Adding 0x100 forces three hex digits, and dropping the first keeps a zero-padded pair;
        // byte 0x0a gives "10a", then "0a".
        String hex = Integer.toString((aHash & 0xff) + 0x100, 16).substring(1);
        hexString.append(hex);
      }
      return hexString.toString();
    } catch (NoSuchAlgorithmException e) {
      BranchLogger.logError("Util.sha256Hex", e);
    }
    return "";
  }

  public static String optStringOrEmpty(JSONObject json, String key) {
    // JSON null and a missing key both become "", rather than the literal "null".
    return json.isNull(key) ? "" : json.optString(key, "");
  }

  public static JSONObject copyNonNull(JSONObject original) throws JSONException {
    JSONObject copy = new JSONObject();
    Iterator<String> keys = original.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      Object val = original.opt(key);
      // opt returns null only for absent keys, so JSONObject.NULL values are still copied.
      if (val != null) {
        copy.put(key, val);
      }
    }
    return copy;
  }

  public static boolean isPackageAvailable(Context context,
                                           String packageName,
                                           UserHandle userHandle) {
    boolean installed;

    // With no user handle, only the package's presence counts; with a handle, it counts only if it
    // has a launchable activity for that user.
    if (userHandle == null) {
      installed = isAppInstalled(context, packageName);
    } else {
      LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
      installed = !launcherApps.getActivityList(packageName, userHandle).isEmpty();
    }

    return installed;
  }

  public static Locale getLocale(Context context) {
    int sdkInt = android.os.Build.VERSION.SDK_INT;

    Configuration config = context.getResources().getConfiguration();
    Locale locale;

    // Configuration.getLocales exists only from API 24; older releases use the deprecated locale
    // field.
    if (sdkInt >= android.os.Build.VERSION_CODES.N) {
      locale = config.getLocales().get(0);
    } else {
      locale = config.locale;
    }
    return locale;
  }

  /**
   * Open the application with the given package name.
   *
   * The launch is from the perspective of the user specified by userHandle.  See
   * LauncherApps#startMainActivity.
   *
   * A security exception results in the app showing the App Info screen instead.
   *
   * @param packageName
   *    - package name of app to launch.
   * @param userHandle
   *    - identifies the user from whose perspective the launch take place.
   * @return
   *    - true iff successful.
   */
  public static boolean openApp(Context context, String packageName,
                                UserHandle userHandle) {
    if (TextUtils.isEmpty(packageName)) return false;

    LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
    if (null == launcherApps) {
      BranchLogger.log("Util.openApp", "launcherApps == null, should never happen");
      return false;
    }

    LauncherActivityInfo launcherActivityInfo = null;

    try {

      List<LauncherActivityInfo> activityInfoList =
          launcherApps.getActivityList(packageName, userHandle);

      launcherActivityInfo = LaunchActivitySelector.selectLaunchActivity(activityInfoList);

      // A null selection causes a NullPointerException here, which the generic catch logs and
      // turns into false.
      launcherApps.startMainActivity(
          launcherActivityInfo.getComponentName(), userHandle, null, null);
      return true;
    } catch (SecurityException shouldShowDetails) {
      // The details screen can be shown only if an activity was selected before the security
      // exception.
      if (null != launcherActivityInfo) {
        launcherApps.startAppDetailsActivity(
            launcherActivityInfo.getComponentName(), userHandle, null, null);
        return true;
      } else {
        return false;
      }
    } catch (Exception bad) {
      BranchLogger.logWithError("Util.openApp", packageName + "::" + userHandle, bad);
      return false;
    }
  }

  /**<p>Retrieves ISO 3166-1 Alpha-2 country codes.</p>
   * <p>ISO 3166-1 Alpha-2 codes are two-letter country codes defined in ISO 3166-1 to represent
   * countries and dependent areas.</p>
   * <p>The value of ISO 3166-2 codes is NetworkCountryIso,SimCountryIso, or one of local Locale.</p>
   *
   * @param context Context to use for operations
   * @return String value for ISO 3166-1 Alpha-2 country code
   *
   * @deprecated depending upon your use case, you should
   * try getNetworkCountryCode or getSimCountryCode explicitly.
   */
  @Deprecated
  public static String getCountryCode(Context context) {
    // The result is cached in a static field, so telephony and locale are read only until a
    // non-empty code is found.
    if (TextUtils.isEmpty(countryCode)) {
      try {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
          countryCode = manager.getSimCountryIso();
          // On CDMA phones the network country is not used as a fallback.
          if(TextUtils.isEmpty(countryCode) && manager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA)
            countryCode = manager.getNetworkCountryIso();
        }
      } catch (Exception e) {
        BranchLogger.logError("Util.getCountryCode", e);
      }

      // The locale fallback runs only if telephony gave nothing; a null context skips it and the
      // code falls through to "US".
      if (context != null && TextUtils.isEmpty(countryCode)) {
        countryCode = getLocale(context).getCountry();
      }
    }
    if (TextUtils.isEmpty(countryCode)) {
      countryCode = "US";
    }
    // The uppercased value is stored back so later calls return the same form.
    return countryCode = countryCode.toUpperCase();
  }

  /**<p>Retrieves ISO 3166-1 Alpha-2 country codes.</p>
   * <p>ISO 3166-1 Alpha-2 codes are two-letter country codes defined in ISO 3166-1 to represent
   * countries and dependent areas.</p>
   * <p>The value of ISO 3166-2 codes is NetworkCountryIso.</p>
   *
   * @param context Context to use for operations
   * @return String value for ISO 3166-1 Alpha-2 country code
   */
  public static String getNetworkCountryCode(Context context) {
    String retVal;
    try {
      TelephonyManager loc = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      retVal = (loc != null) ? loc.getNetworkCountryIso() : "";
    } catch (Exception e) {
      BranchLogger.logError("Util.getCountryCode", e);
      retVal = "";
    }

    // Failure or a missing service gives an empty string, never null from this path.
    return retVal.toUpperCase();
  }

  /**<p>Retrieves ISO 3166-1 Alpha-2 country codes.</p>
   * <p>ISO 3166-1 Alpha-2 codes are two-letter country codes defined in ISO 3166-1 to represent
   * countries and dependent areas.</p>
   * <p>The value of ISO 3166-2 codes is SimCountryIso.</p>
   *
   * @param context Context to use for operations
   * @return String value for ISO 3166-1 Alpha-2 country code
   */
  public static String getSimCountryCode(Context context) {
    String retVal;
    try {
      TelephonyManager loc = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      retVal = (loc != null) ? loc.getSimCountryIso() : "";
    } catch (Exception e) {
      BranchLogger.logError("Util.getCountryCode", e);
      retVal = "";
    }

    return retVal.toUpperCase();
  }

  public static boolean isAppInstalled(Context context, String packageName) {

    PackageManager packageManager = context.getPackageManager();

    try {
      packageManager.getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * Return true if our package is the default Launcher.
   */
  public static boolean isDefaultLauncher(Context context) {
    String ourPackageName = context.getApplicationContext().getPackageName();

    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_HOME);
    ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    // Comparing against the resolved HOME activity means a chooser or no default handler counts as
    // false.
    return null != resolveInfo &&  ourPackageName.equals(resolveInfo.activityInfo.packageName);
  }
}
