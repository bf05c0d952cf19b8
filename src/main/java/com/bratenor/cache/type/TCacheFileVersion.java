/*
 * Integer version constants for cache files; CURRENT equals VERSION_002.
 */
package com.bratenor.cache.type;

public class TCacheFileVersion {

  public static final int VERSION_001 = 0xF55F0001;
  public static final int VERSION_002 = 0xF55F0002;

  public static final int CURRENT = VERSION_002;
}
