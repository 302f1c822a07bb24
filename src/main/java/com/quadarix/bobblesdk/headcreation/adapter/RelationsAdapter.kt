/*
 * Shows the options of an AgeGroupOptions as RecyclerView rows and reports each tap to a listener
 * as a trimmed id and name. Assigning relationsData replaces the whole data set and redraws every
 * row. Binding renders the icon, either a resource id from an IntArray or an element of an Array
 * loaded with a placeholder and error image. It then sets the trimmed name and a debounced click
 * handler. The row count comes from AgeGroupOptions.size, while the icons may be fewer.
 */
package com.quadarix.bobblesdk.headcreation.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestBuilder
import com.quadarix.bobblesdk.core.utils.renderAny
import com.quadarix.bobblesdk.headcreation.R
import com.quadarix.bobblesdk.headcreation.pojo.AgeGroupOptions
import com.quadarix.bobblesdk.headcreation.utils.DebouncedClickListener

open class RelationsAdapter(val context: Context, val isDark:Boolean,private val isItemsPacked: Boolean) :
    RecyclerView.Adapter<RelationViewHolder>() {

    /**
     * Starts empty until a caller assigns options.
     */
    internal var relationsData: AgeGroupOptions = AgeGroupOptions.empty()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Receives the id first and the name second; while it is null, taps do nothing.
     */
    open var listener: ((String, String) -> Any?)? = null


    override fun onBindViewHolder(holder: RelationViewHolder, position: Int) {
        val adapterPosition = holder.adapterPosition
        if (adapterPosition == RecyclerView.NO_POSITION) return
        val icons = relationsData.icons
        // Any icons type other than IntArray or Array counts as zero, so every row returns early.
        val iconsSize = when(icons){
            is IntArray -> icons.size
            is Array<*> -> icons.size
            else -> 0
        }
        // With size 5 and 3 icons, positions 3 and 4 return here without text or a click handler.
        if (adapterPosition >= iconsSize) return
        when (icons) {
            is IntArray -> holder.icon.renderAny(
                icons[adapterPosition]
            )
            is Array<*> -> icons[adapterPosition]?.let { icon ->
                holder.icon.renderAny(
                    icon, requestBuilder = PlaceholderConfigurer
                )
            }
        }

        holder.text.text = relationsData.getNameAt(adapterPosition)?.trim()




        holder.itemView.setOnClickListener(object : DebouncedClickListener() {
            override fun onSingleClick(v: View) {
                val listener = listener ?: return
                if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition >= iconsSize) return
                val id = relationsData.getIdAt(holder.adapterPosition)?.trim()
                val name = relationsData.getNameAt(holder.adapterPosition)?.trim()
                // A row whose id or name is null ignores the tap.
                if (id != null && name != null) {
                    listener.invoke(id, name)
                }
            }
        })

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelationViewHolder {
        val viewHolder = LayoutInflater.from(context)
            .inflate(R.layout.item_relation, parent, false)
        // Packed items stretch to the parent's width instead of the layout's own width.
        if (isItemsPacked) {
            viewHolder.layoutParams.width= ViewGroup.LayoutParams.MATCH_PARENT
        }
        return RelationViewHolder(viewHolder,isDark)
    }

    override fun getItemCount(): Int {
        return relationsData.size
    }

    /**
     * Stateless transform shared by all rows and applied only to Array icons; IntArray icons use
     * renderAny's default request.
     */
    private object PlaceholderConfigurer : (RequestBuilder<Drawable>) -> RequestBuilder<Drawable> {
        override fun invoke(requestBuilder: RequestBuilder<Drawable>): RequestBuilder<Drawable> =
            requestBuilder
                .placeholder(R.drawable.relation_icon_placeholder)
                .error(R.drawable.m_0_17_light)
    }

}
