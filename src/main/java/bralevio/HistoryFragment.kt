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
import app.common.QuoteItem
import app.common.QuotesAdapter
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

    private lateinit var viewModel: BraleVioViewModel

    private var adapter: QuotesAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.v4_fragment_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this, viewModelFactory).get(BraleVioViewModel::class.java)
        viewModel.quotesState.observe(viewLifecycleOwner) { showState(it) }

        adapter = QuotesAdapter(requireContext()).apply {
            onQuoteClick = { openQuoteDetails(it) }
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
            adapter = this@HistoryFragment.adapter
        }
    }

    override fun onResume() {
        super.onResume()
        // Quotes viewed on other screens since the last visit show up on return.
        viewModel.loadQuotes()
    }

    private fun openQuoteDetails(quote: Quote) {
        val ids = adapter?.items?.mapNotNull { (it.content as? QuoteItem)?.quote?.id }?.toLongArray() ?: return
        startActivity(QuoteDetailsActivity.createIntent(requireContext(), ids, quote.id))
    }

    private fun showState(resource: Resource<List<ListItem>>?) {
        val feedbackView = requireView().findViewById<FeedbackView>(R.id.feedbackView)
        when (resource?.status ?: return) {
            Resource.Status.LOADING -> feedbackView.setType(FeedbackType.LOADING)
            Resource.Status.ERROR -> feedbackView.setType(FeedbackType.ERROR)
            Resource.Status.SUCCESS -> {
                adapter?.setItems(resource.data)
                adapter?.notifyDataSetChanged()
                if (resource.data.isNullOrEmpty()) feedbackView.setType(FeedbackType.EMPTY_HISTORY)
            }
        }
        feedbackView.visibility =
            if (resource.status == Resource.Status.SUCCESS && !resource.data.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
