/*
 * Presents a list of pages as one read-only sequence, with a cached total size. setPage appends a
 * page at the end, replaces one in place, or removes one when given an empty list. Pages cannot be
 * added past the end, so page indices stay contiguous. get walks the pages summing sizes, so each
 * lookup and each iterator step costs time linear in the page count.
 */
package com.quadarix.bobblesdk.vertical_scrolling.data

internal class PagedList<T> : Collection<T> {
	private val pages: MutableList<List<T>> = mutableListOf()
	/**
	 * Kept equal to the sum of page sizes by addPage and setPage.
	 */
	private var totalSize: Int = 0

	private fun addPage(items: List<T>) {
		pages += items
		// size still holds the old total here, before the new page is counted.
		totalSize = size + items.size
	}

	override val size
		get() = totalSize

	override fun contains(element: T) = pages.any { it.contains(element) }

	override fun containsAll(elements: Collection<T>) =
		pages.flatten().containsAll(elements)

	override fun isEmpty() = size == 0

	override fun iterator() = object : Iterator<T> {
		var index = -1
		override fun hasNext() = index + 1 < size
		// Every step rescans from the first page, and calling next past the end throws
		// IndexOutOfBoundsException.
		override fun next() = get(++index)
	}

	operator fun get(index: Int): T {
		// Starting at -1 makes the first page cover 0 to size-1. Example: page sizes [3, 2] and
		// index 4 skip 0..2, match 3..4, and return page[1].
		var currentPageStartIndex = -1
		for (pageIndex in pages.indices) {
			val page = pages[pageIndex]
			if (index in (currentPageStartIndex + 1)..(currentPageStartIndex + page.size)) {
				return page[index - (currentPageStartIndex + 1)]
			}
			currentPageStartIndex += page.size
		}
		throw IndexOutOfBoundsException("required index: $index, size: $size")
	}

	fun getPageStartIndex(pageIndex: Int): Int {
		// A pageIndex equal to the page count returns the total size, which is where a new page
		// would start. For sizes [3, 2], page 1 gives 3, page 2 gives 5, and page 3 throws.
		if (pageIndex == pages.size) return size
		var currentPageStartIndex = 0
		for (page in pages.withIndex()) {
			if (page.index == pageIndex) return currentPageStartIndex
			currentPageStartIndex += page.value.size
		}
		throw IndexOutOfBoundsException("Total number of pages: ${pages.size}, pageIndex requested: $pageIndex")
	}

	fun setPage(index: Int, items: List<T>) {
		when {
			index == pages.size -> {
				// An empty list at the end is not stored, so no empty page exists.
				if (items.isNotEmpty()) addPage(items)
			}

			index > pages.size -> {
				throw IndexOutOfBoundsException()
			}

			else -> {
				// Removing a page shifts every later page down by one index.
				if (items.isEmpty()) {
					totalSize = size - pages.removeAt(index).size
				} else {
					totalSize = size - pages[index].size
					pages[index] = items
					totalSize = size + items.size
				}
			}
		}
	}
}
