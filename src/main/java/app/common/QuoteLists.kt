/*
 * Helpers for screens that use QuotesAdapter. quoteIds skips every row whose content is not a
 * QuoteItem, so the rows [header, quote 5, today row, quote 9] give [5, 9]; showListState maps a
 * load Resource onto the feedback view and the adapter.
 */
package app.common

import android.view.View
import app.analytics.Resource
import app.feedback.FeedbackType
import com.beltenex.quotes.ui.view.FeedbackView

/** The ids of the list's quote rows, in list order, for paging through them in the quote details. */
fun QuotesAdapter.quoteIds(): LongArray = items.mapNotNull { (it.content as? QuoteItem)?.quote?.id }.toLongArray()

/**
 * Shows a quote list's load state: the feedback view while loading, on error and, with [emptyType],
 * when the loaded list is empty; else the loaded rows in [adapter].
 */
fun FeedbackView.showListState(adapter: QuotesAdapter?, resource: Resource<List<ListItem>>, emptyType: FeedbackType) {
    when (resource.status) {
        Resource.Status.LOADING -> setType(FeedbackType.LOADING)
        Resource.Status.ERROR -> setType(FeedbackType.ERROR)
        Resource.Status.SUCCESS -> {
            // LOADING and ERROR leave the adapter's rows as they were; only SUCCESS replaces them,
            // and a null list becomes no rows.
            adapter?.setItems(resource.data)
            adapter?.notifyDataSetChanged()
            if (resource.data.isNullOrEmpty()) setType(emptyType)
        }
    }
    // The feedback view is hidden only for a successful, non-empty list; an empty success keeps it
    // visible with emptyType.
    visibility = if (resource.status == Resource.Status.SUCCESS && !resource.data.isNullOrEmpty()) View.GONE else View.VISIBLE
}
