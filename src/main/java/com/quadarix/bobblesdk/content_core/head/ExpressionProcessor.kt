/*
 * Chooses which expression info to serialize for a head by sorting its facial feature points into
 * a coarse face type. getExpressionString reads the head's points, getCurrentExpression maps them
 * to a FaceType, and that type's value indexes the expression's variants, falling back to the base
 * info.
 */
package com.quadarix.bobblesdk.content_core.head

import android.graphics.Point

import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.expression.Info
import com.quadarix.bobblesdk.content_core.model.expression.VariantsInfo
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.BobbleHead

internal object ExpressionProcessor {

    /**
     * HAPPY_MC and HAPPY_MO share value 1, so both pick the same variant index.
     */
    enum class FaceType(val value: Int) {
        FACE_TYPE_NORMAL(0),
        FACE_TYPE_HAPPY_MC(1),
        FACE_TYPE_HAPPY_MO(1),
        FACE_TYPE_SAD_MC(2)
    }

    private fun getCurrentExpression(facialPoints: List<Point>): FaceType {
        // With fewer than 72 points, no reading is tried and the face counts as normal.
        if (facialPoints.size < 72) return FaceType.FACE_TYPE_NORMAL
        val mouthCurve =
            facialPoints[63].y - facialPoints[3].y
        val otherMouthCurve =
            facialPoints[65].y - facialPoints[4].y
        val faceTopEyeRow = facialPoints[63].y - facialPoints[60].y
        val heightEyebrow2 = (facialPoints[54].y) - (facialPoints[49].y)
        // Example: point 63 at y 120 and point 3 at y 110 give a mouthCurve of 10; if
        // otherMouthCurve is also positive and faceTopEyeRow is 5 or more, the result is HAPPY_MO.
        if (mouthCurve > 0 && otherMouthCurve > 0) {
            if (faceTopEyeRow >= 5)
                return FaceType.FACE_TYPE_HAPPY_MO
            return FaceType.FACE_TYPE_HAPPY_MC
        } else if (mouthCurve < 0 && otherMouthCurve < 0) {
            if (heightEyebrow2 < 25)
                return FaceType.FACE_TYPE_SAD_MC
        }
        return FaceType.FACE_TYPE_NORMAL
    }

    private fun getVariantInfo(variantsInfo: List<VariantsInfo>, index: Int): Info? {
        if (index < 0 || index >= variantsInfo.size) return null
        return variantsInfo[index].info
    }

    fun getExpressionString(expression: Expression, head: BobbleHead): String? {
        val featurePointArray = head.featurePointArray ?: return null
        val expressionType = getCurrentExpression(featurePointArray)
        // If the index is out of range or the variant's info is null, expression.info is used.
        val selectedInfo = expression.variantsInfo?.let {
            getVariantInfo(it, expressionType.value)
        } ?: expression.info

        return BobbleCoreSDK.moshi.adapter(Info::class.java).toJson(selectedInfo)
    }
}
