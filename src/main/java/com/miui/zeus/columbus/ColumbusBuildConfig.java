/*
 * Compile-time constants for this library build: a release build with debugging off, plus its
 * version code, version name and package.
 */
package com.miui.zeus.columbus;

public final class ColumbusBuildConfig {
  public static final String FLAVOR = "";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 2019122400;
  public static final String VERSION_NAME = "1.2.8.1";
  public static final String PACKAGE_NAME = "com.miui.zeus.columbus";
}
