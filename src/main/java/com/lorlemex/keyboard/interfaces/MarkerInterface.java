/*
 * Declares an empty interface with no methods, so implementing it adds no behavior.
 */
package com.lorlemex.keyboard.interfaces;

public interface MarkerInterface {

}
