/*
 * Shows one author's details above a list of that author's quotes, with an optional banner ad
 * below. newInstance stores the content id in the arguments. In the lifecycle order onCreateView,
 * onViewCreated, onActivityCreated, onResume, the fragment first inflates the layout and sets up
 * the list and ad. It then builds the adapter and view model and observes two LiveData streams,
 * and finally requests quotes for the id. renderAuthor fills the header and the Wikipedia menu
 * action, renderQuotes switches between loading, error and list views, and quote rows open the
 * details screen or toggle a favourite through the view model.
 */
package app.quotes.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.Resource
import app.analytics.CommonUtilsKt
import app.core.AdLevel
import app.core.AdsManager
import app.core.AuthorImages
import app.core.DayTime
import app.core.WikipediaLauncher
import app.di.AdHost
import app.feedback.FeedbackType
import model.Author
import model.Quote
import app.common.ListItem
import app.common.QuoteItem
import app.common.QuotesAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.beltenex.quotes.ui.details.QuoteDetailsActivity
import io.github.inflationx.calligraphy3.TypefaceUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.v4_fragment_author_quotes.*
import pl.beltenex.quotes.R

class AuthorQuotesFragment : Fragment(), AdHost {

  /**
   * Both lateinit fields must be assigned before onViewCreated and onActivityCreated run, or
   * reading them throws UninitializedPropertyAccessException.
   */
  lateinit var viewModelFactory: ViewModelProvider.Factory
  lateinit var adManager: AdsManager
  /**
   * The adapter stays null until onActivityCreated creates it, which is why later uses go through
   * ?.
   */
  private var quotesAdapter: QuotesAdapter? = null

  private lateinit var viewModel: QuoteListViewModel

