/*
 * Wraps the requirement list read from a Kotlin metadata version requirement table, and can be
 * built only through create.
 */
package versioning

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.VersionRequirement
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.VersionRequirementTable

class VersionRequirements private constructor(private val requirements: List<VersionRequirement>) {

    companion object {
        /**
         * A table with no requirements returns the shared empty instance instead of a new object.
         */
        fun create(table: VersionRequirementTable): VersionRequirements {
            if (table.requirementCount == 0) {
                return empty
            }
            return VersionRequirements(table.requirementList)
        }

        val empty: VersionRequirements = VersionRequirements(emptyList())
    }
}
