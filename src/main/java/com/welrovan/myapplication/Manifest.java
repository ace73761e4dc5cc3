/*
 * Holds one custom permission name as a constant for code.
 */
package com.welrovan.myapplication;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.fast.pielauncher.permission.C2D_MESSAGE";
  }
}
