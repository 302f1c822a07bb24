/*
 * Holds one apiRequestTimeout as a primitive long read from the key of the same name, so it reads
 * 0 rather than null when never set.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KeyboardLanguageSettings {

    @Expose
    @SerializedName("apiRequestTimeout")
    private long apiRequestTimeout;

    public long getApiRequestTimeout() {
        return apiRequestTimeout;
    }

    public void setApiRequestTimeout(long apiRequestTimeout) {
        this.apiRequestTimeout = apiRequestTimeout;
    }

}
