/*
 * Turns a head's add-ons into native rendering: prepare gathers the accessory and wig string and
 * the expression string into headAttributes. getHeadBitmap or getHeadTexture then passes these
 * with the head to the native head processor, getting an image paired with a map of points keyed
 * by Long. Each returns null if prepare has not run, the module or processor is missing, or there
 * is nothing to draw.
 */
package com.quadarix.bobblesdk.content_core.head

import android.graphics.Bitmap
import android.graphics.Point

import com.quadarix.bobblesdk.content_core.interfaces.bobble_native_api.BobbleNativeApiModule
import com.quadarix.bobblesdk.content_core.interfaces.bobble_native_api.IBobbleGraphicsTexture
import com.quadarix.bobblesdk.content_core.model.HeadAddOns
import com.quadarix.bobblesdk.content_core.opengl.IBobbleGraphicsContext
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.HeadAttributes

/**
 * Class which handles stuff related to head addons
 */
class HeadAddOnProcessor(
    private val bobbleHead: BobbleHead,
    private val headAddOns: HeadAddOns
) {

    /**
     * Stays null until prepare runs or a caller assigns it, and while null both getters return
     * null.
     */
    var headAttributes: HeadAttributes? = null

    fun getHeadBitmap(): Pair<Bitmap, Map<Long, Point>>? {
        val attribute = headAttributes ?: return null
        val bobbleNativeApiModule = BobbleCoreSDK.getModule(BobbleNativeApiModule::class.java) ?: return null
        return bobbleNativeApiModule.getHeadProcessor()?.run {
            // This return exits getHeadBitmap itself, not just the run lambda, so a head with
            // neither accessories, wigs nor an expression yields null.
            if(attribute.getAccessoryAndWigsArrayString().isNullOrEmpty() && attribute.getExpressionString().isNullOrEmpty()) {
                return null
            }
            // A null bitmap from the processor discards the points as well, so the whole result
            // becomes null.
            return getHeadBitmap(bobbleHead, attribute).let { (bitmap, points) -> bitmap?.let { it to points } }
        }
    }

    fun getHeadTexture(graphicsContext: IBobbleGraphicsContext): Pair<IBobbleGraphicsTexture, Map<Long, Point>>? {
        // Unlike getHeadBitmap, this checks the add-ons first, so an empty set returns null before
        // headAttributes is read.
        if (headAddOns.isEmpty()){
            return null
        }
        val attribute = headAttributes ?: return null
        val bobbleNativeApiModule = BobbleCoreSDK.getModule(BobbleNativeApiModule::class.java) ?: return null
        return bobbleNativeApiModule.getHeadProcessor()?.run {
            if(attribute.getAccessoryAndWigsArrayString().isNullOrEmpty() && attribute.getExpressionString().isNullOrEmpty()) {
                return null
            }
            return getHeadTexture(bobbleHead, attribute, graphicsContext).let { (texture, points) -> texture?.let { it to points } }
        }
    }

    suspend fun prepare(forceCache: Boolean) {
        headAttributes = getHeadAttributes(forceCache)
    }

    private suspend fun getHeadAttributes(forceCache: Boolean): HeadAttributes {
        val headAttributes = HeadAttributes()

        val accessoryAndWigsArrayString = AccessoryAndWigsProcessor.getInfo(
            headAddOns.accessories,
            headAddOns.wig,
            forceCache
        )

        headAttributes.setAccessoryAndWigsArrayString(accessoryAndWigsArrayString)
        // With no expression this stays null, so a head that has only accessories still passes the
        // getters' emptiness check.
        headAttributes.setExpressionString(headAddOns.expression?.let {
            ExpressionProcessor.getExpressionString(
                it,
                bobbleHead
            )
        })

        return headAttributes
    }


}
