/*
 * Shows a dialog that previews one piece of content through its own rendering context and offers
 * share targets, "set as" targets (static content only), save to gallery and optional on-the-fly
 * text input. onCreate keeps the root invisible until the rendering context has started in the
 * given scope, then wires the views; onStop disposes the context. Every share or save builds a new
 * ContentMetadata from the dialog's metadata, sets shareAs, empties supportedMimeTypes and exports
 * through the rendering context. The result is then sent to the chosen app's activity or written
 * to the gallery. Entered text is stored on the dialog's metadata field, so later exports carry
 * it.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.ui.dialog

import android.Manifest
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_core.util.notifyStickerShared
import com.quadarix.bobblesdk.core.adapters.ImageShareAsAdapter
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.lorlemex.keyboard.R.drawable as CreDrawables
import com.lorlemex.keyboard.R.string as CreStrings
import com.lorlemex.keyboard.R.style as CreStyles
import com.quadarix.bobblesdk.cre_ui.databinding.ContentShareDialogBinding
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ContentShareDialog(
  parentActivity: AppCompatActivity,
  private val content: BobbleContent,
  metadata: ContentMetadata?,
  private val scope: CoroutineScope,
  config: ContentRecommendationView.Config,
) : Dialog(parentActivity, CreStyles.dialogTheme) {

  private val activity = parentActivity
  private val isStaticContent = content.type == BobbleContent.Type.STATIC
  private val renderingContext = ContentCoreSDK.newContentRenderingInstance()
  private var metadata : ContentMetadata

  init {
    renderingContext.screenName = config.screenName
    renderingContext.isKeyboardView = config.isKeyboardView
    renderingContext.packageName = config.containerApp
    // A null metadata argument falls back to a default ContentMetadata, so the field is never
    // null.
    this.metadata = metadata?.let { ContentMetadata(it) } ?: ContentMetadata()
  }

  /**
   * Declared after the init block, so it is inflated after the rendering context has been
   * configured.
   */
  private val binding = ContentShareDialogBinding.inflate(layoutInflater)

  private fun hasStoragePermission(): Boolean {
    // On Android 10 (API 29) and above no storage permission is checked. Below that,
    // WRITE_EXTERNAL_STORAGE must already be granted, otherwise saving reports failure.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(
      context,
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
    ) == PackageManager.PERMISSION_GRANTED
  }

  private fun setupSetAsOptions() {
    // Only static content gets "set as" targets. For any other type the header, list and loader
    // are hidden.
    if (isStaticContent) {
      val intent = Intent(Intent.ACTION_ATTACH_DATA).apply {
        type = "image/*"
      }
      val adapter = ImageShareAsAdapter(context, intent, false).also {
        it.setSharingInterface(object : ImageShareAsAdapter.SharingOptionInterface {
          override fun onOptionSelected(info: ResolveInfo) {
            // shareAs = false sends the export through startSetAsIntent (ACTION_ATTACH_DATA)
            // instead of ACTION_SEND.
            shareContent(info, false)
          }

          override fun onLoadCompleted() {
            binding.setAsLoader.visibility = View.GONE
          }
        })
      }
      binding.setAsRecyclerView.adapter = adapter
    } else {
      binding.setAsRecyclerView.visibility = View.GONE
      binding.setAsLoader.visibility = View.GONE
      binding.setAsHeader.visibility = View.GONE
    }
  }

  private fun setupShareOptions() {
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
      type = "image/*"
    }
    val adapter = ImageShareAsAdapter(context, shareIntent, true).also {
      it.setSharingInterface(object : ImageShareAsAdapter.SharingOptionInterface {
        override fun onOptionSelected(info: ResolveInfo) {
          shareContent(info, true)
        }

        override fun onLoadCompleted() = with(binding) {
          shareLoader.visibility = View.GONE
        }

        // The share list also carries the save-to-gallery option, routed here.
        override fun onSaveToGallery() {
          saveToGallery()
        }
      })
    }
    binding.shareRecyclerView.adapter = adapter
  }

  /**
   * runCatching turns any launch failure into a Result. sendOutputToTarget rethrows it with
   * getOrThrow so its own catch records the failure.
   */
  private fun startSetAsIntent(name: ComponentName, shareUri: Uri?) = runCatching {
    val sdkVersion = Build.VERSION.SDK_INT
    // Read and write access to the exported URI is granted to the target package before its
    // activity is started.
    context.grantUriPermission(name.packageName, shareUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    val intent = Intent(Intent.ACTION_ATTACH_DATA)
    // The launcher category is added only up to API 32 (S_V2).
    if (sdkVersion <= Build.VERSION_CODES.S_V2) {
      intent.addCategory(Intent.CATEGORY_LAUNCHER)
    }
    intent.component = name
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    intent.setDataAndType(shareUri, "image/*")
    context.startActivity(intent)
  }

  private fun setupContentView() {
    binding.contentView.let {
      it.contentRenderingContext = renderingContext
      it.placeholder = ColorDrawable(Color.TRANSPARENT)
      it.setContent(content, metadata)
    }
  }

  private fun setupOtfInput() {
    if (!content.isOtfSupported) {
      binding.otfInput.visibility = View.GONE
      return
    }
    // The listener is set only when the content supports on-the-fly text.
    binding.otfInput.setOnEditorActionListener(::onOtfEditorAction)
  }

  /**
   * Any editor action stores the current text in metadata.otf, re-renders the preview and hides
   * the keyboard. It returns true, so the action counts as handled even when the text is null.
   */
  private fun onOtfEditorAction(v: TextView, id: Int, event: KeyEvent?): Boolean {
    binding.otfInput.text?.let {
      metadata.otf = it.toString()
      binding.contentView.setContent(content, metadata)
      hideKeyboard()
    }

    return true
  }

  private fun setupRecyclerViews() {
    with(binding) {
      shareRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

      setAsRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

      val drawable = ContextCompat.getDrawable(context, CreDrawables.divider)
      DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
        drawable?.let { setDrawable(it) }
      }
    }
  }

  private fun hideKeyboard() {
    // Returns quietly if the input method service is unavailable.
    val inputManager = activity.getSystemService("input_method") as InputMethodManager? ?: return
    inputManager.hideSoftInputFromWindow(binding.otfInput.windowToken, 0)
  }

  /**
   * Runs only after renderingContext.start(), so the preview and the adapters work against a
   * started context.
   */
  private fun initViews() {
    setupContentView()
    setupRecyclerViews()
    setupOtfInput()
    setupShareOptions()
    setupSetAsOptions()
    binding.closeButton.setOnClickListener(::onCloseClick)
  }

  private fun onCloseClick(view: View) {
    dismiss()
  }

  private fun shareContent(info: ResolveInfo, shareAs: Boolean) {
    try {
      val clonedMetaData = ContentMetadata(metadata)
      // Example: a "set as" pick gives "image"; a share of STATIC content gives "sticker",
      // ANIMATED gives "gif", and any other type leaves shareAs null.
      clonedMetaData.shareAs = when {
        !shareAs -> "image"
        content.type == BobbleContent.Type.STATIC -> "sticker"
        content.type == BobbleContent.Type.ANIMATED -> "gif"
        else -> null
      }
      clonedMetaData.supportedMimeTypes = emptyList()
      // On export success the output goes to sendOutputToTarget; on failure the error is logged
      // and the dialog is dismissed.
      scope.launch {
        val context = renderingContext ?: return@launch
        context.export(content, clonedMetaData)
          .onSuccess { sendOutputToTarget(it, info, shareAs) }
          .onFailure { error ->
            BLog.printStackTrace(error)
            dismiss()
          }
      }
    } catch (error: Exception) {
      // Catches only errors thrown before the coroutine is launched. Failures inside the coroutine
      // are handled by onFailure.
      BLog.printStackTrace(error)
    }
  }

  private fun sendOutputToTarget(
    contentOutput: BobbleContentOutput,
    info: ResolveInfo,
    shareAs: Boolean,
  ): Result<Unit> {
    var result: Result<Unit>
    try {
      val activityInfo = info.activityInfo
      val applicationInfo = activityInfo.applicationInfo
      val component = ComponentName(applicationInfo.packageName, activityInfo.name)
      val shareUri = contentOutput.shareUri

      if (shareAs) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
          shareIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        }
        shareIntent.type = "image/*"
        // A random share text is attached only when shareTexts is non-null and non-empty.
        val randomShareText =
          if (content.shareTexts.isNullOrEmpty()) null else content.shareTexts?.random()
        if (randomShareText != null) {
          shareIntent.putExtra(Intent.EXTRA_TEXT, randomShareText)
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri)
        // Assigning flags replaces any earlier flags; the read grant is added afterwards so it is
        // kept.
        shareIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.component = component
        context.startActivity(shareIntent)
      } else {
        startSetAsIntent(component, shareUri).getOrThrow()
      }
      // Reached only after the target activity started. On any throw the dialog stays open and a
      // failed Result is returned instead.
      notifyStickerShared(content)
      dismiss()
      result = Result.success(Unit)
    } catch (th: Throwable) {
      result = Result.failure(th)
    }

    // Failures are printed here; shareContent ignores the returned Result.
    result.exceptionOrNull()?.printStackTrace()

    return result
  }

  private fun showSaveResultToast(isSuccess: Boolean) {
    val strRes = if (isSuccess) {
      CreStrings.imageSaved
    } else {
      CreStrings.imageSaveFailed
    }

    // The toast is skipped if the dialog was closed before the save finished.
    if (isShowing) {
      GeneralUtils.showToast(context, context.getString(strRes))
    }
  }

  fun saveToGallery() {
    // Without permission no export happens and the failure toast is shown at once.
    if (hasStoragePermission()) {
      val contentMetadata = ContentMetadata(metadata)
      contentMetadata.shareAs = "image"
      contentMetadata.supportedMimeTypes = emptyList()
      scope.launch {
        val context = renderingContext ?: return@launch
        val result = context.export(content, contentMetadata)

        result.onSuccess {
          // The gallery write runs on the IO dispatcher; the code after it resumes on the scope's
          // dispatcher.
          val isSuccess = withContext(Dispatchers.IO) {
            FileUtil.saveImageToGallery(it.localPath)
          }

          // The share is recorded and the toast shown whether or not the gallery write succeeded.
          // The dialog stays open on success.
          notifyStickerShared(content)
          showSaveResultToast(isSuccess)
        }

        result.onFailure { error ->
          BLog.printStackTrace(error)
          dismiss()
        }
      }
    } else {
      showSaveResultToast(false)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(binding.root)
    // The root stays invisible until start() completes in the scope, then becomes visible and the
    // views are wired.
    binding.root.visibility = View.INVISIBLE
    scope.launch {
      renderingContext.start()
      binding.root.visibility = View.VISIBLE
      initViews()
    }
  }

  override fun onStop() {
    super.onStop()
    // The rendering context is disposed when the dialog stops.
    renderingContext.dispose()
  }
}
