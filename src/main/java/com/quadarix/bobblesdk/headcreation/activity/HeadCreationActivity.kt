/*
 * Runs a multi-step head-creation flow in one activity that stays open throughout. It keeps one
 * HeadCreationSession and, on every onProceed, picks the next screen from whichever session fields
 * are still missing. Each screen comes from ScreenFactory and is bound into a single
 * HeadCreationView. Images come from the camera screen, a gallery chooser or an edit activity
 * launched for result, and each result updates the session before onProceed runs again.
 * Non-premium images are uploaded through ServerHeadCreator as soon as they are selected, while
 * premium ones are processed after the age group is picked. finishHeadCreation returns the last
 * selected head with RESULT_OK only after headCreated has been set.
 */
package com.quadarix.bobblesdk.headcreation.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleHeadConfig
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator.InitialSource
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.R.string as HeadCreationStrings
import com.quadarix.bobblesdk.headcreation.api.ServerHeadCreator
import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView
import com.quadarix.bobblesdk.headcreation.custom.SettingsRedirectDialog
import com.quadarix.bobblesdk.headcreation.events.HeadCreationEventLogger
import com.quadarix.bobblesdk.headcreation.exceptions.FaceNotFoundException
import com.quadarix.bobblesdk.headcreation.exceptions.HeadExpiredException
import com.quadarix.bobblesdk.headcreation.exceptions.MultipleHeadFoundException
import com.quadarix.bobblesdk.headcreation.exceptions.NoInternetException
import com.quadarix.bobblesdk.headcreation.model.api.HeadResponse
import com.quadarix.bobblesdk.headcreation.pojo.HeadCreationSession
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPreferences
import com.quadarix.bobblesdk.headcreation.screens.AgeGroupSelectionScreen
import com.quadarix.bobblesdk.headcreation.screens.BaseScreen
import com.quadarix.bobblesdk.headcreation.screens.CameraScreen
import com.quadarix.bobblesdk.headcreation.screens.ErrorScreen
import com.quadarix.bobblesdk.headcreation.screens.FinalScreen
import com.quadarix.bobblesdk.headcreation.screens.GenderScreen
import com.quadarix.bobblesdk.headcreation.screens.HeadCreationScreen
import com.quadarix.bobblesdk.headcreation.screens.ProcessingScreen
import com.quadarix.bobblesdk.headcreation.screens.RelationScreen
import com.quadarix.bobblesdk.headcreation.screens.ScreenFactory
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import com.quadarix.bobblesdk.headcreation.utils.NetworkUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

/**
 * Acts as the callback target that screens call into and as the view's listener, so actions on
 * screens such as retry, gender choice or cancel arrive in the overrides below.
 */
