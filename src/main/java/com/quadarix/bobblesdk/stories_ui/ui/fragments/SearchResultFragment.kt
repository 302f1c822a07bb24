/*
 * Shows the stories found for the search query held in the activity-scoped StoriesViewModel, as a
 * two-column grid. onCreateView builds the binding and adapter, then collects storiesList while
 * the view is at least STARTED. Each DataState emission switches between the loader, the failure
 * view and the list. Tapping a result opens the vertical stories screen at that position, and the
 * title and back button both leave through navigateBackOrUp. The adapter is created before
 * collection starts because results are submitted to it.
 */
package com.quadarix.bobblesdk.stories_ui.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.stories_ui.databinding.FragmentSearchResultBinding
import com.quadarix.bobblesdk.stories_ui.domain.enums.ContentState
import com.quadarix.bobblesdk.stories_ui.domain.enums.DataState
import com.quadarix.bobblesdk.stories_ui.R.id as StoriesIdRes
import com.quadarix.bobblesdk.stories_ui.ui.activity.BobbleStoriesActivity
import com.quadarix.bobblesdk.stories_ui.ui.activity.findNavController
import com.quadarix.bobblesdk.stories_ui.ui.model.StoriesViewModel
import com.quadarix.bobblesdk.stories_ui.ui.stories.VerticalStoriesAdapter
import com.quadarix.bobblesdk.stories_ui.utils.toggleKeyboard
import kotlinx.coroutines.launch

internal class SearchResultFragment : Fragment() {

    /**
     * Scoped to the activity, so the query and results are shared with other fragments of the same
     * activity instead of being recreated here.
     */
    private val viewModel: StoriesViewModel by activityViewModels()
    private lateinit var binding: FragmentSearchResultBinding
    private var adapter: VerticalStoriesAdapter? = null
    private lateinit var renderingContext: ContentRenderingContext

    private suspend fun listenToStoryList() {

        // An error swaps the loader for the failure view and close icon; a StoryContent value
        // fills the grid and logs those stories as viewed; EmptyState shows the loader; any other
        // state changes nothing.
        viewModel.storiesList.collect {
            when (it) {
                is DataState.ErrorState -> {
                    binding.loaderContainer.visibility = View.GONE
                    binding.apiFailureView.visibility = View.VISIBLE
                    binding.ivClose.visibility = View.VISIBLE
                    binding.rvSearchResults.visibility = View.GONE
                }

                is DataState.ValueState -> {
                    // A ValueState that is not also StoryContent leaves the views as they were.
                    if (it is ContentState.StoryContent) {
                        binding.loaderContainer.visibility = View.GONE
                        adapter?.submitList(it.data)
                        binding.rvSearchResults.visibility = View.VISIBLE
                        binding.rvSearchResults.layoutManager = GridLayoutManager(context, 2);
                        binding.rvSearchResults.adapter = adapter
                        viewModel.logStoryViewedEvent(it.data)
                    }
                }

                is DataState.EmptyState -> {
                    binding.loaderContainer.visibility = View.VISIBLE
                }

                else -> {}
            }
        }
    }

    private fun navigateBackOrUp() {
        val isGraphHome: Boolean =
            activity?.supportFragmentManager?.findFragmentById(StoriesIdRes.nav_container)?.childFragmentManager?.backStackEntryCount == 0
        if (isGraphHome) {
            findNavController(StoriesIdRes.searchResultFragment)?.navigate(StoriesIdRes.storyDestination)
        } else {
            findNavController(StoriesIdRes.searchResultFragment)?.navigateUp()
        }
    }

    private fun openStoryAt(position: Int) {
        val bundle = Bundle()
        // The "position" key carries the tapped item's index to the vertical stories screen.
        bundle.putInt("position", position)
        findNavController(StoriesIdRes.searchResultFragment)?.navigate(StoriesIdRes.verticalStoriesFragment, bundle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSearchResultBinding.inflate(inflater, container, false)
        // The host must be BobbleStoriesActivity, or this cast throws.
        renderingContext = (activity as BobbleStoriesActivity).contentRenderingContext
        adapter = VerticalStoriesAdapter({ openStoryAt(it) }, renderingContext)
        binding.tvTitle.text = viewModel.getSearchQuery()
        binding.tvTitle.setOnClickListener { navigateBackOrUp() }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only from STARTED until STOP, and a new collect begins each time the
            // view starts again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { listenToStoryList() }
            }
        }
        binding.ivBack.setOnClickListener {
            navigateBackOrUp()
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { toggleKeyboard(it, false) }
    }

}
