package com.q1.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String LIBRARY_PACKAGE_NAME = "com.q1.sdk";
  @Deprecated
  public static final String APPLICATION_ID = "com.q1.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.2.8";
  public static final String SDK_NAME = "q1sdk";
  public static final String GIT_COMMIT = "f8cc6b917525";
  public static final String BUILD_HASH = "5bb428d7";
}
