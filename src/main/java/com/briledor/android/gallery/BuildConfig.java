package com.briledor.android.gallery;

public final class BuildConfig {
  // Fields from build type: release
  public static final String APPLICATION_ID = "com.briledor.android.gallery";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "briledor";

  public static final int VERSION_CODE = 123;

  public static final String VERSION_NAME = "1.2.3";

  public static final boolean DEBUG = false;
}
