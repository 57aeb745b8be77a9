/*
 * Mutable holder for one redirect result, filled by RedirectCallback from a provider row and
 * handed to subclasses. It does no validation, so unset numeric fields stay 0 and unset strings
 * stay null. toString labels the object and some fields with names that differ from the accessors,
 * such as vId for verId and pkg for pkgName, so log output should be read with that mapping in
 * mind.
 */
package com.fenrenia.oaps.api.download;

public class RedirectInfo {
  /**
   * Static and public, so it is shared by all instances and can be changed by any code. Nothing in
   * this class reads it.
   */
  public static int DEFAULT = 1;
  /**
   * Raw value copied from the wrapper; this class gives no meaning to particular values.
   */
  private int redirect;
  private long appId;
  private long verId;
  private String pkgName;
  private String appName;
  private int versionCode;
  private String versionName;
  /**
   * Filled from the wrapper's app size in RedirectCallback.
   */
  private long apkSize;
  private int highlight;

  public int getRedirect() {
    return this.redirect;
  }

  public void setRedirect(int redirect) {
    this.redirect = redirect;
  }

  public long getAppId() {
    return this.appId;
  }

  public void setAppId(long appId) {
    this.appId = appId;
  }

  public long getVerId() {
    return this.verId;
  }

  public void setVerId(long verId) {
    this.verId = verId;
  }

  public String getPkgName() {
    return this.pkgName;
  }

  public void setPkgName(String pkgName) {
    this.pkgName = pkgName;
  }

  public String getAppName() {
    return this.appName;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public int getVersionCode() {
    return this.versionCode;
  }

  public void setVersionCode(int versionCode) {
    this.versionCode = versionCode;
  }

  public String getVersionName() {
    return this.versionName;
  }

  public void setVersionName(String versionName) {
    this.versionName = versionName;
  }

  public long getApkSize() {
    return this.apkSize;
  }

  public void setApkSize(long apkSize) {
    this.apkSize = apkSize;
  }

  public int getHighlight() {
    return this.highlight;
  }

  public void setHighlight(int highlight) {
    this.highlight = highlight;
  }

  @Override
  public String toString() {
    // String fields print inside single quotes, so a null shows as the text null in quotes; for
    // example, a null pkgName gives pkg='null'.
    return "RedirectResultDto{" + "redirect=" + this.redirect + ", appId=" + this.appId + ", vId=" + this.verId + ", pkg=\'" + this.pkgName + '\'' + ", appName=\'" + this.appName + '\'' + ", versionCode=" + this.versionCode + ", versionName=\'" + this.versionName + '\'' + ", apkSize=" + this.apkSize + ", highlight=" + this.highlight + '}';
  }

  static {
    // Runs once on class load; a failed lookup exits the process before any instance can exist.
    checkPkg();
  }

  // Exits the process if this class cannot be found under its original name.
  public static void checkPkg() {
    String cheat = "c o m . c d o . o a p s . a p i . d o w n l o a d . R e d i r e c t I n f o ".replace(" ", "");

    try {
      Class.forName(cheat);
    } catch (Exception e) {
      System.exit(0);
    }

  }
}
