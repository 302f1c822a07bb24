package com.lorlemex.keyboard.topbar;

/**
 * Listener type that RatingStripView accepts for its actions; the view calls none of it.
 */
public interface RatingStripListener {
}
