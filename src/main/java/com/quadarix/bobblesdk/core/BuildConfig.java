package com.quadarix.bobblesdk.core;

/**
 * Build constants of the core SDK (a release build).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
