// Stand-in for the Appnext SDK (an ad service, not on the registry, not rebuilt): the error an
// ad request ends with.
package com.appnext.core;

public class AppnextError {
    private final String errorMessage;

    public AppnextError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
