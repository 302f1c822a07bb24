/*
 * Lists at most the first five trends, each showing an icon picked from its numeric type and its
 * keyword as the title. A tap passes that trend to onClick. DiffUtil treats trends with the same
 * keyword as the same item and rebinds them when they are not equal.
 */
package com.quadarix.bobblesdk.stories_ui.ui.stories

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.stories.data.model.api.Trends
import com.quadarix.bobblesdk.stories_ui.R.drawable as StoriesDrawableRes
import com.quadarix.bobblesdk.stories_ui.databinding.ItemTrendBinding

class TrendsAdapter(
    val onClick: (Trends) -> Unit,
) : ListAdapter<Trends, TrendsAdapter.TrendViewHolder>(DIFF_CALLBACK){

    /**
     * Caps the rows at five: a list of 8 shows positions 0 to 4, and a list of 3 shows all 3;
     * entries past the fifth stay in currentList but are never bound.
     */
    override fun getItemCount(): Int {
        return if(currentList.size <= 5) {
            currentList.size
        } else {
            5
        }
    }

    override fun onBindViewHolder(holder: TrendViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrendViewHolder {
        return TrendViewHolder(ItemTrendBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    inner class TrendViewHolder(private val binding: ItemTrendBinding): RecyclerView.ViewHolder(binding.root){
        fun bind(item: Trends){
            // Only type 1 gets its own icon; every other value, known or not, falls back to the
            // default icon.
            when(item.type){
               1 -> {
                   binding.icon.setImageResource(StoriesDrawableRes.ICON_TYPE_ONE)
               }
                else -> {
                    binding.icon.setImageResource(StoriesDrawableRes.ICON_DEFAULT)
                }
            }
            binding.title.text = item.keyword
            binding.root.setOnClickListener {
                onClick(item)
            }
        }
    }


    companion object{
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Trends>(){
            override fun areItemsTheSame(oldItem: Trends, newItem: Trends): Boolean {
                // ignoreCase is false, so the match is case-sensitive: "News" and "news" count as
                // different items.
                return oldItem.keyword.equals(newItem.keyword, false)
            }

            override fun areContentsTheSame(oldItem: Trends, newItem: Trends): Boolean {
                return oldItem==newItem
            }
        }
    }
}
