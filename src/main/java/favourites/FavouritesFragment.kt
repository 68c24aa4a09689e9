/*
 * Shows the favourite quotes as a paged list, with a second tab for the user's own quotes. The
 * view model's state stream drives both the list and the feedback view, and onResume reloads page
 * 0 each time the screen returns. Scrolling to the bottom asks for the next page, and the view
 * model decides whether a request starts. The second tab adds CyriFenFragment once and shows its
 * container, and the first tab hides it.
 */
package favourites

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
import app.cyrifen.CyriFenFragment
import app.di.AdHost
import app.feedback.FeedbackType
import com.beltenex.quotes.ui.QuotesActivity
import com.beltenex.quotes.ui.details.QuoteDetailsActivity
import com.beltenex.quotes.ui.view.FeedbackView
import com.google.android.material.tabs.TabLayout
import javax.inject.Inject
import model.Quote
import pl.beltenex.quotes.R

/**
 * The Favourites tab: the user's favourite quotes, and beside them the user's own quotes
 * ([CyriFenFragment]) on a second tab.
 */
class FavouritesFragment : Fragment(), AdHost {

    /**
     * Must be injected before onViewCreated reads it; reading a lateinit earlier throws.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: FavouritesViewModel

    private var adapter: QuotesAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.v4_fragment_favourites, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the fragment, so the view model and its loaded pages outlive a recreated view;
        // observing with viewLifecycleOwner drops the observer when the view is destroyed.
        viewModel = ViewModelProvider(this, viewModelFactory).get(FavouritesViewModel::class.java)
        viewModel.state.observe(viewLifecycleOwner) { showState(it) }

        adapter = QuotesAdapter(requireContext()).apply {
            onQuoteClick = { openQuoteDetails(it) }
            onFavoriteClick = { viewModel.toggleFavorite(it) }
            onAuthorClick = {
                startActivity(QuotesActivity.Companion.createIntent(requireContext(), ContentType.AUTHOR, it.authorId, null))
            }
        }
        view.findViewById<RecyclerView>(R.id.quotesRecyclerView).run {
            layoutManager = LinearLayoutManager(context)
            // The qualifier is needed because inside run the bare name adapter means the
            // RecyclerView's own property.
            adapter = this@FavouritesFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // canScrollVertically(1) is false once the list cannot move further down, and
                    // this fires on every scroll event there; loadNextPage ignores calls while a
                    // load runs or after the last page.
                    if (!recyclerView.canScrollVertically(1)) viewModel.loadNextPage()
                }
            })
        }

        view.findViewById<TabLayout>(R.id.collectionTabs).run {
            addTab(newTab().setText(R.string.favourites_tab))
            addTab(newTab().setText(R.string.my_quotes_tab))
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Position 1 is the second tab added above; every other tab hides the own quotes.
                override fun onTabSelected(tab: TabLayout.Tab) = showMyQuotes(tab.position == 1)
                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    /** The own quotes are added once, as a child fragment, when their tab is first chosen. */
    private fun showMyQuotes(show: Boolean) {
        // The container lookup stops the child from being added twice, and commitNow adds it
        // before the visibility change below.
        if (show && childFragmentManager.findFragmentById(R.id.myQuotesContainer) == null) {
            childFragmentManager.beginTransaction().add(R.id.myQuotesContainer, CyriFenFragment.create()).commitNow()
        }
        requireView().findViewById<View>(R.id.myQuotesContainer).visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun openQuoteDetails(quote: Quote) {
        // Without an adapter nothing opens; otherwise the adapter's quote ids and the clicked id
        // go to the details screen.
        val ids = adapter?.quoteIds() ?: return
        startActivity(QuoteDetailsActivity.createIntent(requireContext(), ids, quote.id))
    }

    private fun showState(resource: Resource<List<ListItem>>?) {
        requireView().findViewById<FeedbackView>(R.id.feedbackView).showListState(adapter, resource ?: return, FeedbackType.EMPTY_FAVOURITES)
    }
}
