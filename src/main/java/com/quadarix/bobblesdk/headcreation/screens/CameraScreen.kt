/*
 * Runs the camera step of head creation with CameraX. showScreen either hands off to the gallery
 * picker or checks the camera permission. Once permission is granted, startCamera waits on the
 * camera provider future, and bindCamera binds the shared preview and image-capture use cases to
 * the activity for the current lens. The capture button wraps takePhoto in a Single that writes a
 * JPEG off the main thread, then hands the Uri and a front or back tag to the listener, or stores
 * the failure and still proceeds. The cameraStarting flag links these steps: startCamera sets it,
 * stopCamera clears it, and bindCamera binds only while it is set.
 */
package com.quadarix.bobblesdk.headcreation.screens

import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.google.common.util.concurrent.ListenableFuture
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.DrawableRes
import com.quadarix.bobblesdk.headcreation.R.string as HeadCreationStrings
import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView
import com.quadarix.bobblesdk.headcreation.databinding.CameraScreenBinding
import com.quadarix.bobblesdk.headcreation.events.HeadCreationEventLogger
import com.quadarix.bobblesdk.headcreation.exceptions.HeadCreationException
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import com.quadarix.bobblesdk.headcreation.utils.DebouncedClickListener
import com.quadarix.bobblesdk.headcreation.utils.HeadFileUtils
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.concurrent.Executors

