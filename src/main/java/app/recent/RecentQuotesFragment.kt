/*
 * Shows the list of recent quotes held by RecentQuotesViewModel in a RecyclerView, with a
 * FeedbackView for loading and error states. Setup is split across the lifecycle. onCreateView
 * inflates the layout, onViewCreated gives the list its layout manager, and onActivityCreated
 * creates the view model, observes its state and attaches a QuotesAdapter. The adapter's clicks
 * open details, toggle favorites or open an author's quotes. onResume asks the view model to
 * refresh, and each state it emits goes through handleState.
 */
package app.recent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ContentType
import app.analytics.Resource
import app.analytics.ViewIds
import app.di.AdHost
import app.feedback.FeedbackType
import app.common.ListItem
import app.common.QuoteItem
import app.common.QuotesAdapter
import model.Quote
import com.beltenex.quotes.ui.QuotesActivity
import com.beltenex.quotes.ui.details.QuoteDetailsActivity
import com.beltenex.quotes.ui.view.FeedbackView
import explore.ScrollAwareFragment
import pl.beltenex.quotes.R

class RecentQuotesFragment : ScrollAwareFragment(), AdHost {

    /**
     * Must be assigned before onActivityCreated, where it builds the view model; reading it
     * unassigned throws.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var viewModel: RecentQuotesViewModel

    /**
     * Exists only between onActivityCreated and onDestroyView; the ?. calls make clicks and state
     * updates outside that span do nothing.
     */
    private var adapter: QuotesAdapter? = null

    companion object {
        fun newInstance(): RecentQuotesFragment {
            return RecentQuotesFragment()
        }
    }

    /**
     * Passes the ids of all quote items in the current list plus the clicked id, and drops
     * non-quote items. For example, items [non-quote item, quote 5, quote 7] give [5, 7], with
     * clicked id 7.
     */
    private fun openQuoteDetails(quote: Quote) {
        adapter?.run {
            items?.let { items ->
                startActivity(QuoteDetailsActivity.createIntent(requireContext(),
                    items.map { item -> (item.content as? QuoteItem)?.quote?.id }.mapNotNull { quoteId -> quoteId }.toLongArray(),
                    quote.id))
            }
        }
    }

    /**
     * The whole list is redrawn after the view model toggles the quote, so any row showing it
     * picks up the change.
     */
    private fun toggleFavorite(quote: Quote) {
        // toggle quote in view model
        viewModel.toggleFavorite(quote)

        // update quotes adapter
        adapter?.notifyDataSetChanged()
    }

    private fun openAuthorQuotes(quote: Quote) {
        startActivity(QuotesActivity.Companion.createIntent(requireContext(), ContentType.AUTHOR, quote.authorId, null))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(RecentQuotesViewModel::class.java)

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so
        // handleState never calls requireView without a view.
        viewModel.state.observe(viewLifecycleOwner, { resource -> handleState(resource) })

        // initialize adapter
        adapter = QuotesAdapter(requireContext()).apply {
            setOnQuoteClick { quote -> openQuoteDetails(quote) }
            setOnFavoriteClick { quote -> toggleFavorite(quote) }
            setOnAuthorClick { quote -> openAuthorQuotes(quote) }
        }

        // initialize recycler view
        requireView().findViewById<RecyclerView>(ViewIds.recentQuotesRecyclerView).adapter = adapter
    }

    override fun onResume() {
        super.onResume()

        // Runs each time the fragment resumes, not only on first display, so the list reloads on
        // every return.
        viewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(ViewIds.recentQuotesRecyclerView).run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.v4_fragment_recent_quotes, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
    }

    /**
     * A null resource is ignored and leaves the current display unchanged.
     */
    private fun handleState(resource: Resource<List<ListItem>>?) {
        if (resource != null) {
            when (resource.status) {
                Resource.Status.LOADING -> onLoading()
                Resource.Status.ERROR -> onError()
                Resource.Status.SUCCESS -> onSuccess(resource.data)
            }
        }
    }

    private fun onLoading() {
        // show loading feedback
        requireView().findViewById<FeedbackView>(ViewIds.feedbackView).run {
            visibility = View.VISIBLE
            setType(FeedbackType.LOADING)
        }
    }

    private fun onError() {
        // show error feedback
        requireView().findViewById<FeedbackView>(ViewIds.feedbackView).run {
            visibility = View.VISIBLE
            setType(FeedbackType.ERROR)
        }
    }

    /**
     * Hides the feedback view before showing new items; null data is handed to the adapter as is.
     */
    private fun onSuccess(data: List<ListItem>?) {
        // hide feedback view
        requireView().findViewById<FeedbackView>(ViewIds.feedbackView).visibility = View.GONE

        // update adapter data and notify
        adapter?.run {
            setItems(data)
            notifyDataSetChanged()
        }
    }

}
