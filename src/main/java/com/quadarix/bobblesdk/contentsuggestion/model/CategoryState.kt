/*
 * Represents the outcome of loading categories as either Success, which carries a list, or the
 * single Empty object.
 */
package com.quadarix.bobblesdk.contentsuggestion.model

sealed class CategoryState {

    class Success(val categoryList: List<DrawerCategoryDTO>) : CategoryState()

    object Empty : CategoryState()
}
