/*
 * Shows a row of page-indicator dots for a banner. Each dot gets the selected drawable when its
 * position equals selectedPosition and the unselected drawable otherwise. Callers move the
 * highlight with setSelectedPosition, which rebinds every dot.
 */
package app.textual.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.TextualBannerIndicatorBinding
import com.lorlemex.keyboard.R

class BannerIndicatorAdapter(private val itemCount: Int) :
    RecyclerView.Adapter<BannerIndicatorAdapter.IndicatorViewHolder>() {

    /**
     * Starts at 0, so the first dot is highlighted before any call; a value outside 0 until
     * itemCount leaves every dot unselected.
     */
    private var selectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndicatorViewHolder {
        val binding = TextualBannerIndicatorBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return IndicatorViewHolder(binding)
    }

    override fun onBindViewHolder(holder: IndicatorViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return itemCount
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // A full refresh is needed because both the old and the new dot change drawable; moving
        // from 1 to 3 with five dots rebinds all five.
        notifyDataSetChanged()
    }

    inner class IndicatorViewHolder(private val binding: TextualBannerIndicatorBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            val resourceId = if (position == selectedPosition) {
                R.drawable.textual_banner_indicator_selected
            } else {
                R.drawable.textual_banner_indicator_unselected
            }
            binding.indicatorImage.setBackgroundResource(resourceId)
        }
    }
}
