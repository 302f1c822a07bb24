/*
 * Exposes a host's loading state and its RecyclerView, which may be null.
 */
package app.callbacks

import androidx.recyclerview.widget.RecyclerView

interface RecyclerViewHost {

    fun isContentLoading(): Boolean

    fun getRecyclerView(): RecyclerView?
}
