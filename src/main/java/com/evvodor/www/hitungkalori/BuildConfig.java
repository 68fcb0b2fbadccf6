package com.evvodor.www.hitungkalori;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evvodor.www.hitungkalori";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 197;
  public static final String VERSION_NAME = "3.5a";
}
