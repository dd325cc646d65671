package br.com.elnelin.sagres_mobile;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "br.com.elnelin.sagres_mobile";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1640;
  public static final String VERSION_NAME = "1.64.0";
}
