package com.quadarix.bobblesdk.core.model

/**
 * Which heads a head list asks for: the user's own, friends and family, or the bundled mascots.
 */
enum class HeadCategory {
    SELF,
    FNF,
    MASCOT
}
