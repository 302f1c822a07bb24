/*
 * Holds the icon, label and background views of one relation list item. It applies a dark or light
 * text color and background drawable once, when the holder is created. The theme is fixed at
 * construction, so a holder keeps these colors across rebinds.
 */
package com.quadarix.bobblesdk.headcreation.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.headcreation.R

class RelationViewHolder(view: View, private val isDark: Boolean) : RecyclerView.ViewHolder(view) {
    val icon: AppCompatImageView = view.findViewById(R.id.icon)
    val text: AppCompatTextView = view.findViewById(R.id.text)
    private val base: ConstraintLayout = view.findViewById(R.id.base)

    init {
        if(isDark){
            text.setTextColor(ContextCompat.getColor(view.context, R.color.relation_text_dark))
            base.setBackgroundResource(R.drawable.relation_item_bg_dark)
        }else{
            text.setTextColor(ContextCompat.getColor(view.context, R.color.relation_text_light))
            base.setBackgroundResource(R.drawable.relation_item_bg_light)
        }

    }

}
