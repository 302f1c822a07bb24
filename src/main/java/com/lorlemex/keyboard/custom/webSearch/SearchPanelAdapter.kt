/*
 * Fills a RecyclerView with up to ITEM_COUNT search suggestions taken from a map of search text to
 * a type value. The constructor and updateList both run convertToList, which picks and orders keys
 * into mTrendingList; that list sets the row count. The full map is kept in mSearchMap so that
 * onBindViewHolder can look up each key's value again to choose its icon. Theme colors are read
 * from ThemeIconManager at bind time, so each row follows the theme that is active when it is
 * bound.
 */
package com.lorlemex.keyboard.custom.webSearch

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.singletons.ThemeIconManager

/**
 * Shows up to ITEM_COUNT rows picked from a map of search text to a type value; the value also picks
 * each row's icon. The type values drive selection only and are not shown.
 */
class SearchPanelAdapter(list: LinkedHashMap<String, Int>, context: Context) :
    RecyclerView.Adapter<SearchPanelAdapter.TrendingSearchViewHolder>() {
    var list: LinkedHashMap<String, Int> = list
    private var mContext: Context = context
    companion object {
        /**
         * Every pick loop stops once this many keys are held, so it caps the row count.
         */
        const val ITEM_COUNT = 3
    }
    /**
     * Picked keys in display order; the bind position indexes straight into this list.
     */
    private var mTrendingList: ArrayList<String>
    /**
     * Read at bind time to get each row's type value. updateList replaces it, while list keeps the
     * constructor's map.
     */
    private var mSearchMap: LinkedHashMap<String, Int> = list

    init {
        mTrendingList = convertToList(list)
    }

    // Picks up to ITEM_COUNT keys: entries valued 1 first, then 2 and 3
    // (or 3 then 2 when none is valued 1), shuffling along the way.
    private fun convertToList(searchMap: LinkedHashMap<String, Int>): ArrayList<String> {
        // Worked example: {a:2, b:1, c:3, d:2} gives b from the valued-1 loop, then a and d from
        // the valued-2 loop, which fills all three slots. The valued-3 key c is never reached, and
        // the result is some order of b, a, d.
        val trendingListHigh = ArrayList<String>()

        // Only the branch with no valued-1 keys raises this; the final shuffle check reads it.
        var fallbackCount = 0
        var countOfOne = 0
        // Map iteration follows insertion order, so {a:1, b:1, c:1, d:1} picks a, b and c and
        // skips d.
        for ((key, value) in searchMap) {
            if (trendingListHigh.size >= ITEM_COUNT)
                break
            if (value == 1) {
                trendingListHigh.add(key)
                countOfOne += 1
            }
        }

        if (countOfOne > 0) {
            var countOfTwo = 0
            trendingListHigh.shuffle()
            for ((key, value) in searchMap) {
                if (trendingListHigh.size >= ITEM_COUNT)
                    break
                if (value == 2) {
                    trendingListHigh.add(key)
                }
                countOfTwo += 1
            }
            if (countOfTwo != 0)
                trendingListHigh.shuffle()

            for ((key, value) in searchMap) {
                if (trendingListHigh.size >= ITEM_COUNT)
                    break
                if (value == 3) {
                    trendingListHigh.add(key)
                }
            }
        } else {
            for ((key, value) in searchMap) {
                if (trendingListHigh.size >= ITEM_COUNT)
                    break
                if (value == 3) {
                    trendingListHigh.add(key)
                }
            }

            for ((key, value) in searchMap) {
                if (trendingListHigh.size >= ITEM_COUNT)
                    break
                if (value == 2) {
                    trendingListHigh.add(key)
                }
                fallbackCount += 1
            }
        }

        // In the valued-1 branch this stays 0, so that branch always ends with a shuffle. In the
        // other branch it counts the entries the valued-2 loop visited before breaking. For
        // example, {x:2, y:3} picks y, then x, sets fallbackCount to 2 and keeps the order y, x.
        if (fallbackCount == 0 || fallbackCount == 3)
            trendingListHigh.shuffle()

        // The first loop stops at ITEM_COUNT, so countOfOne is at most 3 and this runs only when
        // all three rows are valued 1.
        if (countOfOne >= 3)
            trendingListHigh.shuffle()

        return trendingListHigh
    }

    /**
     * Rebuilds the picks from the new map and redraws every row. Like any RecyclerView
     * notification, it must run on the main thread.
     */
    fun updateList(searchMap: LinkedHashMap<String, Int>) {
        mSearchMap = searchMap
        mTrendingList = convertToList(searchMap)
        notifyDataSetChanged()
    }

    private var webSearchListener: WebSearchListener? = null

    fun setListener(listener: WebSearchListener) {
    }

    interface WebSearchListener {
        fun tapOnInsertIcon(text: String, url: String)
    }

    class TrendingSearchViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val trendingSearchText:TextView
        var mItemView = itemView
        val parentView: ConstraintLayout
        val insertIcon: ImageView
        var searchIcon: ImageView
        var separator: View

        /**
         * Views are looked up once per holder and reused each time it is rebound.
         */
        init {
            trendingSearchText = itemView.findViewById(R.id.trending_search)
            parentView = itemView.findViewById(R.id.parent_single_item)
            insertIcon = itemView.findViewById(R.id.insert_text)
            searchIcon = itemView.findViewById(R.id.search_icon)
            separator = itemView.findViewById(R.id.separator)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrendingSearchViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_single_trend_search, parent, false)
        return TrendingSearchViewHolder(view)
    }

    /**
     * One row per picked key, so at most ITEM_COUNT rows.
     */
    override fun getItemCount() = mTrendingList.size

    override fun onBindViewHolder(holder: TrendingSearchViewHolder, position: Int) {
        try {
            holder.trendingSearchText.setText(mTrendingList[position])
            // Only dark themes set the text, background and separator colors. In both themes, a
            // value of 1 picks the recent icon, and any other value picks the search icon,
            // including null for a key missing from mSearchMap.
            if (!ThemeIconManager.getInstance().theme.isLightTheme) {
                holder.trendingSearchText.setTextColor(mContext.getColor(R.color.text_color_dark))
                holder.parentView.setBackgroundColor(mContext.getColor(R.color.search_bg_dark))

                val searchKey = mTrendingList[position]

                when (mSearchMap.get(searchKey)) {
                    1 -> {
                        holder.searchIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_recent_light))
                    }
                    else -> {
                        holder.searchIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_search_dark_adapter))
                    }
                }
                holder.separator.setBackgroundColor(mContext.getColor(R.color.bg_content_search_saparator))
            } else {
                val searchKey = mTrendingList[position]

                when (mSearchMap.get(searchKey)) {
                    1 -> {
                        holder.searchIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_recent_dark))
                    }
                    else -> {
                        holder.searchIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_search_light_adapter))
                    }
                }
            }

            holder.mItemView.setOnClickListener {
            }

            holder.insertIcon.setOnClickListener {
            }

        } catch (e: Exception) {
            // A failure part-way through binding is printed, and the row keeps whatever was set
            // before it.
            e.printStackTrace()
        }

    }
}
