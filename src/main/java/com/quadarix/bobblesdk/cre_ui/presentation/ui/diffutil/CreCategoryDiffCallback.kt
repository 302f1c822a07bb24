/*
 * Item callback for a list of categories, with identity based on full equality of the category
 * objects.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.ui.diffutil

import androidx.recyclerview.widget.DiffUtil
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.cre_ui.model.category.QueryCategory

internal class CreCategoryDiffCallback : DiffUtil.ItemCallback<CreCategory>() {
  override fun areItemsTheSame(oldItem: CreCategory, newItem: CreCategory): Boolean {
    // Identity uses equals, so two categories that differ in any compared field count as different
    // rows.
    return oldItem == newItem
  }

  override fun areContentsTheSame(oldItem: CreCategory, newItem: CreCategory): Boolean {
    // Once identity holds, only query categories are checked again by query; every other pair is
    // reported unchanged.
    return if (oldItem is QueryCategory && newItem is QueryCategory) {
      oldItem.query == newItem.query
    } else {
      true
    }
  }
}
