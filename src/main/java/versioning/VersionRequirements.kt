package versioning

import hp.v_2
import hp.w_2

class VersionRequirements private constructor(private val requirements: List<v_2>) {

    companion object {
        fun create(table: w_2): VersionRequirements {
            // A zero count returns the shared empty instance without reading the table.
            if (table.v() == 0) {
                return empty
            }
            val requirements = table.w()
            return VersionRequirements(requirements)
        }

        val empty: VersionRequirements = VersionRequirements(emptyList())
    }
}
