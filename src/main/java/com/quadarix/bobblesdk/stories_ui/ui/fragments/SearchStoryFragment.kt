/*
 * Runs a search screen that lists trending or suggested terms from the shared view model's
 * searchResults flow, turns typing into debounced loads, and hands a picked term or typed keyword
 * to the view model before navigating to the results destination. onCreateView inflates the
 * binding, wires the text listeners and starts one collector for the view's lifetime.
 * onViewCreated then reads the saved query back from the activity-scoped view model, restores it
 * and opens the keyboard. A ValueState holding items rebuilds the list, while an empty value or an
 * ErrorState goes to updateEmptyState.
 */
package com.quadarix.bobblesdk.stories_ui.ui.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.quadarix.bobblesdk.stories.data.model.api.Trends
import com.quadarix.bobblesdk.stories_ui.R.id as StoriesIdRes
import com.quadarix.bobblesdk.stories_ui.databinding.FragmentSearchStoryBinding
import com.quadarix.bobblesdk.stories_ui.domain.enums.DataState
import com.quadarix.bobblesdk.stories_ui.ui.activity.findNavController
import com.quadarix.bobblesdk.stories_ui.ui.model.StoriesViewModel
import com.quadarix.bobblesdk.stories_ui.ui.stories.TrendsAdapter
import com.quadarix.bobblesdk.stories_ui.utils.toggleKeyboard
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class SearchStoryFragment : Fragment() {

    /**
     * Assigned in onCreateView; touching it before then throws.
     */
    private lateinit var binding: FragmentSearchStoryBinding

    private val viewModel : StoriesViewModel by activityViewModels()
    /**
     * Holds the pending debounced load so each new edit can cancel the previous one.
     */
    private var searchJob: Job? = null
    private var trendingAdapter : TrendsAdapter? = null
    private var trendingList: List<Trends> = emptyList()

    private suspend fun listenToTrendingSearches() {
        // collect suspends for as long as its scope lives, handling each emission on the main
        // thread through lifecycleScope's dispatcher.
        viewModel.searchResults.collect { result->
            when(result) {
                is DataState.ValueState -> {
                    val data = result.data
                    // A null list counts as empty. For example, data of size 0 skips to
                    // updateEmptyState(false).
                    if ((data?.size ?: 0) > 0){
                        // A fresh adapter is built and attached for every non-empty emission
                        // rather than diffing into the old one.
                        trendingAdapter = TrendsAdapter {
                            onTrendSelected(it)
                        }
                        trendingList = data ?: emptyList()
                        trendingAdapter?.submitList(trendingList)
                        binding.trendsRecyclerView.adapter = trendingAdapter
                        binding.emptyStateView.visibility = View.GONE
                        binding.emptyStateMessage.visibility = View.GONE
                        binding.trendsRecyclerView.visibility = View.VISIBLE
                    }
                    else{
                        // An empty result is not an error, so no failure is logged.
                        updateEmptyState(false)
                    }

                }
                is DataState.ErrorState -> {
                    updateEmptyState(true)
                }
                else -> {}
            }
        }
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View {
        binding = FragmentSearchStoryBinding.inflate(inflater, container, false)
        setupEditTextListener()
        // Tied to the view lifecycle, so collection stops when the view is destroyed and starts
        // again with the next onCreateView.
        viewLifecycleOwner.lifecycleScope.launch {
            listenToTrendingSearches()
        }
        binding.backButton.setOnClickListener {
            onBackClicked(it)
        }
        return binding.root
    }

    private fun onBackClicked(it: View) {
        activity?.finish()
    }

    private fun searchKeyword(keyword: String){
        // A typed keyword is wrapped as a Trends with id 0 so it goes through the same loader as a
        // picked trend.
        viewModel.loadSearchResults(Trends(0, keyword))
        activity?.let { toggleKeyboard(it, false) }
        val navController = findNavController(StoriesIdRes.searchFragment)
        // With a null controller the navigation is skipped silently.
        navController?.navigate(StoriesIdRes.searchResultFragment)
    }
    private fun onTrendSelected(item: Trends) {
        viewModel.loadSearchResults(item)
        activity?.let { toggleKeyboard(it, false) }
        val navController = findNavController(StoriesIdRes.searchFragment)
        navController?.navigate(StoriesIdRes.searchResultFragment)
    }

    private fun restoreSearchText(keyword: String) {
        // setText fires afterTextChanged, so restoring a query also starts a debounced load.
        binding.searchEditText.setText(keyword)
        binding.searchEditText.requestFocus()
        // Puts the cursor after the restored text.
        binding.searchEditText.setSelection(binding.searchEditText.length())
    }

    private fun setupEditTextListener() {
        binding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Cancel any existing job
                searchJob?.cancel()

                // Debounce typing before searching
                searchJob = lifecycleScope.launch {
                    // This runs in the fragment's lifecycleScope, not the view's. Any keystroke
                    // inside the 500 ms window cancels this job first, so typing "cat" quickly
                    // triggers only one load, for "cat".
                    delay(500)
                    // Clearing the field falls back to trending searches after the same delay.
                    if (!s.isNullOrEmpty()) {
                        // Trigger search when text is provided
                        viewModel.loadSearches(s.toString())
                    } else {
                        // If the text is empty, load default trending searches
                        viewModel.loadTrendingSearches()
                    }
                }
            }
        })

        // Set editor action listener for handling the "Search" button
        binding.searchEditText.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Trimming means a keyword of only spaces does nothing.
                val keyword = v.text.toString().trim()
                if (keyword.isNotEmpty()) {
                    searchKeyword(keyword)

                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            return@setOnEditorActionListener false
        }
    }

    private fun updateEmptyState(errorState: Boolean) {
        // With a blank query nothing changes, so an empty or failed trending load leaves the
        // current views as they are.
        if (viewModel.getSearchQuery().isNotBlank()) {
            binding.emptyStateView.visibility = View.VISIBLE
            binding.emptyStateMessage.visibility = View.VISIBLE
            binding.trendsRecyclerView.visibility = View.GONE
            if (errorState){
                // Only failures during a non-blank query are logged.
                viewModel.logSearchFailed()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.let { toggleKeyboard(it, false) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val keyword = viewModel.getSearchQuery()
        if (keyword.isNotEmpty()) {
            // The hint is cleared only when there is a query to show in its place.
            binding.searchEditText.hint = ""
        }
        // post defers the restore until the view's queue runs it, after this method returns.
        binding.searchEditText.post {
            restoreSearchText(keyword)
        }
        activity?.let { toggleKeyboard(it, true) }
    }

}
