package com.quadarix.bobblesdk.cre_banners;

/**
 * These ids are compile-time constants that callers inline, so edits only take effect after
 * recompiling those callers.
 */
public final class StringRes {
    // String resource ids of this module.
    public static final int bannerTitle = 2132017379;
    public static final int bannerDescription = 2132017620;
}
