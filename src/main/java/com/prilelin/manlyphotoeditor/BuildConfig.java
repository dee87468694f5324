package com.prilelin.manlyphotoeditor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.prilelin.manlyphotoeditor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "defaultConfig";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.03";
  public static final String CHANNEL = "101";
  public static final String SVN = "151260";
}
