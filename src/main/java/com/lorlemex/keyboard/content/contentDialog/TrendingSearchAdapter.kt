/*
 * Turns a map of search terms to code numbers into at most three rows and binds them in a
 * RecyclerView. convertToList takes code 1 terms first, then codes 2 and 3; when there is no code
 * 1 term it takes codes 3 and then 2. For an empty type it also puts the code 4 term in front. The
 * result backs trendingList, and updateList rebuilds it. setListeners attaches both callbacks and
 * logs the landing; a row tap records the text in CommonSearchDialog and notifies
 * TrendingSearchListener, while an arrow tap goes to TrendingItemListener.
 */
package com.lorlemex.keyboard.content.contentDialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import analytics.ContentEvents
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.singletons.ThemeIconManager
import java.util.Locale

/**
 * searchMap keeps insertion order, which sets the order within each code; any non-zero direction
 * mirrors each row.
 */
class TrendingSearchAdapter(
    private var searchMap: LinkedHashMap<String, Int>,
    private var type: String,
    private var context: Context,
    private var direction: Int,
    private var isWebViewPanel: Boolean
) : RecyclerView.Adapter<TrendingSearchAdapter.TrendingSearchViewHolder>() {

    /**
     * Built from the constructor map at creation; onBindViewHolder and getItemCount read only this
     * list, so new data must go through updateList.
     */
    private var trendingList: ArrayList<String> = convertToList(searchMap)
    private var trendingListener: TrendingSearchListener? = null
    /**
     * Map order decides the order within each code, and every loop stops once three terms are
     * listed. Trace with {a:3, b:1, c:2, d:3}: b is the only code 1 term, then c comes from code 2
     * and a from code 3, giving [b, c, a]. Without b, the code 3 pass gives [a, d] and the code 2
     * pass adds c, giving [a, d, c]. Map keys are unique, so no term is listed twice.
     */
    private fun convertToList(map: LinkedHashMap<String, Int>): ArrayList<String> {
        val orderSearchList = ArrayList<String>()
        // Counts the code 1 terms added, and that count picks the branch below.
        var reColor = 0
        //add recently typed texts
        for ((key, value) in map) {
            if (orderSearchList.size >= 3) break
            if (value == 1) {
                orderSearchList.add(key)
                reColor++
            }
        }
        var countOfAutoSuggest: Int
        var countOfRe: Int
        if (reColor > 0) {
            orderSearchList.distinct()
            countOfAutoSuggest = 0
            //add auto suggest
            for ((key, value) in map) {
                if (orderSearchList.size >= 3) break
                if (value == 2) {
                    orderSearchList.add(key)
                }
                countOfAutoSuggest++
            }
            if (countOfAutoSuggest != 0)
                orderSearchList.distinct()

            //add trending text
            for ((key, value) in map) {
                if (orderSearchList.size >= 3) break
                if (value == 3) {
                    orderSearchList.add(key)
                }
            }
            countOfRe = 0
        } else {
            //add trending
            for ((key, value) in map) {
                if (orderSearchList.size >= 3) break
                if (value == 3) {
                    orderSearchList.add(key)
                }
            }
            countOfRe = 0
            for ((key, value) in map) {
                if (orderSearchList.size >= 3) break
                if (value == 2) {
                    orderSearchList.add(key)
                }
                countOfRe++
            }
        }
        if (countOfRe == 0 || countOfRe == 3) {
            orderSearchList.distinct()
        }
        if (reColor >= 3) {
            orderSearchList.distinct()
        }
        // Prepend the highlighted term if applicable
        return if (type.isEmpty()) {
            // Only an empty type gets the code 4 term in front; any other type returns the list as
            // built.
            prependHighlightedTerm(map, orderSearchList)
        } else {
            orderSearchList
        }

    }

    /**
     * If several entries have code 4, the last one in map order wins, trimmed. The result holds
     * that term first, then up to two ordered terms that differ from it when case is ignored. The
     * term "Cat" with [cat, dog, fox] gives [Cat, dog, fox]; with [a, b, c] it gives [Cat, a, b],
     * dropping c. Code 4 terms never appear in the ordered list, because convertToList takes only
     * codes 1 to 3.
     */
    private fun prependHighlightedTerm(
        map: LinkedHashMap<String, Int>,
        orderSearchList: ArrayList<String>
    ): ArrayList<String> {
        var highLightedSearch = ""

        // Extract the highlighted term (with value 4)
        for ((key, value) in map) {
            if (value == 4) {
                highLightedSearch = key.trim().toString()
            }
        }

        // If no highlighted term exists, return the original list
        if (highLightedSearch.isEmpty()) {
            return orderSearchList
        }

        // Else, insert the highlighted term at the beginning
        val finalSearchList = ArrayList<String>()
        orderSearchList.distinct()
        finalSearchList.add(highLightedSearch)
        for (item in orderSearchList) {
            // Avoid duplicates and limit the list size to 3
            if (!item.lowercase(Locale.getDefault())
                    .equals(highLightedSearch.lowercase(Locale.getDefault()).trim().toString())
            ) {
                // The cap of 3 counts the term in front, so at most two others follow it.
                if (finalSearchList.size < 3) {
                    finalSearchList.add(item)
                }
            }
        }
        finalSearchList.distinct()
        return finalSearchList
    }

    private var itemListener: TrendingItemListener? = null
    override fun onBindViewHolder(
        holder: TrendingSearchViewHolder,
        position: Int
    ) {
        // Bind errors are printed and leave the row partly bound.
        try {
            holder.trendingSearchText.text = trendingList[position]
            // Only the dark branch sets text, background and separator colours; the light branch
            // sets just the icon and keeps the layout's own colours.
            if (!ThemeIconManager.getInstance().theme.isLightTheme) {
                holder.trendingSearchText.setTextColor(context.getColor(R.color.text_color_dark))
                holder.parentView.setBackgroundColor(context.getColor(R.color.search_bg_dark))
                // Code 1 terms get the recent icon; any other code, or a term that is not a key in
                // the map, gets the search icon.
                if (searchMap[trendingList[position]] == 1) {
                    holder.searchIcon.setImageDrawable(context.getDrawable(R.drawable.ic_recent_light))
                } else {
                    holder.searchIcon.setImageDrawable(context.getDrawable(R.drawable.ic_search_dark_adapter))
                }
                holder.separator.setBackgroundColor(context.getColor(R.color.bg_content_search_saparator))

            } else {
                if (searchMap[trendingList[position]] == 1) {
                    holder.searchIcon.setImageDrawable(context.getDrawable(R.drawable.ic_recent_dark))
                } else {
                    holder.searchIcon.setImageDrawable(context.getDrawable(R.drawable.ic_search_light_adapter))
                }
            }
            // Reads adapterPosition when tapped, like the arrow click, and checks it against the
            // list.
            holder.mItemView.setOnClickListener {
                //handle the click event
                val clickedPosition = holder.adapterPosition
                if (clickedPosition >= 0 && clickedPosition < trendingList.size) {
                    itemClick(clickedPosition, it)
                }
            }
            holder.insertIcon.setOnClickListener {
                //handle arrow click
                insertIconClick(holder, it)
            }
            // Any non-zero direction flips the arrow and aligns the text to the end.
            if (direction != 0) {
                holder.insertIcon.rotation = 180F
                holder.trendingSearchText.gravity = Gravity.END
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TrendingSearchViewHolder {
        val mItemView: View = LayoutInflater.from(parent.context).inflate(
            R.layout.layout_single_trend_search,
            parent,
            false
        )
        return TrendingSearchViewHolder(
            mItemView
        )
    }

    /**
     * Both listeners start null, so taps reach nobody until this is called. The landing log gets a
     * list rebuilt from searchMap, which equals trendingList as long as searchMap has not changed.
     */
    fun setListeners(
        trend: TrendingSearchListener,
        itemClick: TrendingItemListener?,
        logForLanded: Boolean
    ) {
        this.trendingListener = trend
        this.itemListener = itemClick
        ContentEvents.logSearchPopupLanded(
            type,
            convertToList(searchMap),
            searchMap,
            logForLanded
        )
    }

    /**
     * Replaces the map and the list together and redraws every row, since any position may have
     * changed.
     */
    fun updateList(map: LinkedHashMap<String, Int>) {
        this.searchMap = map
        this.trendingList = convertToList(map)
        notifyDataSetChanged()
    }

    /**
     * The text is set in CommonSearchDialog before the listener hears of the tap; position is the
     * adapter position the click handler has already checked.
     */
    private fun itemClick(
        position: Int,
        view: View?
    ) {
        CommonSearchDialog.setTypedText(trendingList[position])
        trendingListener?.tapOnTrendingSearch(trendingList[position], type = type)
        ContentEvents.logSuggestionClicked(
            type,
            trendingList[position],
            position,
            searchMap,
            isWebViewPanel
        )
    }

    private fun insertIconClick(holder: TrendingSearchViewHolder, view: View?) {
        // With no TrendingItemListener set, arrow taps do nothing, not even logging.
        if (itemListener != null) {
            try {
                // adapterPosition is -1 for a row that has no position, so the index is checked
                // before the list is read.
                if (holder.adapterPosition >= 0 && trendingList.size > holder.adapterPosition) {
                    ContentEvents.logHomophoneArrowClicked(
                        type,
                        trendingList[holder.adapterPosition],
                        holder.adapterPosition,
                        searchMap,
                        isWebViewPanel
                    )

                    // Logged first, then notified; an exception from either one is printed.
                    itemListener!!.tapOnItem(
                        item = trendingList[holder.adapterPosition],
                        type = type
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    override fun getItemCount(): Int {
        return trendingList.size
    }

    /**
     * Views are looked up once per holder, so the row layout must contain all five ids.
     */
    class TrendingSearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mItemView: View
        val trendingSearchText: TextView = itemView.findViewById(R.id.trending_search)
        val parentView: ConstraintLayout = itemView.findViewById(R.id.parent_single_item)
        val insertIcon: ImageView = itemView.findViewById(R.id.insert_text)
        val searchIcon: ImageView = itemView.findViewById(R.id.search_icon)
        val separator: View = itemView.findViewById(R.id.separator)

        init {
            mItemView = itemView
        }
    }

    interface TrendingSearchListener {
        fun tapOnTrendingSearch(
            text: String,
            type: String
        )

        fun tapOnClear()
    }

    interface TrendingItemListener {
        fun tapOnItem(
            item: String,
            type: String
        )
    }
}
