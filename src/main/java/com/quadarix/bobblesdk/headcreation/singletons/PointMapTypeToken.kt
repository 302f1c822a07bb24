/*
 * Subclassing TypeToken keeps Map<Long, Point> available at runtime for Gson decoding.
 */
package com.quadarix.bobblesdk.headcreation.singletons

import android.graphics.Point

import com.google.gson.reflect.TypeToken

internal class PointMapTypeToken: TypeToken<Map<Long, Point>>()
