/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package ru.lanrinor.bileter;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="ru.lanrinor.bileter.permission.C2D_MESSAGE";
  }
}
