package com.lornelia.phonepc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lornelia.phonepc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dalong_android_huawei";
  public static final int VERSION_CODE = 409;
  public static final String VERSION_NAME = "4.0.9";
}
