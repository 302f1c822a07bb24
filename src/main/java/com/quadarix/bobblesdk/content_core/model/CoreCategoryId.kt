/*
 * Sealed base type with no members; only subclasses in this module and package may extend it.
 */
package com.quadarix.bobblesdk.content_core.model

sealed class CoreCategoryId
