/*
 * Lets the user crop a saved web page screenshot, optionally stamps a watermark on it, saves the
 * result and broadcasts its path with the page URL to the keyboard service. onCreate reads the
 * launch extras, sizes the preview container, loads the file into the cropper and wires the back,
 * share and reset buttons. A share tap composes the bitmap, saves it, hands it to sendUrlAndImage
 * and then calls updateMintWaterMarkIcon to fetch a watermark for later shares. The mIntentFilter
 * Intent is reused by sendUrlAndImage and onDestroy. onPause finishes the screen, and onDestroy
 * broadcasts the open-keyboard action and clears the image disk cache.
 */
package com.lorlemex.keyboard.custom.webSearch

import analytics.ContentEventLogger3
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.prefs.WebViewSearchPrefs
import app.threading.MainThreadScheduler
import app.util3.AppConstants
import app.util3.FileUtils
import app.util3.ImageSaver
import app.util3.StorageUtils
import app.util3.Utils
import com.androidnetworking.error.ANError
import com.canhub.cropper.CropImageView
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.R.id as ViewIds
import com.lorlemex.keyboard.activities.BaseActivity
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.lorlemex.keyboard.singletons.ImageDiskCache
import io.reactivex.Single
import com.androidnetworking.interfaces.DownloadListener
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import io.reactivex.schedulers.Schedulers
import java.io.File

