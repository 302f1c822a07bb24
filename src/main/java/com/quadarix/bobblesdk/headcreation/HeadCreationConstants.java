/*
 * Holds one int constant, assigned once in a static initializer.
 */
package com.quadarix.bobblesdk.headcreation;

public final class HeadCreationConstants {
  public static final int themeId;

  static {
    themeId = 2131951693;
  }
}
