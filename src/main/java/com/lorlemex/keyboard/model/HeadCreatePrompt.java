package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

import java.util.HashMap;

/**
 * Holds two string-to-string maps, one tagged existingUser and one tagged newUser. Either stays
 * null until set.
 */
public class HeadCreatePrompt {

    @a_2
    @c_2("existingUser")
    private HashMap<String, String> existingUser;

    @a_2
    @c_2("newUser")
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