internal open class HeadCreationActivity : BaseLocaleActivity(),
    HeadCreationScreen, HeadCreationView.HeadCreationListener {

    companion object {
        /**
         * These request codes let onRequestPermissionsResult and onActivityResult tell apart the
         * permission, gallery, edit and settings launches.
         */
        private const val REQ_CAMERA = 1

        private const val CREATE_REQ_APP = 2
        private const val CREATE_REQ_EDIT = 3
        private const val REQ_REDIRECT_TO_SETTINGS = 4
        /**
         * Kept in the companion, so readIntentExtras overwrites one shared value. The value from
         * the latest launch stays readable through isPremiumHeadFlag without an instance, even
         * after this activity finishes.
         */
        private var isPremiumHead : Boolean = false

        fun isPremiumHeadFlag(): Boolean {
            return isPremiumHead
        }

        /**
         * findInstalledPhotosPackage checks these in list order, and the first installed one is
         * pinned onto the pick intent; with none installed the chooser is not restricted to a
         * package.
         */
        private val SUPPORTED_GALLERY_PACKAGES = listOf(
            "com.google.android.apps.photos",
            "com.coloros.gallery3d",
            "com.vivo.gallery",
            "com.miui.gallery",
            "com.sec.android.gallery3d",
            "com.android.gallery3d",
            "com.google.android.apps.photosgo",
            "cn.oneplus.photos"
        )

        /**
         * The intent has no target component, so the caller must set one. Its keys must match
         * those read in readIntentExtras. initialSource travels as its ordinal and is left out
         * when null, so the activity falls back to CAMERA.
         */
        fun createIntent(
            isFromKeyboard: Boolean,
            isDarkTheme: Boolean,
            screenName: String?,
            initialSource: InitialSource?,
            isPremiumHead: Boolean
        ): Intent {
            return Intent().apply {
                putExtra("isFromKeyboard", isFromKeyboard)
                putExtra("isDarkTheme", isDarkTheme)
                putExtra("screenName", screenName)
                putExtra("isPremiumHead", isPremiumHead)
                initialSource?.let { putExtra("initial_source", initialSource.ordinal) }
            }
        }
    }

    /**
     * Read once when the activity is constructed; when it is null, nothing is prefilled and
     * relation selection stays on (unless the head is premium).
     */
    private val headConfig: BobbleHeadConfig? = BobbleCoreSDK.config.headConfig
    private var isFromKeyboard: Boolean = false
    private var isDarkTheme: Boolean = false
    /**
     * Both lateinit fields are assigned in onCreate, before onProceed shows the first screen.
     */
    lateinit var headCreationView: HeadCreationView
    lateinit var screenFactory: ScreenFactory
    private var currentScreen: BaseScreen? = null
    /**
     * Assigned in onCreate and replaced on every resetSession, so code must not keep an older
     * reference across a reset.
     */
    private lateinit var pendingHeadModel: HeadCreationSession
    private var dialog: SettingsRedirectDialog? = null
    /**
     * Holds at most one server request; each new request disposes the previous one, and onDestroy
     * disposes whatever is left.
     */
    private var disposable: Disposable? = null

    /**
     * Gates RESULT_OK in finishHeadCreation; only showScreen(6) and the premium success path set
     * it.
     */
    private var headCreated = false

    /**
     * A fresh UUID for each system permission request, passed to every permission event so the
     * popup, the answer and the dialog events can be tied together; null until the first request.
     */
    private var requestId: String? = null

    private var initialSource: InitialSource = InitialSource.CAMERA

    private var showRelationSelection = true

    /**
     * Stays "unknown" when the launch intent carries no screenName extra.
     */
    private var screenName: String = "unknown"

    /**
     * Set by the startActivityForResult override and cleared in onActivityResult, so onStop can
     * tell a child activity in front from the user leaving.
     */
    private var activityLaunched = false

    /**
     * Base for the durations passed to screens and the event logger; resetSession restarts it.
     */
    private var startTime = 0L

    /**
     * Runs the delayed permission request on the main thread; onDestroy removes its callbacks so
     * the request cannot fire after the activity is gone.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Copies the configured gender and age into the session so that onProceed skips those screens.
     * Setting relation to "None" both skips the relation screen and still lets the age-group check
     * in onProceed match.
     */
    private fun prefillUserDetails() {
        headConfig?.userGender?.let { pendingHeadModel.setGender(it) }
        // The configured age is stored in `ageGroup` as an integer string.
        headConfig?.userAge?.let { pendingHeadModel.setAgeGroup(it.toInt().toString()) }
        if (!showRelationSelection) {
            pendingHeadModel.setRelation("None")
        }
    }

    /**
     * The final screen marks the head as created before it is built, and the camera screen starts
     * a fresh session first, so a retry never reuses old answers. The old screen's temp files are
     * cleared before it is replaced.
     */
    private fun showScreen(id: Int) {
        // 6: final screen, 0: camera screen
        if (id == 6) {
            headCreated = true
        }
        if (id == 0) {
            resetSession()
        }
        currentScreen?.clearTempFiles()
        currentScreen = screenFactory.createScreen(id)
        currentScreen?.trackDurationAndRefresh(System.currentTimeMillis() - startTime)
        headCreationView.bind(currentScreen!!)
    }

    /**
     * Missing extras keep the defaults: false flags, the CAMERA source (ordinal used as an index
     * into values()) and the "unknown" screen name.
     */
    private fun readIntentExtras() {
        intent?.let {
            isDarkTheme = it.getBooleanExtra("isDarkTheme", false)
            isFromKeyboard = it.getBooleanExtra("isFromKeyboard", false)
            initialSource =
                InitialSource.values()[it.getIntExtra(
                    "initial_source",
                    InitialSource.CAMERA.ordinal
                )]
            it.getStringExtra("screenName")?.let { screen -> screenName = screen }
            isPremiumHead = it.getBooleanExtra("isPremiumHead", false)
        }
    }

    /**
     * openSettings is true when the permission is permanently denied: Done then opens app
     * settings, otherwise it asks the system again. Any earlier dialog is dismissed first, so only
     * one is ever shown.
     */
    private fun showPermissionDialog(openSettings: Boolean) {
        dialog?.dismiss()
        HeadCreationEventLogger.logBobbleCameraPopupViewed(
            requestId,
            pendingHeadModel.sessionId,
            screenName,
            isFromKeyboard
        )
        // The dialog can only be closed through its buttons, so one of the two listener paths
        // below always runs and logs its event.
        dialog = SettingsRedirectDialog(this, openSettings).apply {
            setCanceledOnTouchOutside(false)
            listener = object : SettingsRedirectDialog.ActionListener {
                override fun onDone() {
                    galleryCancelled = false
                    if (openSettings) {
                        openAppSettings()
                        HeadCreationEventLogger.logCameraPermissionOpenSettings(
                            requestId,
                            pendingHeadModel.sessionId,
                            screenName,
                            isFromKeyboard
                        )
                    } else {
                        HeadCreationEventLogger.logCameraPermissionContinue(
                            requestId,
                            pendingHeadModel.sessionId,
                            screenName,
                            isFromKeyboard
                        )
                        ActivityCompat.requestPermissions(
                            this@HeadCreationActivity,
                            arrayOf(Manifest.permission.CAMERA),
                            REQ_CAMERA
                        )
                    }
                }

                override fun onCancel() {
                    HeadCreationEventLogger.logCameraPermissionNotNow(
                        requestId,
                        pendingHeadModel.sessionId,
                        screenName,
                        isFromKeyboard
                    )
                    dialog?.dismiss()
                    currentScreen?.onResume()
                    galleryCancelled = true
                    // Cancelling the permission dialog falls back to the gallery picker.
                    // `openGalleryPicker` sets `canOpenGallery` to false, so this happens at most
                    // once per activity.
                    if (canOpenGallery) {
                        openGalleryPicker()
                    }
                }

            }
        }
        dialog?.show()
    }

    /**
     * Uploads the image using the default head type and the session tag as a string. Work runs on
     * the SDK scheduler and results arrive on the main thread, so the callbacks may touch views.
     */
    private fun createServerHead(fileUri: Uri) {
        disposable?.dispose()
        disposable =
            ServerHeadCreator.createHead(fileUri, HeadCreationPreferences.getDefaultHeadType(), pendingHeadModel.tag.toString(), pendingHeadModel, isFromKeyboard, isUserTriggered = true)
                .subscribeOn(BobbleHeadSDK.scheduler)
                .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ onHeadCreated(it) }, { onHeadCreateError(it) })
    }

     /**
      * Only stops the processing animation. The next screen is picked when onProceed runs while
      * ProcessingScreen is current, based on the session's response or exception.
      */
     private fun onHeadCreated(response: HeadResponse?) {
        if (currentScreen is ProcessingScreen) {
            currentScreen?.stopAnimation()
        }

    }

    /**
     * The error is only logged here; the error screen is reached when onProceed finds the
     * session's exception or the missing response.
     */
    private fun onHeadCreateError(throwable: Throwable) {
        if (currentScreen is ProcessingScreen) {
            currentScreen?.stopAnimation()
        }
        BLog.d(HeadCreationActivity::class.java.simpleName, "Error in creating head", throwable)
    }


    /**
     * Sends the session's image URI and tag for premium processing; onOptionSelected calls this
     * once an age group is chosen.
     */
    private fun processPremiumHead(){
        disposable?.dispose()
        disposable =
            ServerHeadCreator.processPremiumHeadImage(pendingHeadModel.imageUri, pendingHeadModel.tag.toString(), pendingHeadModel, isFromKeyboard, true)
                .subscribeOn(BobbleHeadSDK.scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onPremiumHeadProcessed(it) }, { onPremiumHeadError(it) })
    }

    /**
     * This path bypasses `showScreen`, so `headCreated` is set by hand. `finishHeadCreation` then
     * finishes with RESULT_OK and the last selected head.
     */
    private fun onPremiumHeadProcessed(isProcessed: Boolean) {
        // resetSession runs before headCreated is set and before the final screen is built, then
        // the activity finishes at once with the created head.
        resetSession()
        headCreated = true
        currentScreen = screenFactory.createScreen(6)
        currentScreen?.trackDurationAndRefresh(System.currentTimeMillis() - startTime)
        currentScreen?.let { headCreationView.bind(it) }
        finishHeadCreation()
    }

    private fun onPremiumHeadError(throwable: Throwable) {
        if (currentScreen is ProcessingScreen) {
            currentScreen?.stopAnimation()
        }
        BLog.d(HeadCreationActivity::class.java.simpleName, "Error in creating head", throwable)
    }

    /**
     * Rebuilds the session state for the image's source before storing the URI. Unknown tags leave
     * the session as it is and only set the image.
     */
    override fun onImageSelected(fileUri: Uri) {
        val tag = pendingHeadModel.tag
        when(tag){
            "gallery_import" ->{
                if(pendingHeadModel.isDiscarded){
                    resetSession()
                }

                // This is read after any reset, so it is the current session's preview URI; it is
                // written back together with the tag.
                val previewUri = pendingHeadModel.previewUri
                pendingHeadModel.setTag("gallery_import")
                pendingHeadModel.setPreviewUri(previewUri)

            }

            "cam_back_click", "cam_front_click" ->{
                if(pendingHeadModel.isDiscarded){
                    resetSession()
                }
                // The tag was read before `resetSession()` may have replaced the session,
                // so it is written back here to keep it on the new session.
                pendingHeadModel.setTag(tag)

            }
            else -> {
            }
        }
        // The URI is stored for every tag. Only non-premium heads upload now, while premium ones
        // wait for the age group in onOptionSelected.
        pendingHeadModel.setImageUri(fileUri)
        if(!isPremiumHead){
            createServerHead(fileUri)
        }
    }

    /**
     * Opens this app's details page in system settings. It goes through the overridden
     * startActivityForResult, so activityLaunched is set and onStop will not end the flow while
     * settings is open.
     */
    open fun openAppSettings() {
        Intent().also {
            it.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            it.addCategory(Intent.CATEGORY_DEFAULT)
            it.data = Uri.parse("package:$packageName")
            // Coming back from settings re-runs the permission request through
            // `requestCameraPermissionAfterDelay`.
            startActivityForResult(it, REQ_REDIRECT_TO_SETTINGS)
        }
    }

    /**
     * Saves the session on the SDK scheduler; the result is not observed here.
     */
    override fun saveSession() {
        pendingHeadModel.saveAsync().subscribeOn(BobbleHeadSDK.scheduler)
            .subscribe()
    }

    /**
     * The request is posted 100 ms later on the main handler, and the new requestId is visible to
     * the events logged when the answer arrives.
     */
    override fun requestCameraPermissionAfterDelay() {
        requestId = UUID.randomUUID().toString()
        handler.postDelayed({
            HeadCreationEventLogger.logSystemCameraPopupViewed(
                requestId,
                pendingHeadModel.sessionId,
                screenName,
                isFromKeyboard
            )
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA),
                REQ_CAMERA
            )
        }, 100)
    }

    /**
     * The event is logged only when the current screen has an event name, but the relation is
     * stored either way.
     */
    override fun onRelationSelected(relation: String) {
        currentScreen?.eventName?.let {
            HeadCreationEventLogger.logRelationSelected(
                pendingHeadModel.sessionId,
                it,
                relation,
                isFromKeyboard
            )
        }
        pendingHeadModel.setRelation(relation)
    }

    /**
     * For premium heads, choosing the age group is the last input and starts processing right
     * away.
     */
    override fun onOptionSelected(ageGroup: String) {
        currentScreen?.eventName?.let {
            HeadCreationEventLogger.logAgeGroupSelected(
                pendingHeadModel.sessionId,
                it,
                ageGroup,
                isFromKeyboard
            )
        }
        pendingHeadModel.setAgeGroup(ageGroup)
        if(isPremiumHead){
            processPremiumHead()
        }
    }

    /**
     * Sends the image to the edit activity together with the session id. The landed event uses a
     * keyboard- or app-specific screen name and the time since startTime. The result comes back
     * under CREATE_REQ_EDIT.
     */
    override fun onImageCaptured(fileUri: Uri) {
        val intent = Intent(this, EditGalleryImage::class.java)
        EditGalleryImage.putEditExtras(intent, fileUri, pendingHeadModel.sessionId, isFromKeyboard)
        val currentEventName = if(isFromKeyboard) "kb_head_creation_crop_screen" else "app_head_creation_crop_screen"
        HeadCreationEventLogger.logHeadCreationLanded(currentEventName, null, pendingHeadModel.sessionId, System.currentTimeMillis() - startTime, null, isFromKeyboard, null, null, null, null)
        startActivityForResult(intent, CREATE_REQ_EDIT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The view is shown again here because onCreate hides it for the GALLERY source until a
        // result arrives.
        activityLaunched = false
        headCreationView.visibility = View.VISIBLE
        // A gallery pick stores the picked URI as the preview and tags the session gallery_import
        // before passing it to the screen. A cancel lets the screen handle the dismissal.
        if (requestCode == CREATE_REQ_APP) {
            if (resultCode == RESULT_OK) {
                data?.data?.let {
                    pendingHeadModel.setPreviewUri(it)
                    pendingHeadModel.setTag("gallery_import")
                    currentScreen?.onFileSelected(it)
                }
            } else {
                galleryCancelled = false
                currentScreen?.onDismiss()
            }
        }
        // Result codes 13 and 12 store an exception, so the onProceed that follows goes to the
        // error screen. Any other code, such as a plain cancel, leaves the current screen as it
        // is.
        if (requestCode == CREATE_REQ_EDIT) {
            // 11: edit failed, 10: image saved, 13: several faces, 12: no face
            if (resultCode == 11) {
                showScreen(0)
            } else if (resultCode == 10) {
                data?.data?.let {
                    onImageSelected(it)
                    onProceed()
                }
            } else if (resultCode == 13) {
                pendingHeadModel.setException(MultipleHeadFoundException())
                pendingHeadModel.setImageUri(data?.data)
                onProceed()
            } else if (resultCode == 12) {
                pendingHeadModel.setException(FaceNotFoundException(false))
                pendingHeadModel.setImageUri(data?.data)
                onProceed()
            }
        }
        // Coming back from settings, whatever the result, asks for the camera permission again.
        if (requestCode == REQ_REDIRECT_TO_SETTINGS) {
            requestCameraPermissionAfterDelay()
        }

    }

    /**
     * super is not called, so the system default of finishing the activity never runs;
     * navigateBack decides instead.
     */
    override fun onBackPressed() {
        currentScreen?.eventName?.let {
            HeadCreationEventLogger.logBackButtonPressed(
                pendingHeadModel.sessionId,
                it,
                isFromKeyboard
            )
        }
        // Back is handled by `navigateBack`, which maps each screen to its predecessor or
        // finishes the activity.
        navigateBack()
    }

    /**
     * Intent extras are read first because orientation, relation selection and view visibility all
     * depend on them. The view and factory must exist before the session is loaded, and the first
     * onProceed then shows the opening screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readIntentExtras()
        BobbleHeadSDK.isHeadFlowOpened = false
        // Portrait is locked on every API level except O.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Premium heads never ask for a relation; otherwise the config decides, defaulting to
        // true.
        showRelationSelection = if(isPremiumHead){
            false
        } else {
            headConfig?.showRelationSelection ?: true
        }
        startTime = System.currentTimeMillis()
        headCreationView = HeadCreationView(this, darkTheme = isDarkTheme, fromKeyboard = isFromKeyboard)
        setContentView(headCreationView)
        if (initialSource == InitialSource.GALLERY) {
            headCreationView.visibility = View.GONE
        }
        headCreationView.listener = this
        screenFactory = ScreenFactory(this, headCreationView, this, isDarkTheme)
        // getOrRenew may return an existing session. If it has no image, onProceed shows the
        // camera screen, and showScreen(0) then replaces it with a reset session.
        pendingHeadModel = HeadCreationSession.getOrRenew()
        prefillUserDetails()
        onProceed()
    }

    /**
     * Pending permission callbacks, the dialog and any server request are cleared before teardown.
     * A flow opened from the keyboard sends the intent back to open the keyboard.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        dialog?.dismiss()
        disposable?.dispose()
        currentScreen?.clearTempFiles()
        currentScreen = null
        if (isFromKeyboard) {
            BobbleCoreSDK.sendOpenKeyboardIntent(intent)
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        currentScreen?.onBackPressed()
    }

    /**
     * Only the first result is checked, and an empty result array (an interrupted request) is
     * ignored.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQ_CAMERA && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                currentScreen?.onPause()
                HeadCreationEventLogger.logSystemCameraPermissionAllowed(
                    requestId,
                    pendingHeadModel.sessionId,
                    screenName,
                    isFromKeyboard
                )
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // After a denial, shouldShowRequestPermissionRationale returning false means the
                // user chose not to be asked again, so the dialog offers settings instead of
                // another request.
                val permanentlyDenied =
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                if (!permanentlyDenied) {
                    HeadCreationEventLogger.logSystemCameraPermissionDenied(
                        requestId,
                        pendingHeadModel.sessionId,
                        screenName,
                        isFromKeyboard
                    )
                }
                showPermissionDialog(permanentlyDenied)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        currentScreen?.onDestroy()
    }

    /**
     * Leaving the activity without a child activity open, for example by pressing home, ends the
     * flow.
     */
    override fun onStop() {
        super.onStop()
        if (!activityLaunched) {
            finishHeadCreation()
        }
    }

    /**
     * Each step back clears the field the current screen collected, so onProceed would ask for it
     * again. Camera, processing and final screens end the flow instead of going back.
     */
    override fun navigateBack() {
        when (currentScreen) {
            is CameraScreen -> {
                finishHeadCreation()
            }
            is RelationScreen -> {
                pendingHeadModel.setRelation(null)
                // gender screen
                showScreen(3)
            }
            is AgeGroupSelectionScreen -> {
                pendingHeadModel.setAgeGroup(null)
                if (showRelationSelection) {
                    // relation screen
                    showScreen(5)
                } else {
                    // gender screen
                    showScreen(3)
                }
            }
            is GenderScreen -> {
                pendingHeadModel.setGender(null)
                // A gallery import that has a preview reopens the edit activity on that image
                // rather than returning to the camera.
                if(pendingHeadModel.tag == "gallery_import" && pendingHeadModel.previewUri!= null){
                    onImageCaptured(pendingHeadModel.previewUri!!)
                } else {
                    showScreen(0)
                }
            }
            is ProcessingScreen -> {
                finishHeadCreation()
            }
            is FinalScreen -> {
                finishHeadCreation()
            }
            is ErrorScreen -> {
                showScreen(0)
            }
        }
    }

    /**
     * Every launch, including the gallery chooser and settings, passes through here, so
     * activityLaunched is set after each one.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        activityLaunched = true
    }

    /**
     * The checks run in order: no network, a stored exception, the processing outcome, the final
     * screen, and then the first missing field. For example, with an image, a gender, relation
     * "friend" and no age group, the age-group check fails and screen 4 is shown.
     */
    override fun onProceed() {
        // screen ids: 0 camera, 1 age group, 2 error, 3 gender, 4 head creation, 5 relation, 6 final
        if (!hasInternet()) {
            pendingHeadModel.setException(NoInternetException())
            showScreen(2)
            return
        }
        if (pendingHeadModel.exception != null) {
            showScreen(2)
            return
        }
        if (currentScreen is ProcessingScreen) {
            if (pendingHeadModel.response != null) {
                showScreen(6)
            } else {
                if (pendingHeadModel.exception == null) {
                    pendingHeadModel.setException(HeadExpiredException())
                }
                showScreen(2)
            }
            return
        }
        if (currentScreen is FinalScreen) {
            finishHeadCreation()
            return
        }
        // The preview is set whenever an image exists, before the next screen is chosen.
        pendingHeadModel.imageUri?.let { headCreationView.setPreviewImage(it) }
        if (pendingHeadModel.imageUri == null) {
            showScreen(0)
        } else if (pendingHeadModel.gender == null) {
            showScreen(3)
        } else if (pendingHeadModel.relation == null && showRelationSelection) {
            showScreen(5)
        } else if (pendingHeadModel.ageGroup == null && (pendingHeadModel.relation == "me" || pendingHeadModel.relation == "None")) {
            showScreen(1)
        } else if (pendingHeadModel.response != null) {
            showScreen(6)
        } else {
            showScreen(4)
        }
    }

    private fun hasInternet(): Boolean {
        return NetworkUtils.isNetworkConnected(BobbleHeadSDK.applicationContext)
    }

    private var galleryCancelled = false

     /**
      * Any failure gives false, including a missing package or a null name, since the
      * NullPointerException from !! is also caught.
      */
     fun isPackageInstalled(context: Context, packageName: String?): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName!!, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: Exception) {
            false
        }
    }

    private var canOpenGallery = true


    /**
     * The package checks run on the IO dispatcher; the result is the first installed entry in list
     * order, or null.
     */
    suspend fun findInstalledPhotosPackage(): String? = withContext(Dispatchers.IO) {
        SUPPORTED_GALLERY_PACKAGES.firstOrNull { isPackageInstalled(this@HeadCreationActivity, it) }
    }

    /**
     * The screen is cleared so later callbacks find nothing to act on. Without headCreated, no
     * result is set and the activity's default RESULT_CANCELED is returned.
     */
    override fun finishHeadCreation() {
        currentScreen?.clearTempFiles()
        currentScreen = null
        if (headCreated) {
            val intent = Intent()
            intent.putExtra("bobble_head", HeadCreationPreferences.lastSelectedHead)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }


    /**
     * Also prefills the configured details again and restarts the duration clock for the new
     * session.
     */
    override fun resetSession() {
        pendingHeadModel = HeadCreationSession.reset()
        prefillUserDetails()
        startTime = System.currentTimeMillis()
    }

    override fun isFromKeyboard(): Boolean {
        return isFromKeyboard
    }

    override fun onCancelClicked() {
        finishHeadCreation()
    }

    override fun getInitialSource(): InitialSource {
        return initialSource
    }

    override val headCreationData: HeadCreationSession
        get() = pendingHeadModel

    override fun requestCameraPermission() = requestCameraPermissionAfterDelay()

    /**
     * Going back to the camera screen also resets the session through showScreen.
     */
    override fun onRetry() = showScreen(0)

    /**
     * A file picked on a screen goes through the same edit activity as a captured image.
     */
    override fun onFileSelected(fileUri: Uri) = onImageCaptured(fileUri)

    override fun onGenderSelected(isMale: Boolean) {
        currentScreen?.eventName?.let {
            HeadCreationEventLogger.logGenderSelected(
                pendingHeadModel.sessionId,
                it,
                if (isMale) "male" else "female",
                isFromKeyboard
            )
        }
        // The session stores the Gender enum's value rather than the "male"/"female" label used in
        // the event.
        pendingHeadModel.setGender(if (isMale) {
            Gender.MALE.value
        } else {
            Gender.FEMALE.value
        })
    }

    /**
     * Runs on lifecycleScope, so it stops when the activity is destroyed. The package lookup
     * suspends on IO, and canOpenGallery is set false before the chooser launches. The pick comes
     * back under CREATE_REQ_APP.
     */
    override fun openGalleryPicker() {
        lifecycleScope.launch {
            val pkg = findInstalledPhotosPackage()
            canOpenGallery = false
            val intent = Intent(Intent.ACTION_PICK).apply {
                type = "image/*"
                pkg?.let { setPackage(it) }
            }
            val chooser = Intent.createChooser(intent,
                getString(HeadCreationStrings.select_app))
            startActivityForResult(chooser, CREATE_REQ_APP)
        }
    }

}
