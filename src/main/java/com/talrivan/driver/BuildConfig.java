package com.talrivan.driver;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.driver";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "example";
    public static final int VERSION_CODE = 11006;
    public static final String VERSION_NAME = "1.10.6";
}
