/*
 * Builds reflective generic Type tokens, such as List<String>, so Moshi keeps element types that
 * plain class literals would erase.
 */
@file:JvmName("ContentCoreDatastoreKt")

package com.quadarix.bobblesdk.content_core.util

import com.squareup.moshi.Types
import java.lang.reflect.Type

val listOfStringType: Type = Types.newParameterizedType(List::class.java, String::class.java)
val mapOfListStringType: Type = Types.newParameterizedType(Map::class.java, String::class.java, listOfStringType)
