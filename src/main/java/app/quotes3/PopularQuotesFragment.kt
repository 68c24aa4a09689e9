/*
 * Shows a list of quotes for one ContentType, which is kept in the fragment arguments, and follows
 * the loading state reported by the view model. onViewCreated sets up the RecyclerView layout.
 * onActivityCreated then attaches a QuotesAdapter, gets the QuoteListViewModel and observes its
 * quotes. Every onResume, retry tap or setContentType call asks the view model to load again. Each
 * Resource update switches a FeedbackView between loading, error and hidden, and on success
 * replaces the adapter's items, while adapter clicks open quote details, toggle a favorite or open
 * the author's quotes.
 */
package app.quotes3

import android.content.Context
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
import com.beltenex.quotes.ui.QuotesActivity
import com.beltenex.quotes.ui.details.QuoteDetailsActivity
import com.beltenex.quotes.ui.view.FeedbackView
import app.common.ListItem
import app.common.QuoteItem
import app.common.QuotesAdapter
import explore.ScrollAwareFragment
import app.feedback.FeedbackType
import javax.inject.Inject
import model.Quote
import pl.beltenex.quotes.R

private const val KEY_CONTENT_TYPE = "key_content_type"

class PopularQuotesFragment : ScrollAwareFragment(), AdHost {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
              inflater.inflate(R.layout.v4_fragment_popular_quotes, container, false)!!

    /**
     * Injected from outside, and it must be set before onActivityCreated, where the view model is
     * built from it.
     */
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: QuoteListViewModel

    /**
     * Stays null until onActivityCreated, so the click handlers and the state callback use safe
     * calls and do nothing before then.
     */
    private var adapter: QuotesAdapter?     = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(ViewIds.quotesRecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        adapter = QuotesAdapter(requireContext()).apply {
            setOnQuoteClick(::openQuoteDetails)
            setOnFavoriteClick(::toggleFavorite)
            setOnAuthorClick(::openAuthorQuotes)
        }

        requireView().findViewById<RecyclerView>(ViewIds.quotesRecyclerView).adapter = adapter

        // Scoped to this fragment, so the same view model instance is returned for as long as the
        // fragment lives.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(QuoteListViewModel::class.java)

        // Observing with viewLifecycleOwner ties the observer to the view, so it stops when the
        // view is destroyed and a re-created view does not inherit the old observer.
        viewModel.quotes.observe(viewLifecycleOwner) { onQuotesStateChanged(it) }

        requireView().findViewById<FeedbackView>(ViewIds.feedbackView).setRetryListener { loadContentType() }
    }

    override fun onResume() {
        super.onResume()

        // Loads again on every resume, not only on first display, so coming back to this screen
        // refreshes the list.
        loadContentType()
    }

    private fun loadContentType() {
        // Reads the ContentType that newInstance or setContentType stored under KEY_CONTENT_TYPE.
        val contentType  = arguments?.getSerializable(KEY_CONTENT_TYPE) as ContentType

        viewModel.loadQuotes(contentType)
    }

    private fun onQuotesStateChanged(resource: Resource<List<ListItem>>?) {
        // A null state leaves the screen unchanged.
        if (resource == null) return
        when(resource.status) {
            Resource.Status.LOADING -> {
                requireView().findViewById<FeedbackView>(ViewIds.feedbackView).apply {
                    visibility = View.VISIBLE
                    setType(FeedbackType.LOADING)
                }
            }

            Resource.Status.ERROR -> {
                requireView().findViewById<FeedbackView>(ViewIds.feedbackView).apply {
                    visibility = View.VISIBLE
                    setType(FeedbackType.ERROR)
                }
            }

            Resource.Status.SUCCESS -> {
                // On success the feedback is hidden and the whole list is replaced, so
                // notifyDataSetChanged redraws every row.
                requireView().findViewById<FeedbackView>(ViewIds.feedbackView).visibility = View.GONE

                adapter?.let {
                    it.items = resource.data
                    it.notifyDataSetChanged()
                }
            }
        }

    }

    private fun openQuoteDetails(quote: Quote) {
        // Collects ids only from rows whose content is a QuoteItem and skips all other rows. For
        // example, rows [quote 5, other, quote 9] give [5, 9], which is passed along with the
        // tapped quote's id.
        val quotesIds = adapter?.items?.mapNotNull {  item -> (item.content as? QuoteItem)?.quote?.id }
        quotesIds?.also {
            startActivity(QuoteDetailsActivity.createIntent(requireContext(), it.toLongArray(), quote.id))
        }
    }

    private fun toggleFavorite(quote: Quote) {
        viewModel.toggleFavorite(quote)
        // Redraws every row after the toggle request, so the favorite marks show whatever the
        // items hold at that point.
        adapter?.notifyDataSetChanged()
    }

    private fun openAuthorQuotes(quote: Quote) {
        startActivity(QuotesActivity.Companion.createIntent(requireContext(), ContentType.AUTHOR, quote.authorId, null))
    }

    /**
     * Stores the new type so later resumes and retries use it, then loads at once. Because
     * viewModel is lateinit, this may only be called after onActivityCreated.
     */
    fun setContentType(contentType: ContentType) {
        if (arguments == null) {
            // Arguments are created if they are absent, for example on an instance not made by
            // newInstance.
            arguments = Bundle()
        }

        arguments?.putSerializable(KEY_CONTENT_TYPE, contentType)
        viewModel.loadQuotes(contentType)
    }

    companion object {
        fun newInstance(contentType: ContentType) = PopularQuotesFragment().apply {
            arguments = Bundle().apply { putSerializable(KEY_CONTENT_TYPE, contentType) }
        }

        fun getContentTypeLabel(context: Context, contentType: ContentType): CharSequence =
                when(contentType) {
                    ContentType.POPULAR_WEEK        -> context.getText(R.string.explore_popular_week)
                    ContentType.POPULAR_MONTH       -> context.getText(R.string.explore_popular_month)
                    ContentType.POPULAR_ALL_TIME    -> context.getText(R.string.explore_popular_all_time)
                    else                            -> context.getText(R.string.explore_popular_today)
                }

    }

    /**
     * Looks up the RecyclerView on each call, and because it uses requireView it only works while
     * the view exists.
     */
    override fun findRecyclerView(): RecyclerView = requireView().findViewById<RecyclerView>(ViewIds.quotesRecyclerView)
}