  /**
   * This is assigned only by renderAuthor when author data arrives.
   */
  lateinit var author: Author

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    val contentId = arguments?.getLong(KEY_CONTENT_ID, -1)
    // -1 is the default for a missing argument. A fragment made with newInstance(42) passes this
    // check, but one without arguments returns before the adapter and view model exist.
    if (contentId == null || contentId == -1L) return
    quotesAdapter = QuotesAdapter(context!!).apply {
      onQuoteClick = { openQuoteDetails(it) }
      onFavoriteClick = { toggleFavorite(it) }
    }
    quotesRecyclerView.adapter = quotesAdapter
    // ViewModelProviders scopes the instance to this fragment, so the injected factory's create is
    // called only when this fragment has no QuoteListViewModel stored yet.
    viewModel = ViewModelProviders.of(this, viewModelFactory)
      .get(QuoteListViewModel::class.java)
      .also {
        // With the fragment as lifecycle owner, state changes reach renderQuotes and renderAuthor
        // only while it is at least started.
        it.quotesState.observe(this, Observer { renderQuotes(it) })
      }
      .also {
        it.authorState.observe(this, Observer { renderAuthor(it) })
      }
    // collapseBio makes the container unclickable, so this listener takes effect at most once.
    authorBioViewGroup.setOnClickListener { collapseBio() }
    (activity as AppCompatActivity).run {
      // The cast requires the host activity to be an AppCompatActivity. The layout's toolbar then
      // becomes the action bar that renderAuthor titles with the author's name.
      setSupportActionBar(this@AuthorQuotesFragment.toolbar)
      supportActionBar?.setDisplayHomeAsUpEnabled(true)
      supportActionBar?.setDisplayShowHomeEnabled(true)
    }
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    inflater.inflate(R.menu.menu_author_quotes, menu)
    // The icon is tinted with the theme's colorToolbarItem, the same attribute used for the bio
    // text colour.
    val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.v4_ic_open_in_browser)!!
    DrawableCompat.setTint(
            drawable,
            CommonUtilsKt.resolveThemeAttribute(requireContext(), R.attr.colorToolbarItem, null, false, 6, null)
    )
    // The safe call leaves the menu unchanged if the inflated menu lacks this item.
    menu.findItem(R.id.show_wikipedia_page)?.icon = drawable
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Without this call, onCreateOptionsMenu would never be called and the Wikipedia action would
    // not appear.
    setHasOptionsMenu(true)
    return inflater.inflate(R.layout.v4_fragment_author_quotes, container, false)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      // author is assigned only in renderAuthor, so this does nothing if chosen before author data has
      // arrived.
      R.id.show_wikipedia_page -> true.also { if (::author.isInitialized) WikipediaLauncher.launch(requireContext(), author.wikipediaTitle) }
      else -> super.onOptionsItemSelected(item)
    }
  }

  override fun onResume() {
    super.onResume()
    val contentId = arguments?.getLong(KEY_CONTENT_ID, -1)
    // This runs on each resume, including after returning from QuoteDetailsActivity, so the quotes
    // are requested again every time the fragment becomes visible.
    viewModel.loadQuotes(contentId!!)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    quotesRecyclerView.run {
      setHasFixedSize(true)
      layoutManager = LinearLayoutManager(context)
    }
    // When createBannerAd returns null, no ad view is added and the holder keeps its layout
    // visibility.
    adManager.createBannerAd(context!!, AdLevel.LEVEL_2)?.let {
      adViewHolder.run {
        visibility = VISIBLE
        addView(it)
      }
      CommonUtilsKt.attachRecyclerView(adViewHolder, quotesRecyclerView)
    }
  }

  private fun openQuoteDetails(quote: Quote) {
    // Only rows whose content is a QuoteItem contribute ids. The details screen receives every
    // quote id in list order plus the tapped quote's id, and nothing opens while the adapter has
    // no items.
    quotesAdapter?.items?.mapNotNull { (it.content as? QuoteItem)?.quote?.id }?.let {
      startActivity(QuoteDetailsActivity.createIntent(requireContext(), it.toLongArray(), quote.id))
    }
  }

  private fun toggleFavorite(quote: Quote) {
    viewModel.toggleFavorite(quote)
    // Every row is redrawn right after the view model call, without waiting for a new quotesState
    // value.
    quotesAdapter?.notifyDataSetChanged()
  }

  private fun parseDate(text: String): Date? {
    return try {
      // With English month names, "March 14, 1879" parses to a Date. Text that does not match
      // returns null, and the caller then shows the stored text unchanged.
      SimpleDateFormat("MMMMM dd, yyyy", Locale.ENGLISH).parse(text)
    } catch (e: Exception) {
      null
    }
  }

  private fun renderAuthor(authorResource: Resource<Author>?) {
    if (authorResource == null) return

    authorResource.data?.let { author ->
      this.author = author

      (activity as AppCompatActivity).supportActionBar?.title = author.name
      // bornDate is the parsed date, or null when the text is empty or unparsable, and it feeds
      // the age calculation below.
      val bornDate = if (author.born.isNotEmpty()) {
        authorBornImageView.visibility = VISIBLE
        val date = parseDate(author.born)
        if (date != null) {
          authorBornTextView.text = date.format()
        } else {
          authorBornTextView.text = author.born
        }
        date
      } else {
        authorBornImageView.visibility = GONE
        null
      }
      var diedDate: Date? = null
      // The separator between the born and died fields is shown only when a died value exists.
      if (author.died.isNotEmpty()) {
        authorAfterBornSeparatorView.visibility = VISIBLE
        authorDiedImageView.visibility = VISIBLE
        val date = parseDate(author.died)
        if (date != null) {
          diedDate = date
          authorDiedTextView.text = date.format()
        } else {
          authorDiedTextView.text = author.died
        }
      } else {
        authorDiedImageView.visibility = GONE
      }
      // An age is shown only when both dates parsed. If either stays raw text, the years view
      // keeps its layout state.
      if (bornDate != null && diedDate != null) {
        authorAfterDiedSeparatorView.visibility = VISIBLE
        val yearsLiving = DayTime.companion.yearsBetween(bornDate, diedDate)
        authorYearsTextView.text = yearsLiving.toString()
      }
      // An empty image name hides the image. Otherwise Glide loads the helper's asset URL cropped
      // to a circle with a cross-fade.
      if (author.imageName.isEmpty()) {
        authorImageView.visibility = GONE
      } else {
        Glide.with(context!!)
          .load(AuthorImages.helper.assetUrl(author.imageName))
          .apply(RequestOptions.circleCropTransform())
          .transition(DrawableTransitionOptions.withCrossFade())
          .into(authorImageView)
      }
      authorBioTextView.run {
        CommonUtilsKt.setHtmlText(this, author.bio)
        setTextSize(resources.getDimension(R.dimen.author_bio_text_size))
        setTextColor(
                CommonUtilsKt.resolveThemeAttribute(this@AuthorQuotesFragment.context!!,
                        R.attr.colorToolbarItem, null, false, 6, null))
        setTypeface(
                TypefaceUtils.load(
                        this@AuthorQuotesFragment.context!!.assets,
                        "fonts/Raleway-Light.ttf"))
      }
    }
  }

  private fun renderQuotes(quotesResource: Resource<List<ListItem>>?) {
    if (quotesResource == null) return

    when (quotesResource.status) {
      // LOADING and ERROR only change the feedback view and leave the adapter's current items on
      // screen.
      Resource.Status.LOADING -> {
        feedbackView.visibility = VISIBLE
        feedbackView.setType(FeedbackType.LOADING)
      }
      Resource.Status.ERROR -> {
        feedbackView.visibility = VISIBLE
        feedbackView.setType(FeedbackType.ERROR)
      }
      Resource.Status.SUCCESS -> {
        feedbackView.visibility = GONE
        // quotesResource.data may be null, and it is assigned to the adapter as it is.
        quotesAdapter?.items = quotesResource.data
        quotesAdapter?.notifyDataSetChanged()
      }
    }
  }

  private fun collapseBio() {
    // Removing the shadow and switching the bio to WRAP_CONTENT shows the full text. Extra bottom
    // padding is then added, and the container stops taking clicks.
    authorBioShadowView.visibility = GONE
    authorBioTextView.let {
      it.layoutParams = it.layoutParams.also {
        it.height = ViewGroup.LayoutParams.WRAP_CONTENT
      }
    }
    authorBioViewGroup.run {
      setPadding(paddingLeft,
        paddingTop,
        paddingRight,
        resources.getDimensionPixelSize(R.dimen.view_margin_vertical))
      isClickable = false
    }
  }

  private fun Date.format(): String {
    // Output uses abbreviated English months, so the date parsed from "March 14, 1879" is shown as
    // "Mar 14, 1879".
    return SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH).format(this)
  }

  companion object {

    private const val KEY_CONTENT_ID = "key_content_id"

    /**
     * The id is kept in the arguments so that onActivityCreated and onResume can read it,
     * including after the fragment is recreated.
     */
    fun newInstance(contentId: Long) = AuthorQuotesFragment().apply {
      Bundle().let {
        it.putLong(KEY_CONTENT_ID, contentId)
        arguments = it
      }
    }
  }
}
