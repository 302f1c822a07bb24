// Stand-in for androidx.paging:paging-common (not served by the registry): the state of one
// direction of loading (refresh, prepend, append), as PagingDataAdapter reports it.
package androidx.paging

sealed class LoadState(val endOfPaginationReached: Boolean) {
    class NotLoading(endOfPaginationReached: Boolean) : LoadState(endOfPaginationReached) {
        override fun equals(other: Any?) =
            other is NotLoading && endOfPaginationReached == other.endOfPaginationReached

        override fun hashCode() = endOfPaginationReached.hashCode()

        override fun toString() = "NotLoading(endOfPaginationReached=$endOfPaginationReached)"
    }

    object Loading : LoadState(false) {
        override fun toString() = "Loading"
    }

    class Error(val error: Throwable) : LoadState(false) {
        override fun equals(other: Any?) = other is Error && error == other.error

        override fun hashCode() = error.hashCode()

        override fun toString() = "Error(error=$error)"
    }
}

data class LoadStates(val refresh: LoadState, val prepend: LoadState, val append: LoadState)

class CombinedLoadStates(
    val refresh: LoadState,
    val prepend: LoadState,
    val append: LoadState,
    val source: LoadStates,
    val mediator: LoadStates? = null
) {
    override fun equals(other: Any?) = other is CombinedLoadStates && source == other.source && mediator == other.mediator

    override fun hashCode() = source.hashCode()

    override fun toString() = "CombinedLoadStates(refresh=$refresh, prepend=$prepend, append=$append)"
}
