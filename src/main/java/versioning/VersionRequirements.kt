package versioning

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.VersionRequirement as v_2
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.VersionRequirementTable as w_2

class VersionRequirements private constructor(private val requirements: List<v_2>) {

    companion object {
        fun create(table: w_2): VersionRequirements {
            // A zero count returns the shared empty instance without reading the table.
            if (table.requirementCount == 0) {
                return empty
            }
            val requirements = table.requirementList
            return VersionRequirements(requirements)
        }

        val empty: VersionRequirements = VersionRequirements(emptyList())
    }
}
