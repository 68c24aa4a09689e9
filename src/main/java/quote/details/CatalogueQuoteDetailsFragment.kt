/*
 * Shows one catalogue quote with its author and a list of rows, and ties them to the pager
 * activity. onCreate builds the view model and observes its quote, author and content streams on
 * the fragment's lifecycle; each delivered quote requests its author, and each author fills the
 * round picture. onResume subscribes to the activity's page changes and reloads the quote, and
 * onPause drops that subscription. The favourite flag lives both on the Quote and in isFavorite,
 * which the options menu reads after setFavoriteState invalidates it. The toolbar fades with the
 * app bar's offset and with taps on the author area.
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
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ContentType
import app.analytics.Resource
import app.analytics.ViewIds
import app.core.AuthorImages
import app.core.ShareUtils
import app.di.AdHost
import app.belririx.WidgetActions
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.beltenex.quotes.ui.QuotesActivity
import com.beltenex.quotes.ui.details.QuoteDetailsActivity
import app.detail.QuoteDetail
import io.reactivex.disposables.Disposable
import model.Author
import model.Quote
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import pl.beltenex.quotes.R
import app.common.ListItem
import app.common.QuoteItem
import app.common.QuotesAdapter
import com.bumptech.glide.request.RequestOptions
import common.ViewUtils
import javax.inject.Inject

/**
 * One page of the QuoteDetailsActivity pager. It shows a quote, its author and a list of related
 * rows, and needs the key_quote_id and key_position arguments that create() sets.
 */
class CatalogueQuoteDetailsFragment : Fragment(), AdHost {

    /**
     * Must be set before onCreate reads it to build the view model; reading a lateinit earlier
     * throws.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Stays uninitialized when there is no quote id; onResume checks isInitialized, and every
     * other caller is only reached through observers or rows that exist once it is set.
     */
    private lateinit var viewModel: QuoteDetailsViewModel

    private var userVisible: Boolean = false

    /**
     * Null until quoteState delivers a quote, so the menu actions do nothing before the first
     * load.
     */
    private var quote: Quote? = null
    private var quotesAdapter: QuotesAdapter? = null

    /**
     * Read by onPrepareOptionsMenu to pick the favorite icon. Change it through setFavoriteState
     * so the menu gets refreshed.
     */
    private var isFavorite: Boolean = false
    /**
     * The host activity's toolbar, looked up again for each new view; all fading goes through its
     * alpha.
     */
    private var toolbar: Toolbar? = null
    /**
     * This page's index in the pager, matched against the activity's page changes.
     */
    private var position: Int = 0
    /**
     * Set on each onResume and disposed in onPause, so page changes reach this page only while it
     * is resumed.
     */
    private var subscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireArguments throws if the fragment was built without a bundle. A missing position
        // defaults to 0.
        position = requireArguments().getInt("key_position", 0)

        // -1 means there is no quote. In that case no view model is created, no observers are
        // attached and no options menu is requested.
        val quoteId = arguments?.getLong("key_quote_id", -1)
        if (quoteId == null || quoteId == -1L) {
            return
        }

        // Observers are bound to the fragment lifecycle, so they are attached once per fragment
        // instance, not once per view.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(QuoteDetailsViewModel::class.java)
        // LiveData delivers only while the fragment is at least started, which is after
        // onViewCreated and before onDestroyView, so the requireView calls in the renderers find a
        // view.
        viewModel.quoteState.observe(this, Observer { onViewModelQuote(it) })
        viewModel.authorState.observe(this, Observer { onViewModelAuthor(it) })
        viewModel.contentState.observe(this, Observer { onViewModelQuotes(it) })
        // Reached only for a real quote, so a page without one adds no menu items.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.v4_fragment_quote_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar belongs to the host activity, not to this layout. When it is missing, the
        // alpha checks compare against null and neither branch runs.
        toolbar = activity?.findViewById(R.id.toolbar)
        // Rows only arrive through contentState, which is observed only when the view model
        // exists, so these handlers never run with viewModel uninitialized.
        quotesAdapter = QuotesAdapter(requireContext()).apply {
            setOnQuoteClick { openQuotePager(it) }
            setOnFavoriteClick { onFavoriteToggled(it) }
            setOnAuthorClick { openAuthorFromQuote(it) }
            setOnCategoryClick { openCategory(it) }
        }
        val recyclerView = view.findViewById<RecyclerView>(ViewIds.quotesRecyclerView)
        recyclerView.adapter = quotesAdapter;
        // Tells the RecyclerView that its own size does not depend on the rows, so row changes
        // skip a full relayout of it.
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

