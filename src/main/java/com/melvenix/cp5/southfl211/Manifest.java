package com.melvenix.cp5.southfl211;

/**
 * Application-specific permission names declared in the manifest.
 */
public final class Manifest {

  /**
   * The permission used for GCM:  "com.melvenix.cp5.southfl211.permission.C2D_MESSAGE".
   */
  public static final class permission {
    
    /**
     * Must match the permission name declared in the manifest exactly, or messages sent under it
     * are refused.
     */
    public static final String C2D_MESSAGE = "com.melvenix.cp5.southfl211.permission.C2D_MESSAGE";
    
  }
  
}
