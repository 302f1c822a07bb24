package com.quadarix.bobblesdk.core.interfaces

/**
 * Transliterator of the optional transliteration module, created by DependencyResolver when that
 * module is in the build.
 */
interface BobbleFSTTransliterator
