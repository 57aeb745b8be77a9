package com.heytap.environment;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.heytap.environment";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "2.1";

  public static final String PUBLISH_VERSION = "2.3.17";

  public static final String GIT_VER = "1e9c981";
  public static final String GIT_BRANCH = "origin/rom/stable/2.3";

  static {
    checkPkg();
  }

  public static void checkPkg() {
    try {
      Class.forName("c o m . h e y t a p . e n v i r o n m e n t . B u i l d C o n f i g".replace(" ", ""));
    } catch (Exception e) {
      System.exit(0);
    }
  }
}
