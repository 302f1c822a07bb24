/*
 * Hosts the head creation UI in a ConstraintLayout: a camera preview in a rounded card, a preview
 * image, an error view, a progress bar and a container for the current screen. Each constructor
 * inflates the binding into this view and then calls init. init sizes the preview frame from a
 * stored height fraction, derives the camera card width and corner radius from it, applies light
 * or dark colours, and routes back and cancel clicks to listener. Callers then move between
 * camera, image and error states with the switchTo methods and swap screens with bind.
 */
package com.quadarix.bobblesdk.headcreation.custom

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.core.interfaces.GlideRequestListener
import com.quadarix.bobblesdk.headcreation.ColorRes
import com.quadarix.bobblesdk.headcreation.R.dimen as DimenIds
import com.quadarix.bobblesdk.headcreation.DrawableRes
import com.quadarix.bobblesdk.headcreation.databinding.HeadCreationViewBinding
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPreferences
import com.quadarix.bobblesdk.headcreation.screens.BaseScreen

internal class HeadCreationView : ConstraintLayout {

    val binding: HeadCreationViewBinding
    val cameraPreviewView: PreviewView
    /**
     * Scale type used by the single-argument setPreviewImage.
     */
    private val defaultScaleType = ImageView.ScaleType.CENTER_CROP
    /**
     * Disposed when the view leaves the window.
     */
    private val disposable = io.reactivex.disposables.CompositeDisposable()
    /**
     * Read only inside init, so changing it after construction does not restyle or resize the
     * view.
     */
    var isFromKeyboard: Boolean = false
    var isDarkTheme: Boolean = false

    constructor(context: Context, darkTheme: Boolean, fromKeyboard: Boolean) : super(context) {
        binding = HeadCreationViewBinding.inflate(LayoutInflater.from(context), this)
        cameraPreviewView = binding.cameraPreviewView
        // Both flags must be assigned before init, which reads them to pick height and theme.
        isDarkTheme = darkTheme
        isFromKeyboard = fromKeyboard
        init(context)
    }

    /**
     * This constructor and the next leave isDarkTheme and isFromKeyboard false, so init uses the
     * app height and the light colours.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(
        context, attributeSet
    ) {
        binding = HeadCreationViewBinding.inflate(LayoutInflater.from(context), this)
        cameraPreviewView = binding.cameraPreviewView
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context, attributeSet, defStyleAttr
    ) {
        binding = HeadCreationViewBinding.inflate(LayoutInflater.from(context), this)
        cameraPreviewView = binding.cameraPreviewView
        init(context)
    }

    /**
     * Clears the container first, so only the given screen's view is shown, stretched to fill it.
     */
    fun bind(headCreationScreen: BaseScreen) {
        binding.screenContainer.removeAllViews()
        headCreationScreen.getView().layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        binding.screenContainer.addView(headCreationScreen.getView())
    }

    /**
     * Undoes setPreviewLoading: hides the spinner and text and makes the overlay transparent.
     */
    fun clearPreviewLoading() {
        binding.previewLoadingView.isVisible = false
        binding.previewLoadingText.isVisible = false
        binding.previewOverlay.overlayColor = android.R.color.transparent
    }

    fun endProgressAnimation() {
        binding.progressBar.visibility = View.GONE
        binding.progressBar.endProgressAnimation()
    }

    // Maps the view's height percentage to a camera width percentage, clamped to 50..70 %
    private fun evaluateCameraWidthPercent(heightPercent: Float): Float {
        // The value is truncated before clamping, e.g. 70 gives 50 + 20 × 0.625 = 62.5, then 62,
        // then 0.62; 90 gives 75, clamped to 0.70; 40 gives 43, raised to 0.50.
        return (50 + (heightPercent - 50) * (0.625f)).toInt().coerceIn(50, 70) / 100f
    }

    fun init(context: Context) {
        // A fraction of the parent height (0..1), as matchConstraintPercentHeight expects, hence
        // the ×100 before the width mapping.
        var headCreationHeight: Float = if (isFromKeyboard) HeadCreationPreferences.getHeadCreationViewHeightKeyboard() else HeadCreationPreferences.getHeadCreationViewHeightApp()
        val layoutParams = binding.previewFrame.layoutParams as LayoutParams
        layoutParams.matchConstraintPercentHeight = headCreationHeight
        val cameraWidthToScreenRatio = evaluateCameraWidthPercent(headCreationHeight * 100)
        val cameraLayoutParams = binding.cameraCardView.layoutParams as LayoutParams
        cameraLayoutParams.matchConstraintPercentWidth = cameraWidthToScreenRatio
        // Estimates the card width as that share of the screen width in pixels; half of it as the
        // corner radius fully rounds the card's ends.
        val cameraWidth = context.resources.displayMetrics.widthPixels * cameraWidthToScreenRatio
        binding.cameraCardView.radius = cameraWidth / 2
        if (isDarkTheme) {
            val errorView = binding.errorView
            binding.titleText.setTextColor(ContextCompat.getColor(context, ColorRes.head_creation_title_text_color_dark))
            binding.previewFrame.setBackgroundResource(DrawableRes.head_creation_scrim_dark)
            binding.backButton.setImageResource(DrawableRes.ic_back_arrow_dark)
            errorView.setTitleTextColor(ContextCompat.getColor(context, ColorRes.head_creation_error_text_color_dark))
            errorView.setSubtitleTextColor(ContextCompat.getColor(context, ColorRes.head_creation_error_text_color_dark))
        } else {
            binding.titleText.setTextColor(ContextCompat.getColor(context, ColorRes.head_creation_title_text_color))
            binding.previewFrame.setBackgroundResource(DrawableRes.head_creation_scrim)
            binding.backButton.setImageResource(DrawableRes.ic_back_arrow)
            binding.errorView.setTitleTextColor(ContextCompat.getColor(context, ColorRes.head_creation_title_text_color))
            binding.errorView.setSubtitleTextColor(ContextCompat.getColor(context, ColorRes.head_creation_subtitle_text_color))
        }
        // listener is read on each click, so it may be set after construction.
        binding.backButton.setOnClickListener {
            listener?.onBackPressed()
        }
        binding.cancelButton.setOnClickListener {
            listener?.onCancelClicked()
        }
    }

