/*
 * Holds a single public int constant with no other behaviour.
 */
package com.quadarix.bobblesdk.content;

public final class ContentStringIds {
    public static final int stringId = 2131951622;
}
