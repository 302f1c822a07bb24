package com.lorlemex.keyboard.voiceToText.rippleview;

/**
 * A selected item of a ripple list, as item-click listeners receive it.
 */
public class RippleSelection {
}