    /**
     * Once disposed, the CompositeDisposable also disposes anything added to it later.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposable.dispose()
    }

    fun removeAnimationListener() {
        binding.progressBar.visibility = View.GONE
        binding.progressBar.removeAnimationListener()
    }

    /**
     * Both arguments are string resource IDs passed to the error view.
     */
    fun setErrorMessages(titleRes: Int, subtitleRes: Int) {
        binding.errorView.setTitleText(titleRes)
        binding.errorView.setSubtitleText(subtitleRes)
    }

    fun setPreviewImage(uri: Uri) {
        setPreviewImage(uri, defaultScaleType)
    }

    /**
     * A null stringResource hides the text; the overlay stays tinted until clearPreviewLoading
     * runs.
     */
    fun setPreviewLoading(showLoading: Boolean, stringResource: Int? = null) {
        binding.previewLoadingView.isVisible = showLoading
        if (stringResource == null) {
            binding.previewLoadingText.isVisible = false
        } else {
            binding.previewLoadingText.isVisible = true
            binding.previewLoadingText.setText(stringResource)
        }
        binding.previewOverlay.overlayColor = ColorRes.grey_semi_transparent_3
    }

    fun setTitleText(text: String) {
        binding.titleText.text = text
    }

    fun setTitleText(@StringRes textRes: Int) {
        binding.titleText.setText(textRes)
    }

    /**
     * Makes the progress bar visible before animating; listener is passed on to be told when the
     * animation ends.
     */
    fun startProgressBarAnimation(duration: Long, listener: CircularProgressBar.AnimationEndListener) {
        binding.progressBar.visibility = View.VISIBLE
        binding.progressBar.setProgressWithAnimation(duration, listener)
    }

    /**
     * The container height is set in place to 0 here and to WRAP_CONTENT in the error state; the
     * change applies on the next layout pass.
     */
    fun switchToCameraView() {
        binding.previewImageView.visibility = View.INVISIBLE
        binding.cameraPreviewView.visibility = View.VISIBLE
        binding.cameraCardView.visibility = View.VISIBLE
        binding.errorView.visibility = View.GONE
        binding.screenContainer.layoutParams.height = 0
    }

    /**
     * Hides only the camera card; the preview image and camera preview keep their current
     * visibility.
     */
    fun switchToErrorView() {
        binding.cameraCardView.visibility = View.INVISIBLE
        binding.errorView.visibility = View.VISIBLE
        binding.screenContainer.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    fun switchToImagePreview() {
        binding.previewImageView.visibility = View.VISIBLE
        binding.cameraPreviewView.visibility = View.INVISIBLE
        binding.cameraCardView.visibility = View.VISIBLE
        binding.errorView.visibility = View.GONE
        binding.screenContainer.layoutParams.height = 0
    }

    /**
     * CENTER_INSIDE gets inner padding; any other scale type clears padding so an earlier call's
     * padding does not remain.
     */
    fun setPreviewImage(uri: Uri, scaleType: ImageView.ScaleType) {
        binding.previewImageView.scaleType = scaleType
        if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            val padding = context.resources.getDimension(DimenIds.head_creation_inner_padding).toInt()
            binding.previewImageView.setPadding(padding, padding, padding, padding)
        } else {
            binding.previewImageView.setPadding(0, 0, 0, 0)
        }
        Glide.with(context).load(uri).fitCenter().listener(object : GlideRequestListener() {
            // Runs on both success and failure, so the image state is shown even if loading
            // failed.
            override fun onComplete(success: Boolean) {
                switchToImagePreview()
            }
        }).into(binding.previewImageView)
    }

    interface HeadCreationListener {
        fun onCancelClicked()
        fun onBackPressed()
    }

    var listener: HeadCreationListener? = null
    /**
     * Measured size, so both are 0 until the container has been laid out.
     */
    val screenContainerHeight
        get() = binding.screenContainer.height
    val screenContainerWidth: Int
        get() = binding.screenContainer.width

    fun hideBackButton() {
        binding.backButton.visibility = View.INVISIBLE
    }

    /**
     * Passing null removes the click listener from the camera preview.
     */
    fun setCameraClickListener(listener: OnClickListener?) {
        cameraPreviewView.setOnClickListener(listener)
    }

    fun setProgress(progress: Int) {
        binding.progressBar.progress = progress
    }

    fun showBackButton() {
        binding.backButton.visibility = View.VISIBLE
    }

    fun startAnimation() {
        binding.animationView.visibility = View.VISIBLE
    }

}
