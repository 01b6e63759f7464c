package com.elvebex.warpath.gp;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elvebex.warpath.gp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gp";
  public static final int VERSION_CODE = 220;
  public static final String VERSION_NAME = "10.20.18";
}
