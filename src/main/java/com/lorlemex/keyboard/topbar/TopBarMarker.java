/*
 * Empty marker interface with no members, for types to implement.
 */
package com.lorlemex.keyboard.topbar;

public interface TopBarMarker {
}
