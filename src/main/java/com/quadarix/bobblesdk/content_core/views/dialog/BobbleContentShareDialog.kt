/*
 * Shows a rendered preview of a BobbleContent above two horizontal lists of target apps: one for
 * sending through ACTION_SEND and, for static content only, one for ACTION_ATTACH_DATA "set as".
 * onCreate keeps the layout invisible until a coroutine in the supplied scope has started the
 * rendering context, and only then wires up the views. Picking a target works on a copy of the
 * metadata, tags it with a share kind, exports the content through the rendering context and
 * starts an explicit intent at the chosen component with the exported URI. Save to gallery follows
 * the same export path and then writes the local file. The rendering context is created in init
 * and disposed in onStop.
 */
package com.quadarix.bobblesdk.content_core.views.dialog

import android.Manifest
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadarix.bobblesdk.content_core.R
import com.quadarix.bobblesdk.content_core.databinding.DialogCreBobbleContentShareBinding
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.CreContentShareDialogConfig
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_core.util.notifyStickerShared
import com.quadarix.bobblesdk.core.adapters.ImageShareAsAdapter
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.random.Random

/**
 * A dialog that provides options to share or save a BobbleContent.
 *
 * @param parentActivity The activity that owns this dialog.
 * @param content The BobbleContent to be displayed and shared.
 * @param metadata The metadata associated with the content.
 * @param scope The coroutine scope in which content rendering will occur.
 */
