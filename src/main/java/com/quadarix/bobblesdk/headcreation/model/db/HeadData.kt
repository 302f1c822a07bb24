/*
 * Holds one head image record with its size and face points; body properties stay outside
 * data-class equals and copy.
 */
package com.quadarix.bobblesdk.headcreation.model.db

data class HeadData(
    var serverId: String,
    var facePointMap: String,
    var headPath: String,
    var height: Int,
    var width: Int,
    var bobbleType: Int,
) {
    var creationTimestamp: Long = System.currentTimeMillis()

    var faceTone: String? = null

    var headCharacterId: Long = 0
}
