/*
 * Gson-mapped click and impression Tracker lists under matching JSON keys, both defaulting to null
 * rather than empty.
 */
package com.lorlemex.keyboard.model.ads

import com.google.gson.annotations.SerializedName

import com.quadarix.bobblesdk.core.model.Tracker

import java.util.ArrayList

data class Trackers(
    @field:SerializedName("click")
    var click: ArrayList<Tracker>? = null,
    @field:SerializedName("impression")
    var impression: ArrayList<Tracker>? = null
)
