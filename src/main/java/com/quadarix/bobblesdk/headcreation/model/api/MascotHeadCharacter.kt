/*
 * Gson-mapped mascot entry; validate throws unless id, gender, originalImageURL and at least one
 * variant exist, and name stays optional.
 */
package com.quadarix.bobblesdk.headcreation.model.api

import com.google.gson.annotations.SerializedName

class MascotHeadCharacter {
    var id: String? = null
    var name: String? = null
    var gender: String? = null
    var originalImageURL: String? = null

    /**
     * Read from the JSON key faceVariants; each entry is validated only after the other fields
     * pass.
     */
    @SerializedName("faceVariants")
    var headVariants: List<MascotHeadData>? = null

    fun validate() {
        if (id != null && gender != null && originalImageURL != null && !headVariants.isNullOrEmpty()) {
            headVariants?.forEach { it.validate() }
        } else {
            throw java.lang.IllegalArgumentException("Corrupt data received from server")
        }
    }
}