class WebViewPreview : BaseActivity() {
    private var comesFrom: String? = null
    private var mCurrentUrl = ""
    private var packageNameToShare: String? = null
    var uri = ""
    /**
     * Read from the "field_id" extra and passed on to WebSearchView and to every broadcast.
     */
    var fieldId = -1
    /**
     * Despite its name, this is an Intent reused as the broadcast message; its extras carry over
     * between sends unless replaced.
     */
    private val mIntentFilter = Intent()
    /**
     * Built from the "COMPANION_WEB_URI" extra as a plain filesystem path, and loaded into the
     * cropper both on start and on reset.
     */
    var file: File? = null
    private var promptId: Int = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_preview)
        val setInitialHeight = 100
        // Share of the screen height left over by the configured web view height percentage
        val keyboardHeightOnInit =
            (setInitialHeight - WebViewSearchPrefs.getInstance().webViewHeightPercentage * setInitialHeight) / setInitialHeight
        val displayinfo = resources.displayMetrics
        val display = windowManager.defaultDisplay
        // getMetrics fills the same metrics object in place with the default display's values, so
        // heightPixels below reflects that display.
        display.getMetrics(displayinfo)
        val params = findViewById<FrameLayout>(ViewIds.previewContainer).layoutParams
        val screenHeight = displayinfo.heightPixels
        // The container takes the remaining share of the screen: with a height percentage of 0.6
        // on a 2000 px screen, 2000 × 0.4 gives 800 px.
        params.height = (screenHeight * keyboardHeightOnInit).toInt()
        findViewById<FrameLayout>(ViewIds.previewContainer).layoutParams = params
        if (Utils.isDarkMode(this)) {
            setDarkModeUi()
        }
        val view = findViewById<CropImageView>(R.id.screen_sort_image)
        val intent = intent
        if (null != intent) {
            // The non-null assertion throws if the extra is absent, so callers must always supply
            // the URL, and the URI at the later assertion as well.
            mCurrentUrl = intent.getStringExtra("COMPANION_WEB_URL")!!
            packageNameToShare = intent.getStringExtra("package_name_to_share")
            comesFrom = intent.getStringExtra("comes_from")
            promptId = intent.getIntExtra("contextual_prompt_banner_id", -1)
            uri = intent.getStringExtra("COMPANION_WEB_URI")!!
            findViewById<TextView>(ViewIds.urlText).text = mCurrentUrl
            fieldId = intent.getIntExtra("field_id", -1)
            file = File(uri)
            findViewById<ImageView>(ViewIds.backArrow).setOnClickListener { openWebViewActivity()
                ContentEventLogger3.logClickedBackArrow(
                    BobbleKeyboardService.currentScreenName,
                    packageNameToShare,
                    comesFrom
                )
            }
            // Loading is asynchronous, so croppedImage can still be null if share is tapped before
            // the image arrives.
            view.setImageUriAsync(Uri.fromFile(file))
            findViewById<Button>(ViewIds.shareButton).setOnClickListener {
                // When Utils.throttle1200ms returns false, the tap is dropped without logging or
                // sharing.
                if (!Utils.throttle1200ms())
                    return@setOnClickListener
                ContentEventLogger3.logClickedShareOnSearchResult(
                    false,
                    BobbleKeyboardService.currentScreenName,
                    packageNameToShare,
                    promptId,
                    "",
                    "",
                    ""
                )
                ContentEventLogger3.logCroppedSearchResult(
                    BobbleKeyboardService.currentScreenName,
                    packageNameToShare,
                    comesFrom
                )
                val croppedImage = view.croppedImage
                // Bitmap.createBitmap needs a non-null config, so bitmaps without one are skipped
                // silently.
                if (croppedImage != null && croppedImage.config != null) {
                    val combinedImage: Bitmap = Bitmap.createBitmap(
                        croppedImage.width,
                        croppedImage.height,
                        croppedImage.config
                    )
                    val canvas = Canvas(combinedImage)
                    // Filling with black first means any transparent pixels of the crop end up
                    // black in the saved image.
                    canvas.drawColor(Color.BLACK)
                    canvas.drawBitmap(croppedImage, 0f, 0f, null)
                    if (WebViewSearchPrefs.getInstance().indicatorEnable) {
                        // The three position prefs are fractions of the cropped bitmap's width or
                        // height, not pixel values.
                        val xPosition: Float = WebViewSearchPrefs.getInstance().indicatorLeftPosition
                        val yPosition: Float = WebViewSearchPrefs.getInstance().indicatorTopPosition
                        val width: Float = WebViewSearchPrefs.getInstance().indicatorWidthPosition
                        val assetManager = getAssets()
                        var watermarkImage: Bitmap? = null
                        // This is the same path that updateMintWaterMarkIcon downloads into, so a
                        // downloaded watermark is preferred once it exists.
                        val videoImagePath = StorageUtils.buildFilePath(
                            this, "logo_mint_kb.png",
                            "resources", "mintWatermark"
                        )
                        val videoSource = File(videoImagePath)
                        if (videoSource.exists()) {
                            try {
                                watermarkImage = BitmapFactory.decodeFile(videoSource.absolutePath)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // Fall back to the bundled watermark when no downloaded one is usable
                        if (watermarkImage == null) {
                            val inputStream = assetManager.open("logo_mint_kb.png")
                            watermarkImage = BitmapFactory.decodeStream(inputStream)
                            inputStream.close()
                        }
                        // Worked example: a 1000×800 crop with left 0.05, top 0.95 and width 0.2
                        // gives x = 50, y = 760 and a scaled width of 200.
                        val xPosFloat: Float = croppedImage.width * xPosition
                        val yPosFloat: Float = croppedImage.height * yPosition
                        watermarkImage?.let {
                            // Scale the watermark to the configured width and place its bottom at the configured line
                            val widthC: Float = croppedImage.width * width
                            // The watermark's aspect ratio is kept: a 400×100 source scaled to a
                            // width of 200 becomes 50 tall.
                            val heightC: Float = (it.height * (widthC / it.width))
                            val scaledWatermark = Bitmap.createScaledBitmap(
                                it,
                                widthC.toInt(), heightC.toInt(), false
                            )
                            // Continuing the example, 760 − 50 = 710 is the top edge; if the
                            // result is not positive, the watermark is pinned to the top instead.
                            val yPosInt = (yPosFloat - heightC)
                            if (yPosInt > 0f)
                                canvas.drawBitmap(scaledWatermark, xPosFloat, yPosInt, null)
                            else
                                canvas.drawBitmap(scaledWatermark, xPosFloat, 0f, null)
                        }
                    }
                    try {
                        // If saveBitmap returns null, nothing is broadcast and the screen stays
                        // open.
                        val imagePath = ImageSaver.saveBitmap(
                            this,
                            combinedImage
                        )
                        val intent = getIntent()
                        if (intent != null) {
                            imagePath?.let { savedPath -> sendUrlAndImage(intent, savedPath) }
                        }
                        // This runs after each share attempt that reaches it, so a missing
                        // watermark file is requested again on every share until it exists.
                        updateMintWaterMarkIcon()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            findViewById<FrameLayout>(ViewIds.resetButton).setOnClickListener {
                if (!Utils.throttle1200ms())
                    return@setOnClickListener
                ContentEventLogger3.logClickedResetOnPreview(
                    BobbleKeyboardService.currentScreenName,
                    packageNameToShare,
                    comesFrom
                )
                // Reloading the original file discards the current crop selection.
                view.setImageUriAsync(Uri.fromFile(file))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        intent?.let {
            val source = it.getIntExtra("source", -1)
            val fieldId = it.getIntExtra("field_id", -1)
            // Clearing the extras drops any image path set earlier by sendUrlAndImage, so this
            // broadcast carries only the action and field_id, even after a successful share.
            mIntentFilter.replaceExtras(Bundle())
            mIntentFilter.action = AppConstants.openKeyboardAction
            mIntentFilter.putExtra("field_id", fieldId)
            mIntentFilter.`package` = BobbleApp.getInstance().applicationContext.packageName
            sendBroadcast(mIntentFilter)
        }
        // The cache is cleared on an IO thread; the returned false is not used.
        Single.fromCallable {
            ImageDiskCache.getInstance().clearDiskLruImageCache()
            false
        }
            .subscribeOn(Schedulers.io())
            .observeOn(MainThreadScheduler.getMainScheduler())
            .subscribe()
    }


    override fun onPause() {
        super.onPause()
        // Finishing on pause closes the preview whenever it leaves the foreground, which also
        // triggers the onDestroy broadcast.
        finish()
    }

    /**
     * Returns to WebSearchView with the same URL, source 0 and field_id, then finishes this
     * preview.
     */
    private fun openWebViewActivity() {
        if (!Utils.throttle1200ms())
            return
        ContentEventLogger3.logCroppedSearchResult(
            BobbleKeyboardService.currentScreenName,
            packageNameToShare,
            comesFrom
        )
        val webSearchIntent = Intent(this@WebViewPreview, WebSearchView::class.java)
        webSearchIntent.putExtra("COMPANION_WEB_URL", mCurrentUrl)
        webSearchIntent.putExtra("source", 0)
        webSearchIntent.putExtra("field_id", fieldId)
        startActivity(webSearchIntent)
        finish()
    }

    private fun sendUrlAndImage(intent: Intent, imagePath: Uri) {
        // A missing "source" extra counts as 0; any other source sends nothing and leaves the
        // activity open.
        val source = intent.getIntExtra("source", 0)
        if (source == 0) {
            mIntentFilter.action = AppConstants.openKeyboardAction
            mIntentFilter.putExtra("source", "search_webView")
            mIntentFilter.putExtra("search_webView_path", imagePath.toString())
            mIntentFilter.putExtra("field_id", fieldId)
            var urlWithExtraText = mCurrentUrl
            val webViewSearchPrefs = WebViewSearchPrefs.getInstance()
            // Trimming is used only for the emptiness check, so shareText is appended untrimmed;
            // for example, a shareText of "hi" yields the URL followed by " - hi".
            val isEmpty = webViewSearchPrefs.shareText.trim().isEmpty()
            if (!isEmpty)
                urlWithExtraText += " - "+webViewSearchPrefs.shareText
            mIntentFilter.putExtra("search_webView_path_text", urlWithExtraText)
            // Restricting the package keeps the broadcast inside this app.
            mIntentFilter.`package` = BobbleApp.getInstance().applicationContext.packageName
            sendBroadcast(mIntentFilter)
            finish()
        }
    }

    /**
     * Swaps header, image area, bottom bar, icon and text colors for their dark variants; it is
     * called only when Utils.isDarkMode is true.
     */
    private fun setDarkModeUi() {
        findViewById<FrameLayout>(ViewIds.headerContainer).setBackgroundColor(
            getColor(R.color.bg_content_search_panel_dark)
        )
        findViewById<ImageView>(ViewIds.backArrow).setImageDrawable(
            getDrawable(R.drawable.ic_empty_suggestion_arrow_dark)
        )
        findViewById<TextView>(ViewIds.headerTitle).setTextColor(getColor(R.color.white))
        findViewById<FrameLayout>(ViewIds.imageContainer).setBackgroundColor(
            getColor(R.color.web_view_dark_mode_color)
        )
        findViewById<ConstraintLayout>(ViewIds.bottomBar).setBackgroundColor(
            getColor(R.color.bg_content_search_panel_dark)
        )
        findViewById<ImageView>(ViewIds.resetIcon).setImageDrawable(
            getDrawable(R.drawable.ic_return_dark_mode)
        )
        findViewById<TextView>(ViewIds.resetLabel).setTextColor(
            getColor(R.color.white)
        )
        findViewById<TextView>(ViewIds.resetLabel).alpha = 0.8f
        findViewById<TextView>(ViewIds.urlText).setTextColor(
            getColor(R.color.white)
        )
        findViewById<Button>(ViewIds.shareButton).setTextColor(
            getColor(R.color.white)
        )
    }

    private fun updateMintWaterMarkIcon() {
        var isNotExists = true
        val mintWatermarkUrl = WebViewSearchPrefs.getInstance().watermarkUrl
        // The directory is created or resolved before the existence check, so it is prepared even
        // when no download follows.
        val dirPath = StorageUtils.createResourceDir(
            BobbleApp.getInstance().applicationContext,
            "resources", "mintWatermark"
        )
        val imageFilePath = StorageUtils.buildFilePath(
            this, "logo_mint_kb.png",
            "resources", "mintWatermark"
        )
        if (FileUtils.resourceExists(this, imageFilePath))
            isNotExists = false
        // A download starts only when a watermark URL is configured and the file is absent; the
        // empty callbacks mean the result shows up only on a later share, through the file check
        // in the share handler.
        if (!mintWatermarkUrl.isNullOrEmpty() && isNotExists) {
            AndroidNetworking.download(
                mintWatermarkUrl,
                dirPath,
                "logo_mint_kb.png"
            ).setPriority(Priority.IMMEDIATE)
                .build()
                .startDownload(object : DownloadListener {
                    override fun onDownloadComplete() {

                    }

                    override fun onError(anError: ANError) {

                    }
                })
        }
    }
}
