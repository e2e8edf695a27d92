package com.pelletia.cn;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.kr.xjljh";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10087;
  public static final String VERSION_NAME = "1.0.89";
  public static final String MESSAGE = "I am the patch apk";
  public static final String TINKER_ID = "3";
  public static final String PLATFORM = "all";
}
