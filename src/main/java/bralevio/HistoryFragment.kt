/*
 * Shows BraleVioViewModel's quotesState through a QuotesAdapter and a FeedbackView. The view model
 * comes from the injected factory in onViewCreated, and the list reloads on each onResume. Rows
 * open details, toggle favourites or open the author's quotes. viewModelFactory must be injected
 * before onViewCreated.
 */
package bralevio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ContentType
import app.analytics.Resource
import app.common.ListItem
import app.common.QuotesAdapter
import app.common.quoteIds
import app.common.showListState
import app.di.AdHost
import app.feedback.FeedbackType
import com.beltenex.quotes.ui.QuotesActivity
import com.beltenex.quotes.ui.details.QuoteDetailsActivity
import com.beltenex.quotes.ui.view.FeedbackView
import javax.inject.Inject
import model.Quote
import pl.beltenex.quotes.R

/**
 * The History tab: the quotes the user has viewed, most recent first, from [BraleVioViewModel].
 */
class HistoryFragment : Fragment(), AdHost {

    companion object {
        fun newInstance() = HistoryFragment()
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Set in onViewCreated, which the lifecycle runs before onResume calls loadQuotes.
     */
    private lateinit var viewModel: BraleVioViewModel

    private var adapter: QuotesAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.v4_fragment_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the fragment, so it outlives a recreation of the view, while the observer
        // below is tied to the view and is removed with it.
        viewModel = ViewModelProvider(this, viewModelFactory).get(BraleVioViewModel::class.java)
        viewModel.quotesState.observe(viewLifecycleOwner) { showState(it) }

        adapter = QuotesAdapter(requireContext()).apply {
            onQuoteClick = { openQuoteDetails(it) }
            // Redraws every row right after the toggle call rather than waiting for quotesState.
            onFavoriteClick = {
                viewModel.toggleFavorite(it)
                notifyDataSetChanged()
            }
            onAuthorClick = {
                startActivity(QuotesActivity.Companion.createIntent(requireContext(), ContentType.AUTHOR, it.authorId, null))
            }
        }
        view.findViewById<RecyclerView>(R.id.quotesRecyclerView).run {
            layoutManager = LinearLayoutManager(context)
            // The qualified this picks the fragment's adapter, because a plain adapter here would
            // mean the RecyclerView's own property.
            adapter = this@HistoryFragment.adapter
        }
    }

    override fun onResume() {
        super.onResume()
        // Quotes viewed on other screens since the last visit show up on return.
        viewModel.loadQuotes()
    }

    private fun openQuoteDetails(quote: Quote) {
        // The adapter's quote ids let the details screen start at the tapped quote; with no
        // adapter, nothing opens.
        val ids = adapter?.quoteIds() ?: return
        startActivity(QuoteDetailsActivity.createIntent(requireContext(), ids, quote.id))
    }

    private fun showState(resource: Resource<List<ListItem>>?) {
        // A null resource is ignored; otherwise EMPTY_HISTORY is passed as the feedback for this
        // list.
        requireView().findViewById<FeedbackView>(R.id.feedbackView).showListState(adapter, resource ?: return, FeedbackType.EMPTY_HISTORY)
    }
}