internal class CameraScreen(
    override val context: AppCompatActivity,
    override val headCreationView: HeadCreationView,
    override val listener: HeadCreationScreen,
    override val isDarkTheme: Boolean
) : BaseScreen(context, headCreationView, listener, isDarkTheme) {

    companion object {
        @JvmStatic
        private fun takePhoto(screen: CameraScreen, emitter: SingleEmitter<Uri>) {
            // Clears the face_captures folder before naming the new file after the current time in
            // milliseconds; for example, a count of 1234 gives 1234.jpeg.
            val rootDir = BobbleHeadSDK.rootDir
            val capturesDir = HeadFileUtils.getOrCreateDirectory(rootDir, "face_captures")
            HeadFileUtils.deleteRecursively(File(capturesDir))
            val photoFile = File(
                capturesDir,
                System.currentTimeMillis().toString() + ".jpeg"
            )
            val options = ImageCapture.Metadata()
            // Front camera captures are mirrored horizontally
            if (screen.lensFacing == CameraSelector.DEFAULT_FRONT_CAMERA) {
                options.isReversedHorizontal = true
            }
            val outputFileOptions = ImageCapture.OutputFileOptions
                .Builder(photoFile)
                .setMetadata(options)
                .build()

            // Each capture gets its own single-thread executor, which is shut down in whichever
            // callback fires, so it is released once the result arrives.
            val executor = Executors.newSingleThreadExecutor()
            screen.imageCapture.takePicture(
                outputFileOptions,
                executor,
                object : ImageCapture.OnImageSavedCallback {
                    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                        executor.shutdown()
                        // Emits a file Uri built from photoFile rather than reading it from the
                        // output results.
                        emitter.onSuccess(Uri.fromFile(photoFile))
                    }

                    override fun onError(exc: ImageCaptureException) {
                        executor.shutdown()
                        // The error reaches takePictureAndSubmit's subscriber, which routes it to
                        // onCaptureError.
                        emitter.onError(exc)
                    }
                }
            )
        }

        @JvmStatic
        private fun onCameraClick(screen: CameraScreen, view: View) {
            // Tapping the camera area only asks the listener for the permission again.
            screen.listener.requestCameraPermission()
        }
    }

    /**
     * Inflated once in setupCameraViews on the first showScreen; getView reads it, so showScreen
     * must run before getView.
     */
    lateinit var binding: CameraScreenBinding
    /**
     * Taken from headCreationView in showScreen and must be set before setupCameraViews, which
     * attaches the preview's surface provider to it.
     */
    private lateinit var previewView: PreviewView
    private lateinit var imageCapture: ImageCapture
    /**
     * Null until the first bindCamera runs; stopCamera's safe call skips unbinding while it is
     * null.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    private lateinit var preview: Preview
    /**
     * True from startCamera until stopCamera. bindCamera skips binding when it is false, so a
     * provider future that completes after a pause does not reopen the camera. onDismiss and
     * onDestroy read it to decide whether to restart.
     */
    private var cameraStarting = false
    private var cameraAllowed = true
    /**
     * Starts on the front camera and is toggled by switchCamera; takePhoto reads it to mirror the
     * image and onPhotoCaptured reads it to tag the capture.
     */
    private var lensFacing: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA

    /**
     * A disposed CompositeDisposable disposes anything added later, so showScreen swaps in a new
     * one, while onPause only clears it and keeps it usable.
     */
    private var disposables = CompositeDisposable()

    private fun hasCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            "android.permission.CAMERA"
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun resetScreenBrightness() {
        val layoutParams = context.window.attributes
        // Clearing the override hands brightness back to the system setting.
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        context.window.attributes = layoutParams
    }

    private fun setFullBrightness() {
        val layoutParams = context.window.attributes
        // 1f is maximum brightness for this window only; the attributes must be reassigned for the
        // change to apply.
        layoutParams.screenBrightness = 1f
        context.window.attributes = layoutParams
    }

    /**
     * Shows the capturing message, runs takePhoto on the SDK scheduler and delivers the result on
     * the main thread, where the listener and views are touched. The subscription is kept so
     * onPause or the next showScreen can drop it.
     */
    private fun takePictureAndSubmit() {
        headCreationView.setPreviewLoading(
            showLoading = true,
            stringResource = HeadCreationStrings.capturingPhoto
        )
        val screen = this
        disposables.add(
            createCaptureObservable()
                .subscribeOn(BobbleHeadSDK.scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { uri ->
                        onPhotoCaptured(screen, uri)
                    },
                    { e ->
                        onCaptureError(screen, e)
                    }
                )
        )
    }

    private fun onPhotoCaptured(screen: CameraScreen, uri: Uri) {
        val headCreationData = screen.listener.headCreationData
        val lens = screen.lensFacing
        // For example, a back-camera shot is tagged cam_back_click, and any other lens value gives
        // cam_front_click. The listener gets the Uri and proceeds before the loading state clears.
        headCreationData.setTag(if (lens == CameraSelector.DEFAULT_BACK_CAMERA) {
            "cam_back_click"
        } else {
            "cam_front_click"
        })
        screen.listener.onImageSelected(uri)
        screen.listener.onProceed()
        screen.headCreationView.clearPreviewLoading()
    }

    /**
     * The capture is not retried: the wrapped error is stored on the shared data and the flow
     * still proceeds, so whatever handles onProceed can see it.
     */
    private fun onCaptureError(screen: CameraScreen, e: Throwable) {
        BLog.d("CameraScreen", "Camera error", e)
        screen.listener.headCreationData.setException(HeadCreationException(e))
        screen.listener.onProceed()
    }


    /**
     * Runs once per screen instance. It themes the two side buttons, routes all three buttons
     * through one debounced listener, and creates the provider future and the use cases that
     * bindCamera binds later.
     */
    private fun setupCameraViews() {
        binding = CameraScreenBinding.inflate(LayoutInflater.from(context))
        if (isDarkTheme) {
            binding.galleryButton.setImageResource(DrawableRes.galleryIconDark)
            binding.galleryButton.setBackgroundResource(DrawableRes.buttonBackgroundDark)
            binding.switchCameraButton.setImageResource(DrawableRes.switchCameraIconDark)
            binding.switchCameraButton.setBackgroundResource(DrawableRes.buttonBackgroundDark)
        } else {
            binding.galleryButton.setImageResource(DrawableRes.galleryIconLight)
            binding.galleryButton.setBackgroundResource(DrawableRes.buttonBackgroundLight)
            binding.switchCameraButton.setImageResource(DrawableRes.switchCameraIconLight)
            binding.switchCameraButton.setBackgroundResource(DrawableRes.buttonBackgroundLight)
        }

        val clickListener = object : DebouncedClickListener() {
            override fun onSingleClick(view: View) {
                // Each tap is logged before the permission check, so a tap without permission is
                // still recorded.
                val sessionId = listener.headCreationData.sessionId
                when (view) {
                    binding.captureButton -> {
                        HeadCreationEventLogger.logPictureClicked(
                            sessionId,
                            eventName,
                            listener.isFromKeyboard()
                        )
                        if (!hasCameraPermission()) {
                            listener.requestCameraPermission()
                            return
                        }
                        takePictureAndSubmit()
                    }
                    binding.switchCameraButton -> {
                        val lens = lensFacing
                        // Logs the camera being switched to
                        HeadCreationEventLogger.logFlipCamera(
                            sessionId,
                            eventName,
                            if (lens == CameraSelector.DEFAULT_FRONT_CAMERA) "back_camera" else if (lens == CameraSelector.DEFAULT_BACK_CAMERA) "front_camera" else "",
                            listener.isFromKeyboard()
                        )
                        // Without permission the lens is left unchanged.
                        if (!hasCameraPermission()) {
                            listener.requestCameraPermission()
                            return
                        }
                        switchCamera()
                    }
                    binding.galleryButton -> {
                        HeadCreationEventLogger.logGalleryMediaClicked(
                            sessionId,
                            eventName,
                            listener.isFromKeyboard()
                        )
                        openGallery()
                    }
                }
            }
        }
        binding.captureButton.setOnClickListener(clickListener)
        binding.switchCameraButton.setOnClickListener(clickListener)
        binding.galleryButton.setOnClickListener(clickListener)
        // getInstance returns a future; startCamera waits on it through a listener instead of
        // blocking.
        cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        // Minimize-latency mode favours a quick capture over image quality.
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .build()
        preview = Preview.Builder().build()
        // Needs previewView to be set already, which showScreen does before calling this.
        preview.setSurfaceProvider(previewView.surfaceProvider)
    }

    private fun startCamera() {
        headCreationView.setPreviewLoading(showLoading = true)
        try {
            cameraStarting = true
            // If the future has already completed, the listener runs right away on the main
            // executor.
            cameraProviderFuture.addListener({ bindCamera(this) }, ContextCompat.getMainExecutor(context))
        } catch (e: Exception) {
        }
    }

    /**
     * Unbinds everything before binding, so a lens switch replaces the old use cases instead of
     * adding to them. Any failure is logged and brightness is restored, and loading is cleared on
     * both paths.
     */
    private fun bindCamera(screen: CameraScreen) {
        try {
            if (screen.cameraStarting) {
                // get() does not block here, because the listener only runs once the future is
                // done.
                screen.cameraProvider = screen.cameraProviderFuture.get()
                screen.cameraProvider?.unbindAll()
                screen.setFullBrightness()

                // Binding to the activity's lifecycle lets CameraX also stop the camera when the
                // activity stops.
                screen.cameraProvider?.bindToLifecycle(
                    screen.context,
                    screen.lensFacing,
                    screen.preview,
                    screen.imageCapture
                )
            }
            screen.headCreationView.clearPreviewLoading()
        } catch (e: Exception) {
            BLog.d("CameraScreen", "Camera bind error", e)
            screen.resetScreenBrightness()
            screen.headCreationView.clearPreviewLoading()
        }
    }

    private fun stopCamera() {
        // Clearing the flag first makes any pending bindCamera callback skip binding; unbind
        // errors are swallowed.
        cameraStarting = false
        resetScreenBrightness()
        runCatching {
            cameraProvider?.unbindAll()
        }
    }

    private fun switchCamera() {
        // Toggles between the two default selectors and rebinds; bindCamera's unbindAll drops the
        // previous lens.
        lensFacing = if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        startCamera()
    }


    private fun checkCameraPermission() {
        if (!hasCameraPermission()) {
            listener.requestCameraPermission()
        } else {
            onPermissionGranted()
        }
    }

    private fun createCaptureObservable(): Single<Uri> {
        // The Single does nothing until subscribed; takePhoto then runs on the thread chosen by
        // subscribeOn.
        return Single.create { emitter: SingleEmitter<Uri> ->
            takePhoto(
                this,
                emitter
            )
        }
    }

    private fun openGallery() {
        listener.openGalleryPicker()
    }

    override val screenId: String get() {
        return "head_creation_screen"
    }

    /**
     * Cleanup only stops the camera; old captures in face_captures are cleared by the next
     * takePhoto.
     */
    override fun clearTempFiles() = stopCamera()

    /**
     * Called from outside once permission is granted; it drops the camera-area tap handler before
     * starting.
     */
    fun onPermissionGranted() {
        headCreationView.clearPreviewLoading()
        headCreationView.setCameraClickListener(null)
        startCamera()
    }

    /**
     * previewView must be read before setupCameraViews. Replacing the composite stops
     * subscriptions from an earlier showing from delivering into this one. A gallery initial
     * source skips the camera and opens the picker.
     */
    override fun showScreen() {
        previewView = headCreationView.cameraPreviewView
        if (!::binding.isInitialized) {
            setupCameraViews()
        }
        disposables.dispose()
        disposables = CompositeDisposable()
        headCreationView.setTitleText(HeadCreationStrings.cameraTitle)
        headCreationView.switchToCameraView()
        headCreationView.hideBackButton()

        if (listener.getInitialSource() == BobbleHeadCreator.InitialSource.GALLERY) {
            cameraAllowed = false
            openGallery()
        } else {
            checkCameraPermission()
        }
    }

    override fun onResume() {
        headCreationView.setPreviewLoading(
            showLoading = false,
            stringResource = HeadCreationStrings.cameraPermissionRequired
        )
        // Until permission is granted, tapping the preview area asks for it again.
        headCreationView.setCameraClickListener { view: View -> onCameraClick(this, view) }
    }

    override fun onPause() {
        // Releases the camera and brightness and cancels any in-flight capture subscription, while
        // keeping disposables reusable.
        stopCamera()
        headCreationView.clearPreviewLoading()
        headCreationView.setCameraClickListener(null)
        disposables.clear()
    }

    override fun onFileSelected(fileUri: Uri) {
        listener.onFileSelected(fileUri)
    }

    override fun onDismiss() {
        // A flow that started from the gallery retries when the picker is dismissed; the camera
        // restarts only if it is not already starting and permission is held.
        if (listener.getInitialSource() == BobbleHeadCreator.InitialSource.GALLERY) {
            listener.onRetry()
        }
        if (!cameraStarting && hasCameraPermission()) {
            checkCameraPermission()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        stopCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same restart check as onDismiss.
        if (!cameraStarting && hasCameraPermission()) {
            checkCameraPermission()
        }
    }

    override fun getView(): View {
        return binding.root
    }
}
