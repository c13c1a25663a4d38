/*
 * Holds the app's custom permission name string as a constant.
 */
package com.galrezo.coolgames;

public final class Manifest {
   public static final class permission {
      public static final String C2D_MESSAGE="com.galrezo.coolgames.permission.C2D_MESSAGE";
   }
}
