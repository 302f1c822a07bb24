package com.quadarix.bobblesdk.core.interfaces

/**
 * Transliterator of the optional transliteration module, created by DependencyResolver when that
 * module is in the build.
 */
interface BobbleFSTTransliterator {
    /** Loads the WFST model file at [path]. */
    fun loadModel(path: String)

    /** The transliteration of [word], or "" when there is none. */
    fun transliterate(word: String): String

    /** Frees the loaded model. */
    fun release()
}
