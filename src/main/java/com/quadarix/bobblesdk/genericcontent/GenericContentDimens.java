/*
 * Holds three int constants, each assigned exactly once in the static initializer below and never
 * changed.
 */
package com.quadarix.bobblesdk.genericcontent;

public final class GenericContentDimens {
  public static final int cardPadding;

  public static final int titleTextSize;

  public static final int iconSize;

  static {
    cardPadding = 2131165971;
    titleTextSize = 2131166909;
    iconSize = 2131166941;
  }
}
