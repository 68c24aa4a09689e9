package paging

/** One page of a list: its index, how many pages there are, and its items. */
data class QuotePage<T>(val page: Int, val totalPages: Int, val items: List<T>) {
    /** The items, under the name that the widget code reads them by. */
    val quotes: List<T> get() = items
}
