/*
 * Declares an abstract base that keeps an update string as a private constructor property.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

abstract class BaseUpdateData(private val updateData: String)
