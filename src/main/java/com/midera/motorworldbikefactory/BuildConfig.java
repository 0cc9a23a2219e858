package com.midera.motorworldbikefactory;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.midera.motorworldbikefactory";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.328";
  public static final int VERSION_CODE = 277;
  public static final boolean ONE_SIGNAL_ENABLED = Boolean.parseBoolean("false");
}
