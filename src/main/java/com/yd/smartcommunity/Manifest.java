/*
 * Holds the JPush message permission name as a constant for code that needs it.
 */
package com.yd.smartcommunity;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.yd.xiushuistreet.permission.JPUSH_MESSAGE";
  }
}
