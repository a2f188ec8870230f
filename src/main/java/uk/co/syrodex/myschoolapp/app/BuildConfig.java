package uk.co.syrodex.myschoolapp.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.myschoolapp.warwickshire";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "warwickshire";
  public static final int VERSION_CODE = 206;
  public static final String VERSION_NAME = "2.2.10";
  public static final int USE_STRONG_PASSWORD = 1;
}
