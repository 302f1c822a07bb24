/*
 * Holds two int constants: the card binding inflates itemLayout and the text binding
 * textItemLayout.
 */
package com.quadarix.bobblesdk.genericcontent;

public final class GenericContentLayouts {
  public static final int itemLayout;

  public static final int textItemLayout;

  static {
    itemLayout = 2131624159;
    textItemLayout = 2131624160;
  }
}
