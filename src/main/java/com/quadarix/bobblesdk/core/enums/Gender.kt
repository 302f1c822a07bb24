/*
 * Turns a gender string into an enum value, ignoring case. "all" counts as UNISEX, and any other
 * unknown string, empty included, falls back to MALE.
 */
package com.quadarix.bobblesdk.core.enums

enum class Gender(val value: String) {
    MALE("male"),
    FEMALE("female"),
    UNISEX("unisex");

    companion object {
        fun from(name: String): Gender {
            return if (name.equals(UNISEX.value, true) || name.equals("all", true)) {
                UNISEX
            } else if (name.equals(FEMALE.value, true)) {
                FEMALE
            } else {
                MALE
            }
        }
    }
}
