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

    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            val index = indices.getOrNull(tab.position) ?: return
            if (!isTabClicked) return
            (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(index, 0)
                ?: recyclerView.scrollToPosition(index)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) = onTabSelected(tab)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // A drag by the user hands control back to the list.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) isTabClicked = false
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (isTabClicked) return
            val first = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
            if (first == RecyclerView.NO_POSITION) return
            val tabIndex = indices.indexOfLast { it <= first }
            if (tabIndex >= 0 && tabIndex != tabLayout.selectedTabPosition) {
                tabLayout.getTabAt(tabIndex)?.select()
            }
        }
    }

    fun attach() {
        tabLayout.addOnTabSelectedListener(tabListener)
        recyclerView.addOnScrollListener(scrollListener)
        for (i in 0 until tabLayout.tabCount) {
            tabLayout.getTabAt(i)?.view?.setOnClickListener { isTabClicked = true; tabLayout.getTabAt(i)?.select() }
        }
    }

    fun detach() {
        tabLayout.removeOnTabSelectedListener(tabListener)
        recyclerView.removeOnScrollListener(scrollListener)
    }
}
