/*
 * Declares two callbacks with no arguments, one for accepting and one for rejecting.
 */
package com.lorlemex.keyboard.interfaces;

public interface ActionListener {
    void onAccept();

    void onReject();
}
