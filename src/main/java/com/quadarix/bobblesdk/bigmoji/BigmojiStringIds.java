/*
 * Groups four public int constants under one class, with no behaviour beyond those values.
 */
package com.quadarix.bobblesdk.bigmoji;

public final class BigmojiStringIds {
    public static final int buttonId = 2131951628;
    public static final int closeId = 2131951629;
    public static final int messageId = 2131951618;
    public static final int titleId = 2131951616;
}
