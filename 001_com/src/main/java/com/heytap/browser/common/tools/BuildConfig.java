package com.heytap.browser.common.tools;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.heytap.browser.common.tools";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String GIT_VER = "1e9c981";
  public static final String GIT_BRANCH = "origin/rom/stable/2.3";
  public static final String PUBLISH_VERSION = "2.3.17";

  static {
    checkPkg();
  }

  public static void checkPkg() {
    try {
      Class.forName("c o m . h e y t a p . b r o w s e r . c o m m o n . t o o l s . B u i l d C o n f i g".replace(" ",""));
    } catch (Exception e) {
      System.exit(0);
    }
  }
}
