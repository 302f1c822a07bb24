/*
 * Callback contract for reacting to taps on a content search bar view.
 */
package app.banner

import com.quadarix.bobblesdk.cre_ui.presentation.views.ContentSearchBarView

interface SearchClickListener {
    fun onSearchClicked(view: ContentSearchBarView)
}
