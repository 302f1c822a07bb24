package com.quadarix.bobblesdk.cre_banners;

/**
 * Compile-time constants are inlined into callers, so changing a value requires recompiling them.
 */
public final class DrawableRes {
    // Drawable resource ids of this module.
    public static final int bannerDrawable = 2131231239;
}
