/*
 * Holds two boxed timeouts, one for the loading screen and one for the request, behind plain
 * getters and setters. Both stay null until set, so code that unboxes them must check for null
 * first.
 */
package com.lorlemex.keyboard.model;

public class CreateBobbleHeadSettings {
    Integer loadingScreenTimeout;
    Integer requestTimeout;

    public Integer getLoadingScreenTimeout() {
        return loadingScreenTimeout;
    }

    public Integer getRequestTimeout() {
        return requestTimeout;
    }

    public void setLoadingScreenTimeout(Integer loadingScreenTimeout) {
        this.loadingScreenTimeout = loadingScreenTimeout;
    }

    public void setRequestTimeout(Integer requestTimeout) {
        this.requestTimeout = requestTimeout;
    }
}
