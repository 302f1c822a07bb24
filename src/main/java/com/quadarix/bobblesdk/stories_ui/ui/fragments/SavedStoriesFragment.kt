/*
 * Shows downloaded stories in a two-column grid when storage read permission is held, and
 * otherwise a prompt to grant it. On view creation it checks permission, asking the hosting
 * activity to request it when missing, and asks the activity-scoped view model to load stories
 * once it is granted. A coroutine tied to the view's STARTED state collects the view model's story
 * list and switches between the grid, a no-stories message and the permission prompt. Tapping a
 * story navigates with its uri and type, and each finished video moves the highlight one item
 * forward.
 */
package com.quadarix.bobblesdk.stories_ui.ui.fragments

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VIDEO
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.stories_ui.R.id as StoriesIdRes
import com.quadarix.bobblesdk.stories_ui.R.string as StoriesStringRes
import com.quadarix.bobblesdk.stories_ui.databinding.SavedStoriesBinding
import com.quadarix.bobblesdk.stories_ui.domain.enums.SavedStory
import com.quadarix.bobblesdk.stories_ui.ui.activity.findNavController
import com.quadarix.bobblesdk.stories_ui.ui.model.StoriesViewModel
import com.quadarix.bobblesdk.stories_ui.ui.stories.StoriesAdapter
import kotlinx.coroutines.launch

class SavedStoriesFragment : Fragment() {

    private lateinit var binding: SavedStoriesBinding
    /**
     * Created in onCreateView, so safe-call uses before then do nothing.
     */
    private var adapter: StoriesAdapter? = null
    private val viewModel: StoriesViewModel by activityViewModels()

    companion object {
        // Passed with both the media and the legacy storage requests.
        val permissionRequestCode = 1
        // Index of the currently highlighted story, advanced by refreshSelection()
        var selectedPosition = 0
        var numberOfStories = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SavedStoriesBinding.inflate(inflater, container, false)
        checkPermissionAndLoad()
        // Reset on every view creation, so a recreated view starts highlighting from the first
        // item.
        selectedPosition = 0
        adapter = StoriesAdapter(onClick = { openStory(it) }, onVideoComplete = ::refreshSelection)
        // The collection starts only at STARTED, after onCreateView returns and the adapter
        // exists, and is cancelled at STOPPED and relaunched on the next start.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { listenToStoryList() }
            }
        }
        binding.backButton.setOnClickListener { activity?.finish() }
        binding.permissionButton.setOnClickListener { checkPermissionAndLoad() }
        return binding.root
    }

    private fun requestStoragePermission() {
        // API 33 and higher read media through separate image and video permissions instead of
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity?.requestPermissions(
                arrayOf(
                    READ_MEDIA_IMAGES,
                    READ_MEDIA_VIDEO
                ), permissionRequestCode
            )
        } else {
            activity?.requestPermissions(
                arrayOf(READ_EXTERNAL_STORAGE), permissionRequestCode
            )
        }
    }

    private fun hasStoragePermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                requireContext(),
                READ_MEDIA_IMAGES
            ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                requireContext(),
                READ_MEDIA_VIDEO
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(
                requireContext(),
                READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    private suspend fun listenToStoryList() {
        // A null list shows the permission prompt, and an empty list shows the no-saved-stories
        // message.
        viewModel.downloadedStories.collect { storyList ->
            if (storyList != null) {
                if (storyList.size > 0) {
                    adapter?.submitList(storyList)
                    // Layout manager and adapter are reattached on every non-empty emission.
                    binding.storiesList.layoutManager = GridLayoutManager(context, 2)
                    binding.loader.visibility = View.GONE
                    binding.storiesList.adapter = adapter
                    binding.permissionButton.visibility = View.GONE
                    binding.emptyText.visibility = View.GONE
                    binding.emptyIcon.visibility = View.GONE
                    // Logs a viewed event with a null argument each time a non-empty list arrives.
                    viewModel.logStoryViewedEvent(null)
                } else {
                    updateEmptyState(true)
                }
            } else {
                updateEmptyState(false)
            }
        }
    }

    private fun openStory(story: SavedStory) {
        val bundle = Bundle()
        // The uri travels in string form.
        bundle.putString("uri", story.uri.toString())
        bundle.putString("saved_story_type", story.type)
        // If no controller is found, the tap is ignored.
        findNavController(StoriesIdRes.saveStoriesFragment)
            ?.navigate(StoriesIdRes.voiceMessageFragment, bundle)
    }

    /**
     * Advances the highlight when a video completes and refreshes both the old and the new item;
     * for example, 0 becomes 1 and items 0 and 1 are notified.
     */
    private fun refreshSelection() {
        selectedPosition++
        if (selectedPosition - 1 > -1) {
            // Payload 0 lets the adapter rebind partially instead of fully.
            adapter?.notifyItemChanged(selectedPosition - 1, 0)
        }
        adapter?.notifyItemChanged(selectedPosition, 0)
    }

    private fun checkPermissionAndLoad() {
        // Skips the check when detached, because requireContext in hasStoragePermission would
        // throw.
        if (isAdded) {
            when {
                hasStoragePermission() -> {
                    viewModel.loadDownloadedStories()
                }

                // When a rationale is due, the user is asked again.
                shouldShowPermissionRationale() -> {
                    // isEmpty false shows the permission text and button before asking again.
                    updateEmptyState(isEmpty = false)
                    requestStoragePermission()
                }

                else -> {
                    requestStoragePermission()
                }
            }
        }
    }

    /**
     * Hides the loader and shows the empty text and icon; isEmpty chooses between the no-stories
     * text with no button and the permission text with the retry button.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        binding.loader.visibility = View.GONE
        binding.permissionButton.visibility = View.VISIBLE
        binding.emptyText.visibility = View.VISIBLE
        binding.emptyIcon.visibility = View.VISIBLE
        if (isEmpty) {
            binding.emptyText.text = activity?.getString(StoriesStringRes.noSavedStories)
            binding.permissionButton.visibility = View.GONE
        } else {
            binding.emptyText.text = activity?.getString(StoriesStringRes.storagePermissionRequired)
            binding.permissionButton.visibility = View.VISIBLE
        }
    }

    /**
     * On API 33 and higher, both media permissions must call for a rationale for this to be true.
     */
    private fun shouldShowPermissionRationale(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            shouldShowRequestPermissionRationale(READ_MEDIA_VIDEO) && shouldShowRequestPermissionRationale(
                READ_MEDIA_IMAGES
            )
        } else {
            shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE)
        }
    }
}
