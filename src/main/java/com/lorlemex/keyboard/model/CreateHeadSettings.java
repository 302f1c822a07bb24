/*
 * Carries one public boxed loading-screen timeout, null until code assigns it directly.
 */
package com.lorlemex.keyboard.model;

public class CreateHeadSettings {
    public Long loadingScreenTimeout;


}
