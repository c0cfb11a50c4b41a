package com.pelvivia.rambooster;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.redstaff.apps.tk16";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "taskkillerGplay";
  public static final int VERSION_CODE = 26;
  public static final String VERSION_NAME = "3.10.4";
  // Fields from product flavor: taskkiller
  public static final String FLAVOR_app = "taskkiller";
  // Fields from product flavor: gplay
  public static final String FLAVOR_market = "gplay";
}
