/*
 * Holds two string-to-string maps read from the keys existingUser and newUser. Each getter returns
 * the stored map itself, so a caller's changes to it show up in this object. A key absent from the
 * input leaves its map null.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class HeadCreatePrompt {

    @Expose
    @SerializedName("existingUser")
    private HashMap<String, String> existingUser;

    @Expose
    @SerializedName("newUser")
    private HashMap<String, String> newUser;

    public HashMap<String, String> getExistingUser() {
        return existingUser;
    }

    public HashMap<String, String> getNewUser() {
        return newUser;
    }

    public void setExistingUser(HashMap<String, String> existingUser) {
        this.existingUser = existingUser;
    }

    public void setNewUser(HashMap<String, String> newUser) {
        this.newUser = newUser;
    }
}
