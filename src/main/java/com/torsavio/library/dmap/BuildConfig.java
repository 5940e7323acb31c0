package com.torsavio.library.dmap;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  /**
   * @deprecated Please use {@link #APPLICATION_ID} instead.
   */
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.torsavio.library.dmap";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String VERSION_NAME = "1.0";
  public static final String APPLICATION_ID = "com.torsavio.library.dmap";
  public static final int VERSION_CODE = 1;
}
