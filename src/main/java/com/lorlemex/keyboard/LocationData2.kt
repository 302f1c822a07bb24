/*
 * Mutable holder that keeps latitude, longitude and accuracy as strings, set and read through
 * separate methods, with no parsing or range check on any value.
 */
package com.lorlemex.keyboard

class LocationData2 {
    private var latitude: String = ""
    private var longitude: String = ""
    private var accuracy: String = ""

    fun setAccuracy(accuracy: String) {
        this.accuracy = accuracy
    }

    fun setLatitude(latitude: String) {
        this.latitude = latitude
    }

    fun setLongitude(longitude: String) {
        this.longitude = longitude
    }

    fun getAccuracy(): String = accuracy

    fun getLatitude(): String = latitude

    fun getLongitude(): String = longitude
}
