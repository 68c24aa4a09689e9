/*
 * Shows quotes either for a category or for a tag, chosen by the arguments: a content id above -1
 * means a category, and otherwise the title string is used as a tag. onViewCreated sets up the
 * RecyclerView and, if AdsManager returns a banner, places it in the ad holder linked to the list.
 * onActivityCreated attaches a QuotesAdapter, installs the toolbar as the action bar, builds the
 * matching header and starts observing QuotesViewModel. onResume then loads quotes by category id
 * or searches by tag. Only the data part of each update is used, and adapter clicks open details,
 * toggle favorites or open the author's quotes.
 */
package ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ContentType
import app.analytics.Resource
import app.analytics.ViewIds
import app.analytics.CommonUtilsKt
import app.core.AdLevel
import app.core.AdsManager
import app.di.AdHost
import com.beltenex.quotes.ui.QuotesActivity
import com.beltenex.quotes.ui.details.QuoteDetailsActivity
import common.CategoryStyle
import app.common.ListItem
import app.common.QuoteItem
import app.common.QuotesAdapter
import common.ViewUtils
import javax.inject.Inject
import model.Quote
import pl.beltenex.quotes.R

private const val KEY_CONTENT_ID = "key_content_id"
private const val KEY_TITLE = "key_title"

class CategoryQuotesFragment : Fragment(), AdHost {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
              inflater.inflate(R.layout.v4_fragment_category_quotes, container, false)!!

    /**
     * Both fields are injected and must be set before onViewCreated, where adManager is first
     * used.
     */
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var adManager: AdsManager

    private lateinit var viewModel: QuotesViewModel

    /**
     * Stays null until onActivityCreated, so the handlers use safe calls.
     */
    private var adapter: QuotesAdapter?     = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(ViewIds.quotesRecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
        }

        // If createBannerAd returns null the holder is left untouched; otherwise the banner is
        // shown and linked to the list through attachRecyclerView.
        adManager.createBannerAd(requireContext(), AdLevel.LEVEL_2)?.let { adView ->
            requireView().findViewById<LinearLayout>(ViewIds.adViewHolder).apply {
                visibility = View.VISIBLE
                addView(adView)
                CommonUtilsKt.attachRecyclerView(this, requireView().findViewById(ViewIds.quotesRecyclerView))
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // getLong falls back to -1 when the key is missing, and the value is null when there are
        // no arguments at all. Both cases lead to the tag branch below.
        val categoryId = arguments?.getLong(KEY_CONTENT_ID, -1L)
        val categoryTitle = arguments?.getString(KEY_TITLE)

        adapter = QuotesAdapter(requireContext()).apply {
            setOnQuoteClick(::openQuoteDetails)
            setOnFavoriteClick(::toggleFavorite)
            setOnAuthorClick(::openAuthorQuotes)
        }

        requireView().findViewById<RecyclerView>(ViewIds.quotesRecyclerView).adapter = adapter

        (requireActivity() as AppCompatActivity).apply {
            // The toolbar from this layout becomes the action bar, with the up arrow shown.
            setSupportActionBar(requireView().findViewById(ViewIds.toolbar))
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
        }

        // Zero and positive ids count as categories, so newInstance(12, "Love") shows the category
        // header and newInstance(-1, "Love") shows the tag header.
        if (categoryId != null && categoryId > -1) {
            setupCategoryHeader(categoryTitle, categoryId)
        }else {
            setupTagHeader(categoryTitle)
        }

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(QuotesViewModel::class.java)

        // Observed with the fragment itself as owner, so the observer follows the fragment's
        // lifecycle rather than the view's.
        viewModel.quotes.observe(this) { onQuotesChanged(it) }
    }

    override fun onResume() {
        super.onResume()

        // Repeats the category-or-tag test so every resume reloads. Category id 12 loads that
        // category; otherwise the raw title is searched in its original case, and nothing loads if
        // the title is null.
        val categoryId    = arguments?.getLong(KEY_CONTENT_ID, -1L)

        if (categoryId != null && categoryId > -1) {
            viewModel.loadQuotesByCategory(categoryId)
        }else {
            arguments?.getString(KEY_TITLE)?.also { tag ->
                viewModel.searchQuotes(tag)
            }
        }
    }

    private fun onQuotesChanged(resource: Resource<List<ListItem>>?) {
        // The status is not checked: only a non-null data list replaces the items, so updates
        // without data leave the current rows on screen.
        resource?.data?.also { items ->
            adapter?.items = items
            adapter?.notifyDataSetChanged()
        }
    }

    private fun setupCategoryHeader(title: String?, categoryId: Long) {
        // For an id that CategoryStyle.fromId does not know, the icon is left as it is, but the title
        // is still set.
        CategoryStyle.fromId(categoryId)?.also { category ->
            requireView().findViewById<ImageView>(ViewIds.categoryImageView).setImageResource(category.iconRes)
            ViewUtils.tintWithAttr(requireView().findViewById<ImageView>(ViewIds.categoryImageView), R.attr.colorToolbarItem)
        }

        (requireActivity() as AppCompatActivity).apply {
            // The category title becomes the activity title, and a null title is passed on as it
            // is.
            setTitle(title)
        }
    }

    private fun setupTagHeader(tag: String?) {
        requireView().findViewById<TextView>(ViewIds.tagNameView).also { textView ->
            ViewUtils.applyTagStyle(textView)
            // Shown in lowercase with a leading hash, so "Love" becomes "#love", and a null tag
            // clears the text.
            textView.text = tag?.let { "#${it.lowercase()}" }
        }

        (requireActivity() as AppCompatActivity).apply {
            // The activity title is cleared so that only the tag view names the list.
            setTitle("")
        }
    }

    private fun openQuoteDetails(quote: Quote) {
        // Ids come only from QuoteItem rows, in list order, together with the tapped quote's id.
        val quotesIds = adapter?.items?.mapNotNull {  item -> (item.content as? QuoteItem)?.quote?.id }
        quotesIds?.also {
            startActivity(QuoteDetailsActivity.createIntent(requireContext(), it.toLongArray(), quote.id))
        }
    }

    private fun toggleFavorite(quote: Quote) {
        viewModel.toggleFavorite(quote)
        // Redraws every row after the toggle request.
        adapter?.notifyDataSetChanged()
    }

    private fun openAuthorQuotes(quote: Quote) {
        startActivity(QuotesActivity.Companion.createIntent(requireContext(), ContentType.AUTHOR, quote.authorId, null))
    }

    companion object {
        /**
         * The title serves as the header title in category mode and as the search tag otherwise,
         * and passing -1 as categoryId selects tag mode.
         */
        fun newInstance(categoryId: Long, title: String?) = CategoryQuotesFragment().apply {
            arguments = Bundle().apply {
                putLong(KEY_CONTENT_ID, categoryId)
                putString(KEY_TITLE, title)
            }
        }
    }
}
