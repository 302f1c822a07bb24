/*
 * Keeps a boxed request timeout and a primitive enable flag, with no serialization annotations on
 * either field.
 */
package com.lorlemex.keyboard.model;

public class InternalAdsSettings {
    Integer apiRequestTimeout;
    boolean enable;

    /**
     * Returns null until set, and unboxing that null throws NullPointerException.
     */
    public Integer getApiRequestTimeout() {
        return apiRequestTimeout;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setApiRequestTimeout(Integer apiRequestTimeout) {
        this.apiRequestTimeout = apiRequestTimeout;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
