/*
 * Shows one quote, its author and tappable tags, using QuoteDetailsViewModel and the id stored in
 * the fragment arguments. The id is read back in several places: onActivityCreated uses it to
 * create the view model and observe its state, and onResume uses it to ask for a (re)load. Each
 * emitted state goes to showQuote. That method fills the text views, rebuilds the tags and keeps
 * the quote for the share menu item. Tap zones and the edit menu item hand control to the host
 * activity or to other screens.
 */
package quote.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.analytics.ContentType
import app.analytics.Resource
import app.analytics.ViewIds
import app.core.ShareUtils
import app.detail.QuoteWithTags
import app.di.AdHost
import app.cyrifen.Quote
import common.ViewUtils
import com.beltenex.quotes.ui.QuotesActivity
import com.beltenex.quotes.ui.collection.cyrifen.addnew.MyQuoteAddNewActivity
import com.beltenex.quotes.ui.details.QuoteDetailsActivity
import java.util.Locale
import javax.inject.Inject
import pl.beltenex.quotes.R

/**
 * A fragment that displays quote details on its UI using [QuoteDetailsActivity] as the container
 * for the fragment.
 *
 * @see QuoteDetailsActivity
 * @see QuoteDetailsViewModel
 */
class QuoteDetailsFragment : Fragment(), AdHost {

    /**
     * Must be injected before onActivityCreated, where it builds the view model.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: QuoteDetailsViewModel

    /**
     * Last quote shown by showQuote; the share item returns false while it is null.
     */
    private var currentQuote: Quote? = null

    companion object {
        /**
         * Lets callers write QuoteDetailsFragment(id); the id is kept under "key_quote_id", the
         * key read back by onActivityCreated, onResume and the edit item.
         */
        operator fun invoke(quoteId: String): QuoteDetailsFragment {
            val detailsFragment = QuoteDetailsFragment()
            val bundle = Bundle()
            bundle.putString("key_quote_id", quoteId)
            detailsFragment.arguments = bundle
            return detailsFragment
        }
    }

    private fun displayTags(tags: List<String>) {
        val inflater = LayoutInflater.from(context)
        // Clearing first stops tags from piling up when the state is emitted again, for example
        // after each reload in onResume.
        view?.findViewById<LinearLayout>(ViewIds.tagContainerView)?.removeAllViews()
        tags.forEach { tag ->
            val tagView = inflater.inflate(
                R.layout.v4_view_tag,
                view?.findViewById(ViewIds.tagContainerView),
                false
            ) as TextView
            // Tag "Love" is shown as "#love", while the click handler still receives the unchanged
            // "Love".
            val tagText = "#$tag".lowercase(Locale.getDefault())
            tagView.text = tagText
            tagView.setOnClickListener { onTagClicked(tag) }
            view?.findViewById<LinearLayout>(ViewIds.tagContainerView)?.addView(tagView)
        }
    }

    private fun showQuote(resource: Resource<QuoteWithTags>?) {
        resource?.data?.let { quoteWithTags ->
            val quote = quoteWithTags.quote
            currentQuote = quote
            view?.findViewById<TextView>(ViewIds.authorQuoteTextView)?.text = quote.quote
            view?.findViewById<TextView>(ViewIds.authorNameTextView)?.text = quote.author

            quoteWithTags.tags?.let {
                displayTags(it)
            }

            // Tap zones on both sides switch to the previous / next quote
            if (quoteWithTags.pagingEnabled) {
                // The zones are only made visible and wired when paging is enabled; otherwise they
                // keep the visibility set in the layout.
                view?.findViewById<View>(ViewIds.tapzoneLeftView)?.visibility = View.VISIBLE
                view?.findViewById<View>(ViewIds.tapzoneLeftView)?.setOnClickListener { onTapLeft(it) }
                view?.findViewById<View>(ViewIds.tapzoneRightView)?.visibility = View.VISIBLE
                view?.findViewById<View>(ViewIds.tapzoneRightView)?.setOnClickListener { onTapRight(it) }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // With a missing or empty id, no view model is created and no menu is shown; onResume then
        // skips loading because viewModel stays uninitialized.
        if (arguments?.getString("key_quote_id")?.isNotEmpty() == true) {
            ViewUtils.hide(requireView().findViewById<ImageView>(ViewIds.authorQuoteImageView))
            viewModel = ViewModelProvider(this, viewModelFactory).get(QuoteDetailsViewModel::class.java)
            // Resources without data are ignored inside showQuote.
            viewModel.detailsState.observe(this, Observer { showQuote(it) })
            setHasOptionsMenu(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.v4_fragment_my_quote_details, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_myquote_details, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                activity?.finish()
                true
            }
            R.id.myquote_edit -> {
                val id = arguments?.getString("key_quote_id")
                startActivity(MyQuoteAddNewActivity.newIntent(requireContext(), id))
                true
            }
            // Returns false until a quote has been shown, since currentQuote is still null.
            R.id.quote_details_share -> {
                currentQuote?.let {
                    ShareUtils.INSTANCE.shareQuote(requireContext(), it.quote, it.author, null)
                    return true
                }
                false
            }
            else -> false
        }
    }

    override fun onResume() {
        super.onResume()
        arguments?.let {
            val id = it.getString("key_quote_id", null)
            // The isInitialized check keeps this from touching viewModel when onActivityCreated
            // skipped creating it; loading on every resume refreshes the quote after returning
            // from other screens.
            id?.takeIf { ::viewModel.isInitialized }?.let {
                viewModel.loadQuoteDetails(it);
            }
        }
    }

    private fun onTagClicked(tag: String) {
        startActivity(QuotesActivity.Companion.createIntent(
                context!!,
                ContentType.CATEGORY,
                null, tag))
    }

    /**
     * Casts the host to QuoteDetailsActivity, so paging works only when the fragment lives in that
     * activity.
     */
    private fun onTapLeft(view: View) {
        (activity as QuoteDetailsActivity).previousPage()
    }

    private fun onTapRight(view: View) {
        (activity as QuoteDetailsActivity).nextPage()
    }
}
