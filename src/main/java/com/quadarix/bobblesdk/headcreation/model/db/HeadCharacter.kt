/*
 * Holds one stored head character; only rawImagePath is in the constructor, so data-class equals,
 * hashCode and copy ignore every body property such as id and syncStatus.
 */
package com.quadarix.bobblesdk.headcreation.model.db

import com.quadarix.bobblesdk.core.model.HeadSource

data class HeadCharacter(
    var rawImagePath: String?,
) {
    var id: Long = 0

    var serverId: String? = null

    var name: String? = null

    var gender: String = ""

    var ageGroup: String? = null

    var shareUrl: String? = null

    var relation: String? = null

    var headSource: HeadSource = HeadSource.UNKNOWN

    /**
     * Taken from the device clock, in milliseconds, when the object is built.
     */
    var creationTimestamp: Long = System.currentTimeMillis()

    var hasServerHead: Boolean = false

    var syncStatus: SyncStatus = SyncStatus.NOT_SYNCED
}
