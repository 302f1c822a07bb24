/*
 * Shows a lottie animation in a popup anchored to a view. showAnimation inflates the view and
 * builds a square popup sized in dp. For a valid URL it hands off to processAnimationData, which
 * downloads the animation JSON into the lottie cache off the main thread. It then waits the given
 * delay, shows and plays the popup, logs an event and dismisses it after the configured play time.
 * These steps share anchorView, lottieStickerView and popupWindow, and an anchor must be set
 * before showAnimation.
 */
package lottie

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.webkit.URLUtil
import android.widget.PopupWindow
import app.prefs.AiUiPrefs
import app.util3.StorageUtils
import app.util3.Utils
import app.util3.ViewUtils
import com.airbnb.lottie.LottieAnimationView
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.R
import com.quadarix.bobblesdk.bigmoji.mapper.BigmojiBobbleContent
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import java.io.File
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LottiePopupController(val context: Context) : PopupHost {

    private var anchorView: View? = null
    private var lottieStickerView: LottieAnimationView? = null
    private var popupWindow: PopupWindow? = null
    /**
     * This is read once at construction and converted from seconds, so a stored duration of 3
     * gives 3000 ms. Later changes to the preference do not affect this controller.
     */
    val animationDelayMs = AiUiPrefs.getInstance().lottiePlayDuration.toLong() * 1000
    private val coroutineContext = LottieExceptionHandler()


     fun showAnimation(
        url: String,
        xCoordinate: Int,
        yCoordinate: Int,
        dimension: Int,
        delay: Int,
        keyboardSwitcher: KeyboardSwitcher,
        screenAt: String,
        bigmojiBobbleContent: BigmojiBobbleContent
    ) {
        try {
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupView = inflater.inflate(R.layout.lottie_res, null)
            lottieStickerView =
                popupView.findViewById<LottieAnimationView>(R.id.lottie_animation)
            // Hands this controller to the keyboard switcher before the anchor is checked.
            keyboardSwitcher.initialiseKeyboardInputView(this)
            // If no anchor has been set, no popup is created and nothing is shown.
            anchorView?.let {
                popupWindow = PopupWindow(
                    popupView,
                    ViewUtils.dpToPx(dimension.toFloat(), context),
                    ViewUtils.dpToPx(dimension.toFloat(), context),
                    false
                )

                // An invalid URL leaves the popup built but never shown.
                if (URLUtil.isValidUrl(url)) {
                    processAnimationData(
                        url,
                        xCoordinate,
                        yCoordinate,
                        delay,
                        keyboardSwitcher,
                        screenAt,
                        bigmojiBobbleContent
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun dismissPopup() {
        try {
            // Only a showing popup is dismissed and cleared. One that was built but never shown
            // keeps its reference until the next showAnimation replaces it.
            if (popupWindow?.isShowing == true) {
                popupWindow?.dismiss()
                popupWindow = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

     fun processAnimationData(
        url: String,
        xCoordinate: Int,
        yCoordinate: Int,
        delay: Int,
        keyboardSwitcher: KeyboardSwitcher,
        screenAt: String,
        bigmojiBobbleContent: BigmojiBobbleContent
    ) {
        try {
            // The try/catch around launch does not see errors thrown inside the coroutine. If
            // bobbleKeyboard or its dispatcher is null, nothing runs.
            keyboardSwitcher.bobbleKeyboard?.primaryDispatcher?.launch(Dispatchers.Default + coroutineContext) {
                val jsonData = withContext(Dispatchers.Default) {
                    // jsonData is null when the download yields no file path.
                    ResourceDownloader.downloadResourcesSuspend(
                        url = url,
                        destDir = LottieCacheConfig.getCachePath()
                    ).first?.let { File(it).readText() }
                }
                withContext(Dispatchers.Main) {
                    // Waits the caller's delay in milliseconds after the download finishes, so a
                    // delay of 500 shows the popup half a second after the download ends.
                    delay(delay.toLong())
                    val stickerView = lottieStickerView
                    // The checks run here, after the download and delay, when state may have
                    // changed. If any check fails, the popup is not shown and the view stays
                    // unused.
                    if (!jsonData.isNullOrEmpty() && canShowLottie(context) && popupWindow != null && GeneralUtils.isValidContextForGlide(
                            context
                        ) && stickerView != null && !LottieEmojiMap.isDismissed
                    ) {

                        popupWindow?.isOutsideTouchable = true
                        popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        popupWindow?.showAtLocation(anchorView, Gravity.TOP or Gravity.START,
                            ViewUtils.dpToPx(xCoordinate.toFloat(),context),
                            yCoordinate
                        )

                        // The URL's file name serves as the cache key Lottie uses for this
                        // composition.
                        stickerView.setAnimationFromJson(jsonData, StorageUtils.getFileNameFromPath(url))
                        stickerView.animate()

                        EventBuilder()
                            .withEventName("lottie_animation_shown")
                            .withEventAction("feature")
                            .withScreenName(screenAt)
                            .withSessionId(true)
                            .withPackageName(true)
                            .addLabelParam("content_id", bigmojiBobbleContent.id)
                            .addLabelParam("content_type", "bigMoji")
                            .log()
                        // The popup stays up for animationDelayMs and is then dismissed, still on
                        // the main dispatcher.
                        delay(animationDelayMs)
                        dismissPopup()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getLottieView() = lottieStickerView

    override fun setAnchorView(view: View?) {
        // A null view is ignored, so the previous anchor is kept.
        if (view != null) this.anchorView = view
    }

    override fun dismiss() {
        dismissPopup()
    }

    private fun canShowLottie(context: Context): Boolean {
        return Utils.shouldRunThrottledTask() && Utils.canShowUi(context)
    }

    /**
     * Prints any uncaught exception it is given from the animation coroutine.
     */
    private class LottieExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }
}
