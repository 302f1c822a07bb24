package com.quadarix.bobblesdk.core.interfaces.ai_predictions

/**
 * Native dictionary of the optional prediction module, created by DependencyResolver when that
 * module is in the build.
 */
interface NativeDictionary