class BobbleContentShareDialog(
    private val parentActivity: AppCompatActivity,
    private val content: BobbleContent,
    metadata: ContentMetadata?,
    private val scope: CoroutineScope,
    config: CreContentShareDialogConfig
) : Dialog(parentActivity, R.style.CreContentShare_Base) {

    // binding
    private val binding = DialogCreBobbleContentShareBinding.inflate(layoutInflater)

    // content rendering context
    private val contentRenderingContext: ContentRenderingContext
    /**
     * Metadata the preview is rendered with; the OTF box writes into it, and each export works on
     * a fresh ContentMetadata built from it.
     */
    private var contentMetadata: ContentMetadata

    // whether set as content is allowed for this content type
    private val enableSetAs = content.type == BobbleContent.Type.STATIC

    init {
        // Each dialog gets its own rendering instance, carrying the screen name, keyboard-view
        // flag and package name from the config.
        contentRenderingContext = ContentCoreSDK.newContentRenderingInstance().also {
            it.screenName = config.screenName
            it.isKeyboardView = config.isKeyboardView
            it.packageName = config.packageName
        }
        // A null metadata argument falls back to a default ContentMetadata, so contentMetadata
        // itself is never null.
        contentMetadata = if (metadata != null) ContentMetadata(metadata) else ContentMetadata()
    }

    // to check permissions for save to gallery
    private fun checkForPermission(): Boolean {
        // the storage permissions are not needed for android Q onwards
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 onward this returns true without asking the platform about any
            // permission.
            return true
        }

        // check for storage-write access
        return (ContextCompat.checkSelfPermission(
            context, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * For static content, the adapter lists apps that handle ACTION_ATTACH_DATA for images, and
     * its progress bar hides once loading completes. A selection goes to shareContent with isShare
     * false, which exports as "image" and ends in setAs. Any other content type hides the whole
     * set-as section.
     */
    private fun loadImageSetContent() {
        if (enableSetAs) {

            val emptyIntent = Intent(Intent.ACTION_ATTACH_DATA)
            emptyIntent.type = "image/*"

            val adapter = ImageShareAsAdapter(context, emptyIntent, false)
            adapter.sharingInterface = object : ImageShareAsAdapter.SharingOptionInterface {
                override fun onLoadCompleted() {
                    binding.setAsProgressbar.visibility = View.GONE
                }

                override fun onOptionSelected(resolveInfo: ResolveInfo) {
                    shareContent(resolveInfo, false)
                }
            }
            binding.recyclerViewSetAs.adapter = adapter
        } else {
            binding.recyclerViewSetAs.visibility = View.GONE
            binding.setAsProgressbar.visibility = View.GONE
            binding.setAsHeader.visibility = View.GONE

        }
    }

    /**
     * Fills the share list with apps that handle ACTION_SEND for images; unlike the set-as list,
     * this adapter also forwards a save-to-gallery choice.
     */
    private fun loadImageShareContent() {
        val emptyIntent = Intent(Intent.ACTION_SEND)
        emptyIntent.type = "image/*"

        val adapter = ImageShareAsAdapter(context, emptyIntent, true)
        adapter.sharingInterface = object : ImageShareAsAdapter.SharingOptionInterface {
            override fun onLoadCompleted() {
                binding.shareAsProgressbar.visibility = View.GONE
            }

            override fun onSaveToGallery() {
                // The qualified receiver is required; a bare onSaveToGallery() here would resolve
                // to this anonymous object's own override and call itself.
                this@BobbleContentShareDialog.onSaveToGallery()
            }

            override fun onOptionSelected(resolveInfo: ResolveInfo) {
                shareContent(resolveInfo, true)
            }
        }
        binding.recyclerViewShare.adapter = adapter
    }


    /**
     * Grants the target package read and write access to the URI before launching it. runCatching
     * turns a failed grant or start into a failed Result; the caller's getOrThrow rethrows it
     * inside its own runCatching.
     */
    private fun setAs(name: ComponentName, shareUri: Uri): Result<Unit> =
        runCatching {
            val sdkVersion = Build.VERSION.SDK_INT
            context.grantUriPermission(
                name.packageName,
                shareUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            val intent = Intent(Intent.ACTION_ATTACH_DATA)

            // API 32 is Android 12L, the same cutoff the share intent checks through S_V2.
            if (sdkVersion <= 32) {
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
            }

            intent.component = name
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setDataAndType(shareUri, "image/*")
            context.startActivity(intent)
        }


    // setup views and commence rendering
    private fun setupContent() {
        // create the preview sticker content
        binding.sharingContent.apply {
            contentRenderingContext = this@BobbleContentShareDialog.contentRenderingContext
            // ColorDrawable(0) is fully transparent, so nothing shows behind the preview while it
            // renders.
            placeholder = ColorDrawable(0)
            setContent(this@BobbleContentShareDialog.content, this@BobbleContentShareDialog.contentMetadata)
        }
    }

    // setup otf box for text input and content update
    private fun setupOtfBox() {
        // hide the otf box when the content doesn't support otf
        if (!this.content.isOtfSupported) {
            binding.otfBox.visibility = View.GONE
            return
        }
        // Any editor action stores the typed text as otf, re-renders the preview with the updated
        // metadata and hides the soft keyboard.
        binding.otfBox.setOnEditorActionListener { _, _, _ ->
            val otfText = binding.otfBox.text
            if (otfText != null) {
                this.contentMetadata.otf = otfText.toString()
                // update back sticker
                binding.sharingContent.setContent(this.content, this.contentMetadata)

                // hide keyboard
                (parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(binding.otfBox.windowToken, 0)
            }
            // Returning true consumes the editor action, including when the text is null and
            // nothing was updated.
            true
        }
    }

    private fun setupRecyclerViews() {
        // Both lists scroll horizontally and share the single divider decoration built below.
        binding.recyclerViewShare.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, /*reverseLayout=*/false)
        binding.recyclerViewSetAs.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, /*reverseLayout=*/false)
        // create a divider between items in the recyclerView
        val dividerItemDecoration = DividerItemDecoration(
            context,
            DividerItemDecoration.HORIZONTAL
        )
        // if a divider is available, apply it
        ContextCompat.getDrawable(context, R.drawable.content_share_popup_divider)?.let {
            dividerItemDecoration.setDrawable(it)
        }
        binding.recyclerViewShare.addItemDecoration(dividerItemDecoration)
        binding.recyclerViewSetAs.addItemDecoration(dividerItemDecoration)
    }

    /**
     * Runs only after contentRenderingContext.start() has finished in onCreate, so the preview and
     * the adapters are set up against a started context.
     */
    private fun setupViews() {
        // setup content to be previewed
        setupContent()
        // setup necessary elements of recyclerviews
        setupRecyclerViews()
        // setup the OTF box
        setupOtfBox()

        // load the recyclerViews' contents
        loadImageShareContent()
        loadImageSetContent()

        // setup popup cancellation
        binding.cancellableArea.setOnClickListener {
            this.dismiss()
        }
    }

    private fun shareContent(resolveInfo: ResolveInfo, isShare: Boolean) {
        // share/set this content
        try {
            // Changing shareAs and supportedMimeTypes on a copy keeps the preview metadata, which
            // later OTF edits reuse, unchanged.
            val tempMetadata = ContentMetadata(this.contentMetadata)

            if (isShare) {
                // Sharing static content exports as "sticker" and animated content as "gif"; any
                // other type leaves shareAs null. Set-as always exports as "image".
                when {
                    this.content.type == BobbleContent.Type.STATIC -> {
                        tempMetadata.shareAs = "sticker"
                    }

                    this.content.type == BobbleContent.Type.ANIMATED -> {
                        tempMetadata.shareAs = "gif"
                    }

                    else -> {
                        tempMetadata.shareAs = null
                    }
                }
            } else {
                tempMetadata.shareAs = "image"
            }
            tempMetadata.supportedMimeTypes = emptyList()

            this.scope.launch {
                // When export yields null, the coroutine ends without sharing, logging or
                // dismissing.
                val result = contentRenderingContext?.export(this@BobbleContentShareDialog.content, tempMetadata)
                    ?: return@launch
                // A successful export goes to the overload below, which dismisses the dialog
                // itself once the intent starts. A failed export is logged and closes the dialog.
                if (result.isSuccess) {
                    shareContent(result.getOrThrow(), resolveInfo, isShare)
                }
                result.exceptionOrNull()?.let {
                    BLog.printStackTrace(it)
                    this@BobbleContentShareDialog.dismiss()
                }
            }
        } catch (e: Exception) {
            // This catch covers only the synchronous setup; exceptions thrown inside the launched
            // coroutine do not reach it.
            BLog.printStackTrace(e)
        }
    }

    /**
     * Builds and starts an explicit intent for the chosen app. Failures are printed and returned,
     * and the caller ignores the Result, so on failure the dialog stays open.
     */
    private fun shareContent(contentOutput: BobbleContentOutput, resolveInfo: ResolveInfo, isShare: Boolean): Result<Unit> {
        return runCatching {
            val resolverActivity = resolveInfo.activityInfo
            // The component is taken from the selected ResolveInfo so that the intent opens
            // exactly that activity rather than a chooser.
            val name = ComponentName(
                resolverActivity.applicationInfo.packageName,
                resolverActivity.name
            )

            val uri = contentOutput.shareUri

            if (isShare) {
                val intent = Intent(Intent.ACTION_SEND)
                // up to Android 12L (API 32), add the launcher category
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    intent.addCategory(Intent.CATEGORY_LAUNCHER)
                }
                intent.type = "image/*"
                val texts = this.content.shareTexts
                var msg: String? = null
                // With three share texts, for example, Random.Default picks one of them with equal
                // chance. A null or empty list adds no EXTRA_TEXT.
                if (texts != null && texts.isNotEmpty()) {
                    msg = texts.random(Random.Default)
                }
                if (msg != null) {
                    intent.putExtra(Intent.EXTRA_TEXT, msg)
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                // Assigning flags replaces any earlier ones; the read grant is added afterwards so
                // that the receiving app can open the stream URI.
                intent.flags =
                    (Intent.FLAG_ACTIVITY_NEW_TASK
                            or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.component = name
                context.startActivity(intent)
            } else {
                // A null shareUri throws here, and runCatching turns that into a failed Result.
                setAs(name, uri!!).getOrThrow()
            }
            // Reached only if starting the intent or setAs did not throw, so notification and
            // dismissal happen only after a successful launch.
            notifyStickerShared(this@BobbleContentShareDialog.content)
            this@BobbleContentShareDialog.dismiss()
        }.onFailure { it.printStackTrace() }
    }

    private fun showSaveToGalleryToast(success: Boolean) {
        val message = if (success) R.string.content_saved_in_gallery_successful else R.string.content_failed_to_save_in_gallery
        // The toast shows only while the dialog is still visible; a save that finishes after
        // dismissal gives no feedback.
        if (this.isShowing) {
            GeneralUtils.showToast(
                context, context.getString(message)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The layout stays invisible while the rendering context starts, and the views are set up
        // only after start() returns.
        binding.root.visibility = View.INVISIBLE
        scope.launch {
            contentRenderingContext.start()
            binding.root.visibility = View.VISIBLE
            setupViews()
        }
    }

    /**
     * Called from the share adapter's save option. When checkForPermission fails, a failure toast
     * appears at once and no permission request is made.
     */
    fun onSaveToGallery() {
        if (this.checkForPermission()) {
            val tempMetadata = ContentMetadata(this.contentMetadata)
            tempMetadata.shareAs = "image"
            tempMetadata.supportedMimeTypes = emptyList()
            this.scope.launch {
                val result = this@BobbleContentShareDialog.contentRenderingContext?.export(this@BobbleContentShareDialog.content, tempMetadata)
                    ?: return@launch
                if (result.isSuccess) {
                    val contentOutput = result.getOrThrow()
                    // The file is written on Dispatchers.Default, off the scope's dispatcher.
                    // notifyStickerShared then runs whether or not the save succeeded, and the
                    // toast reports the outcome.
                    val success = withContext(Dispatchers.Default) { FileUtil.saveImageToGallery(contentOutput.localPath) }
                    notifyStickerShared(this@BobbleContentShareDialog.content)
                    showSaveToGalleryToast(success)
                }
                result.exceptionOrNull()?.let {
                    BLog.printStackTrace(it)
                    this@BobbleContentShareDialog.dismiss()
                }
            }
        } else {
            showSaveToGalleryToast(false)
        }
    }

    override fun onStop() {
        super.onStop()
        // Releases the rendering context that was started in onCreate.
        contentRenderingContext.dispose()
    }

}
