package com.android.inputmethod.annotations;

/**
 * Marks a member that is visible only so that tests can reach it.
 */
public @interface UsedForTesting {
}
