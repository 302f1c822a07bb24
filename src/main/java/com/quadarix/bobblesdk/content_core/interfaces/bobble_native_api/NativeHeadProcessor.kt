/*
 * Produces a head image either as a texture tied to a graphics context or as a Bitmap; both forms
 * pair a nullable image with a map from Long keys to Points.
 */
package com.quadarix.bobblesdk.content_core.interfaces.bobble_native_api

import android.graphics.Bitmap
import android.graphics.Point
import com.quadarix.bobblesdk.content_core.opengl.IBobbleGraphicsContext
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.HeadAttributes

interface NativeHeadProcessor {
    fun getHeadTexture(
        head: BobbleHead,
        headAttributes: HeadAttributes,
        graphicsContext: IBobbleGraphicsContext
    ): Pair<IBobbleGraphicsTexture?, Map<Long, Point>>
    fun getHeadBitmap(
        head: BobbleHead,
        headAttributes: HeadAttributes
    ): Pair<Bitmap?, Map<Long, Point>>

}
