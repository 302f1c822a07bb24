package com.quadarix.bobblesdk.poptext.listeners

import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.Keep
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.utils.Optional
import io.reactivex.Single
import java.io.File


@Keep
interface PopTextActionListener {

    /** To setup random popText based on language code.
     * @param languageCode that will be used to create popText style.
     */
    fun setupRandomPopText(languageCode: String): Boolean

    /** To generate popText image with a provided text.
     * @param text text on which popText image have to create.
     * @param context activity or application context.
     * @param maxWidth that image width should not go beyond it.
     * @param maxHeight that image height should not go beyond it.
     */
    fun getPreviewPopText(
        text: String,
        context: Context,
        maxWidth: Int,
        maxHeight: Int
    ): BobbleResult<Pair<String, Bitmap>>

    /** To generate shareable popText for user, if user want to share that popText to other places.
     * @param otfText text on which popText image have to create.
     * @return File of share content.
     */
    fun generateSharablePopText(otfText: String): Single<Optional<File>>

    /** To generate popText preview for content packs.
     * @param text text on which popText image have to create.
     * @param context activity or application context.
     * @param maxWidth that image width should not go beyond it.
     * @param maxHeight that image height should not go beyond it.
     */
    fun generatePreviewPopText(
        text: String,
        context: Context,
        maxWidth: Int,
        maxHeight: Int
    ): Single<BobbleContent>

    /** To clear/empty the card of popText image.
     *
     * */
    fun clearPopText()

}
