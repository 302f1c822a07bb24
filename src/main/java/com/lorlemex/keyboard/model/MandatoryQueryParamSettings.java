/*
 * Holds the list read from the key blacklistedUrls. The getter returns that same list, so edits
 * made through it change this object, and it is null until set.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MandatoryQueryParamSettings {
    @Expose
    @SerializedName("blacklistedUrls")
    ArrayList<String> blacklistedUrls;

    public ArrayList<String> getBlacklistedUrls() {
        return blacklistedUrls;
    }

    public void setBlacklistedUrls(ArrayList<String> blacklistedUrls) {
        this.blacklistedUrls = blacklistedUrls;
    }
}
