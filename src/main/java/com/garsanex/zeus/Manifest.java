package com.garsanex.zeus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Custom permission name; its prefix matches APPLICATION_ID in BuildConfig.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.garsanex.zeus.permission.JPUSH_MESSAGE";
  }
}
