package com.prilerex.bingo.luckybingo.wonderland;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.prilerex.bingo.luckybingo.wonderland";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.2.8";
  public static final int VERSION_CODE = 191;
}
