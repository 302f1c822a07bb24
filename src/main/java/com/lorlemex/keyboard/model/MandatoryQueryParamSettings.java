package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

import java.util.ArrayList;

public class MandatoryQueryParamSettings {
    @a_2
    @c_2("blacklistedUrls")
    ArrayList<String> blacklistedUrls;

    /**
     * Returns the stored list itself, so a caller that modifies it also changes this object.
     */
    public ArrayList<String> getBlacklistedUrls() {
        return blacklistedUrls;
    }

    public void setBlacklistedUrls(ArrayList<String> blacklistedUrls) {
        this.blacklistedUrls = blacklistedUrls;
    }
}
