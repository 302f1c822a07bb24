package com.quadarix.bobblesdk.vertical_scrolling.tabsync

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout

/**
 * Keeps a tab layout and a sectioned list in step: tab i belongs to the section whose header sits
 * at list position indices[i]. Selecting a tab scrolls the list to its header, and scrolling the
 * list selects the tab of the section at the top.
 */
class TabSyncMediator(
    private val recyclerView: RecyclerView,
    private val tabLayout: TabLayout,
    private val indices: List<Int>
) {

    private var isTabClicked = false

    /**
     * [smoothScroll] makes a tab selection scroll the list smoothly to its section instead of
     * jumping there.
     */
    constructor(recyclerView: RecyclerView, tabLayout: TabLayout, indices: List<Int>, smoothScroll: Boolean) :
        this(recyclerView, tabLayout, indices) {
        this.smoothScroll = smoothScroll
    }

    private var smoothScroll = false

    // Header positions given by updateHeaders or update; they replace the constructor's list.
    private var headerIndices: List<Int> = indices

    private var isAttached = false

    // While restoring, list scrolls don't move the tab selection; the next drag ends it.
    private var isRestoring = false

    private var onTabClickListener: ((TabLayout.Tab?, Int) -> Unit)? = null

    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            val index = headerIndices.getOrNull(tab.position) ?: return
            if (!isTabClicked) return
            if (smoothScroll) recyclerView.smoothScrollToPosition(index)
            else (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(index, 0)
                ?: recyclerView.scrollToPosition(index)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) = onTabSelected(tab)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // A drag by the user hands control back to the list.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                isTabClicked = false
                isRestoring = false
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (isTabClicked || isRestoring) return
            val first = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
            if (first == RecyclerView.NO_POSITION) return
            val tabIndex = headerIndices.indexOfLast { it <= first }
            if (tabIndex >= 0 && tabIndex != tabLayout.selectedTabPosition) {
                tabLayout.getTabAt(tabIndex)?.select()
            }
        }
    }

    fun attach() {
        tabLayout.addOnTabSelectedListener(tabListener)
        recyclerView.addOnScrollListener(scrollListener)
        for (i in 0 until tabLayout.tabCount) {
            tabLayout.getTabAt(i)?.view?.setOnClickListener {
                isTabClicked = true
                onTabClickListener?.invoke(tabLayout.getTabAt(i), i)
                tabLayout.getTabAt(i)?.select()
            }
        }
        isAttached = true
    }

    fun detach() {
        tabLayout.removeOnTabSelectedListener(tabListener)
        recyclerView.removeOnScrollListener(scrollListener)
        isAttached = false
    }

    /** Called with the tab and its position when the user taps a tab. */
    fun setOnTabClickListener(listener: ((TabLayout.Tab?, Int) -> Unit)?) {
        onTabClickListener = listener
    }

    fun setRestoring(restoring: Boolean) {
        isRestoring = restoring
    }

    /** Takes new section header positions and (re)attaches to the current tabs. */
    fun update(indices: List<Int?>) {
        headerIndices = indices.filterNotNull()
        if (isAttached) detach()
        attach()
    }

    /** Like update, then selects the tab at [selectedIndex] without scrolling the list. */
    fun updateHeaders(indices: List<Int>, selectedIndex: Int) {
        update(indices)
        isTabClicked = false
        tabLayout.getTabAt(selectedIndex)?.select()
    }

    /** Selects the tab at [position] and scrolls the list to its section, as a tap does. */
    fun onTabSelected(position: Int) {
        val tab = tabLayout.getTabAt(position) ?: return
        isTabClicked = true
        if (tab.isSelected) tabListener.onTabSelected(tab) else tab.select()
    }
}
