package com.calnenia.preflopplus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calnenia.rangesplus";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ranges";
  public static final int VERSION_CODE = 269;
  public static final String VERSION_NAME = "2.1.9";
}
