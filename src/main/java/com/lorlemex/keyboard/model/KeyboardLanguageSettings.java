package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

public class KeyboardLanguageSettings {

    /**
     * A primitive long, so an unset timeout reads as 0, not null.
     */
    @a_2
    @c_2("apiRequestTimeout")
    private long apiRequestTimeout;

    public long getApiRequestTimeout() {
        return apiRequestTimeout;
    }

    public void setApiRequestTimeout(long apiRequestTimeout) {
        this.apiRequestTimeout = apiRequestTimeout;
    }

}