        val appBar = view.findViewById<AppBarLayout>(ViewIds.appBarLayout)
        // The offset is 0 when the bar is fully expanded and turns negative as it collapses.
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset -> handleAppBarOffset(appBarLayout, offset) })

        val authorZone = view.findViewById<ConstraintLayout>(ViewIds.authorQuoteViewGroup)
        authorZone.setOnClickListener { handleAuthorZoneClick(it) }
    }


    override fun onResume() {
        super.onResume()

        // Throws ClassCastException if the fragment is hosted by any other activity.
        val pager = (activity as QuoteDetailsActivity)
        // Subscribed on every resume and paired with subscription?.dispose() in onPause. The page value
        // is narrowed to Int to compare with position.
        subscription = pager.pageChanges.subscribe { onPositionChanged(it.toInt()) }

        // takeIf skips a page that had no quote id, since its view model was never created.
        arguments?.takeIf { ::viewModel.isInitialized }?.let {
            // The view model exists only when onCreate found an id, so this read returns that id
            // and not -1.
            val quoteId = it.getLong("key_quote_id", -1)
            // The quote is requested again on every resume, not only when the fragment is created.
            viewModel.refreshQuote(quoteId)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // If the quote has not loaded yet, renderQuote tracks the view once it arrives.
        quote?.let {
            if (isVisibleToUser) {
                // quote is only set by renderQuote, which runs after the view model exists, so
                // this call cannot reach an uninitialized viewModel.
                viewModel.trackQuoteView(it)
            }
        }

        userVisible = isVisibleToUser
    }


    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        val favoriteMenuItem = menu.findItem(R.id.quote_details_fav)
        // findItem gives null when the menu holds no such item, and then nothing is changed.
        if (favoriteMenuItem != null) {
            if (isFavorite) {
                favoriteMenuItem.setIcon(R.drawable.v4_ic_favorite_on)

                ViewUtils.tintMenuItem(favoriteMenuItem, requireContext(), R.attr.colorQuoteDetailsFavIcon)
                favoriteMenuItem.setTitle(R.string.quote_details_menu_fav_remove)
            } else {
                favoriteMenuItem.setIcon(R.drawable.v4_ic_favorite_off)

                ViewUtils.tintMenuItem(favoriteMenuItem, requireContext(), R.attr.colorToolbarItem)
                favoriteMenuItem.setTitle(R.string.quote_details_menu_fav_add)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // onPrepareOptionsMenu runs after this and sets the favourite icon and title for the
        // current isFavorite.
        inflater.inflate(R.menu.menu_quote_details, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Home finishes the whole pager activity.
                activity?.finish()
                return true
            }
            R.id.quote_details_show_in_appwidget -> {
                quote?.let {
                    showInAppWidget(it)
                }
            }
            R.id.quote_details_report_mistake -> {
                quote?.let {
                    ShareUtils.INSTANCE.reportBadQuote(requireContext(), it.text, it.author, it.id.toString())
                }
            }
            R.id.quote_details_share -> {
                quote?.let {
                    ShareUtils.INSTANCE.shareQuote(requireContext(), it.text, it.author, it.id.toString())
                }
            }
            // Flips the flag on the shared Quote object, refreshes the menu icon, then passes the
            // quote to the view model.
            R.id.quote_details_fav -> {
                quote?.let {
                    it.isLiked = !it.isLiked
                    setFavoriteState(it.isLiked)
                    viewModel.toggleFavorite(it)
                }
            }
        }
        // Only the home item reports the event as consumed.
        return false
    }

    override fun onPause() {
        super.onPause()

        // After this no page change reaches onPositionChanged until the next onResume subscribes
        // again.
        subscription?.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        /**
         * Both values go into the arguments bundle, which the framework keeps and hands back when
         * it recreates the fragment, unlike plain fields.
         */
        fun create(quoteId: Long, position: Int): CatalogueQuoteDetailsFragment {
            val fragment = CatalogueQuoteDetailsFragment()
            val args = Bundle()
            args.putLong("key_quote_id", quoteId)
            args.putInt("key_position", position)
            fragment.arguments = args

            return fragment
        }
    }

    // private

    private fun onPositionChanged(position: Int) {
        // Only the page whose index matches expands its app bar. The second argument turns off the
        // animation.
        if (this.position == position) {
            // The subscription that calls this lives only between onResume and onPause, when the
            // view exists, so requireView does not throw here.
            val appbar = this.requireView().findViewById<AppBarLayout>(ViewIds.appBarLayout)
            appbar.setExpanded(true, false)
        }
    }

    private fun openQuotePager(quote: Quote) {
        // Collects the quote ids in adapter order and skips non-quote rows. For example, [header,
        // quote 5, quote 9] gives [5, 9], and the clicked quote's id selects the starting page.
        val quotesIds = quotesAdapter?.items?.mapNotNull { if (it.content is QuoteItem) it.content.quote.id else null }
        quotesIds?.let {
            val intent = QuoteDetailsActivity.createIntent(requireContext(), it.toLongArray(), quote.id)
            startActivity(intent)
        }
    }


    // Init

    private fun onViewModelQuote(state: Resource<QuoteDetail>?) {
        renderQuote(state)
    }

    private fun onViewModelAuthor(state: Resource<Author>?) {
        loadAuthorImage(state)
    }

    private fun onViewModelQuotes(state: Resource<List<ListItem>>?) {
        renderQuotes(state)
    }

    private fun renderQuote(state: Resource<QuoteDetail>?) {
        // Loading or error states without data leave the page as it is.
        if (state == null || state.data == null) {
            return
        }

        // A loaded state can still carry no quote, and then nothing is rendered.
        val quote: Quote = state.data!!.quote ?: return

        // Each delivered quote, including the reload from every onResume, asks for its author
        // again, and the result reaches loadAuthorImage through authorState.
        viewModel.loadAuthor(quote.authorId)

        // Setting the field turns on the menu actions, which all start with quote?.let.
        this.quote = quote

        requireView().findViewById<TextView>(ViewIds.authorQuoteTextView).text = quote.text
        requireView().findViewById<TextView>(ViewIds.authorNameTextView).text = quote.author

        // The image view is only made visible here. loadAuthorImage fills it in.
        if (quote.authorImage.isNotEmpty()) {
            val imageView = requireView().findViewById<ImageView>(ViewIds.authorQuoteImageView)
            ViewUtils.show(imageView)
        }
        // Room never loads isLiked, so the icon shows whatever was set on this Quote before it was
        // delivered.
        setFavoriteState(quote.isLiked)

        // Covers a page that became visible before its quote had loaded.
        if (userVisibleHint) {
            viewModel.trackQuoteView(quote)
        }

        // Set again on each delivery, replacing the earlier listener, so it opens the current
        // quote's author.
        requireView().findViewById<TextView>(ViewIds.authorNameTextView).setOnClickListener { openAuthorFromQuoteText(quote, it) }

        // Tap zones are only ever switched on here, never hidden again.
        if (state.data!!.hasTapZones) {
            with(requireView().findViewById<View>(ViewIds.tapzoneLeftView)) {
                visibility = View.VISIBLE
                // The left zone steps the activity's pager back and the right zone steps it
                // forward.
                setOnClickListener { goToPreviousQuote(it) }
            }
            with(requireView().findViewById<View>(ViewIds.tapzoneRightView)) {
                visibility = View.VISIBLE
                setOnClickListener { goToNextQuote(it) }
            }
        }
    }

    private fun renderQuotes(state: Resource<List<ListItem>>?) {
        // Only SUCCESS replaces the rows, so loading and error states keep the previous list.
        if (state == null || state.status != Resource.Status.SUCCESS) {
            return
        }

        quotesAdapter?.setItems(state.data)
        // notifyDataSetChanged redraws every row, without item animations.
        quotesAdapter?.notifyDataSetChanged()
    }

    private fun loadAuthorImage(state: Resource<Author>?) {
        if (state == null || state.data == null) {
            return
        }

        val author: Author = state.data!!
        // The listener is set before the imageName check, so the image view opens the author even
        // when no picture is loaded.
        requireView().findViewById<ImageView>(ViewIds.authorQuoteImageView).setOnClickListener { openAuthorFromImage(author, it) }

        // An empty imageKey skips the load and leaves the view's visibility unchanged.
        if (author.imageName.isNotEmpty()) {
            val imageView = requireView().findViewById<ImageView>(ViewIds.authorQuoteImageView)
            ViewUtils.show(imageView)
            Glide
                    .with(requireContext())
                    .load(AuthorImages.helper.assetUrl(author.imageName))
                    .apply(RequestOptions.circleCropTransform())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        }
    }

    private fun setFavoriteState(isFavorite: Boolean) {
        // Stored first, so onPrepareOptionsMenu reads the new value when the invalidation runs.
        this.isFavorite = isFavorite
        // Invalidating the menu triggers onPrepareOptionsMenu, which redraws the favorite icon and
        // title.
        activity?.invalidateOptionsMenu()
    }


    // Actions

    private fun openAuthorFromQuote(quote: Quote) {
        openAuthor(quote.authorId)
    }

    private fun openCategory(category: String) {
        // A category listing passes null where an author id would go.
        val intent = QuotesActivity.Companion.createIntent(requireContext(), ContentType.CATEGORY, null, category)
        startActivity(intent)
    }

    private fun openAuthor(authorId: Long) {
        val intent = QuotesActivity.Companion.createIntent(requireContext(), ContentType.AUTHOR, authorId, null)
        startActivity(intent)
    }

    private fun openAuthorFromImage(author: Author, view: View) {
        openAuthor(author.id)
    }

    private fun openAuthorFromQuoteText(quote: Quote, view: View) {
        openAuthor(quote.authorId)
    }

    private fun goToPreviousQuote(view: View) {
        (activity as QuoteDetailsActivity).previousPage()
    }

    private fun goToNextQuote(view: View) {
        (activity as QuoteDetailsActivity).nextPage()
    }

    private fun onFavoriteToggled(quote: Quote) {
        // Every row is redrawn after the view model call, not only the clicked one.
        viewModel.toggleFavorite(quote)
        quotesAdapter?.notifyDataSetChanged()
    }



    //
    // Widget actions
    //

    private fun showInAppWidget(quote: Quote) {
        val appWidgetActionExtras = Bundle().apply {
            putLong("quote_id", quote.id)
            putLong("author_id", quote.authorId)
            putString("action", "com.beltenex.quotes.appwidget.BQBaseAppWidgetProvider.ACTION_SHOW_IN_APPWIDGET")
        }
        // The action string is sent both inside the extras and as its own argument.
        WidgetActions.send(requireContext(), appWidgetActionExtras, "com.beltenex.quotes.appwidget.BQBaseAppWidgetProvider.ACTION_SHOW_IN_APPWIDGET", null)
    }


    //
    // Display
    //

    private fun handleAppBarOffset(appBarLayout: AppBarLayout, offset: Int) {
        // Any negative offset counts, whether the bar is partly or fully collapsed.
        if (offset == 0) { // Expanded
            // Exact float comparisons, so the controls only switch when alpha is exactly 0 or 1
            // and are left alone at any value in between.
            if (toolbar?.alpha == 0f) {
                showAppBarControls()
            }
        } else if (offset < 0) { // Collapsed
            // For example, an offset of -1 while the toolbar is at alpha 1 starts the fade-out;
            // during that fade alpha lies between 0 and 1, so further offsets do nothing until it
            // settles.
            if (toolbar?.alpha == 1f) {
                hideAppBarControls()
            }
        }
    }

    private fun handleAuthorZoneClick(view: View) {
        // Toggles the controls, but only from a settled alpha of 0 or 1.
        if (toolbar?.alpha == 0f) {
            showAppBarControls()
        } else if (toolbar?.alpha == 1f) {
            hideAppBarControls()
        }
    }

    private fun showAppBarControls() {
        // ViewPropertyAnimator changes only alpha, over its default duration; the toolbar keeps
        // its visibility and its place in the layout.
        toolbar?.animate()?.alpha(1f)
    }

    private fun hideAppBarControls() {
        toolbar?.animate()?.alpha(0f)
    }
}
