/*
 * Shows the daily quote screen: a list of quotes over a blurred background image, with optional
 * banner and interstitial ads. onCreate creates TodayQuotesViewModel and observes its quotesState
 * and backgroundState. onResume asks it to loadToday, and the Resource values that come back drive
 * renderState, which shows loading or error feedback or passes data to showQuote. showQuote fills
 * the QuotesAdapter, sets the background and overlay, and calls the host MainActivity. Row clicks
 * go to the view model or start the details, author quotes and profile screens.
 */
package app.today

import android.graphics.Bitmap
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ContentType
import app.analytics.Resource
import app.analytics.ViewIds
import app.analytics.CommonUtilsKt
import app.common.QuoteItem
import app.common.QuotesAdapter
import app.common.TodayQuoteItem
import app.core.AdLevel
import app.core.AdsManager
import app.core.ThemeManager
import app.di.AdHost
import app.feedback.FeedbackType
import model.Quote
import app.ui.ListBackgroundDecoration
import common.ViewUtils
import com.beltenex.quotes.ui.MainActivity
import com.beltenex.quotes.ui.QuotesActivity
import com.beltenex.quotes.ui.details.QuoteDetailsActivity
import com.beltenex.quotes.ui.profile.ProfileActivity
import com.beltenex.quotes.ui.view.FeedbackView
import javax.inject.Inject
import pl.beltenex.quotes.R

class TodayFragment : Fragment(), AdHost {
    companion object {
        fun newInstance() = TodayFragment()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, and passes the negation of isAdsVisible, which
        // is the activity's isSearchActive value.
        viewModel.loadToday(!isAdsVisible())
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var adManager: AdsManager
    @Inject
    lateinit var themeManager: ThemeManager

    private lateinit var viewModel: TodayQuotesViewModel

    private var adapter: QuotesAdapter? = null

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, viewModelFactory).get(TodayQuotesViewModel::class.java)
        // The fragment itself is the lifecycle owner, so values arrive only while it is started;
        // both handlers reach views through requireView.
        viewModel.quotesState.observe(this, Observer { resource ->
            renderState(resource)
        })
        viewModel.backgroundState.observe(this, Observer { resource ->
            showBackgroundImage(resource)
        })
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        themeManager.applyStatusBar(activity!!, true, null)
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.quotesRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // The adapter gets the ad flag as it stands when the view is created.
        adapter = QuotesAdapter(context!!, isAdsVisible()).apply {
            onQuoteClick = { openQuoteDetails(it) }
            onFavoriteClick = { toggleFavorite(it) }
            onAuthorClick = { openAuthorQuotes(it) }
            refreshAction = { viewModel.markTimelineButtonAnimated() }
            // An ad click may show an interstitial on the host activity and then requests a random
            // quote.
            adClickListener = {
                adManager.maybeShowInterstitial(requireActivity())
                viewModel.loadRandomQuote()
            }
        }
        recyclerView.adapter = adapter

        // The holder is shown only when createBannerAd returns a view, and is then passed with the
        // list to attachRecyclerView.
        adManager.createBannerAd(context!!, AdLevel.LEVEL_1)?.let { ad ->
            val adViewHolder = requireView().findViewById<LinearLayout>(ViewIds.adViewHolder).apply {
                visibility = View.VISIBLE
                addView(ad)
            }
            CommonUtilsKt.attachRecyclerView(adViewHolder, recyclerView)
        }

        context!!
            .let { CommonUtilsKt.resolveThemeAttribute(it, R.attr.colorWindowBg, TypedValue(), true) }
            .let { recyclerView.addItemDecoration(ListBackgroundDecoration(it)) }

        // Without ads, the list and the overlay at 0.4 alpha appear at once, because showQuote
        // animates the list in only when ads are visible.
        if (!isAdsVisible()) {
            ViewUtils.show(recyclerView)
            requireView().findViewById<View>(ViewIds.todayBackgroundOverlayView).apply {
                ViewUtils.show(this)
                alpha = 0.4f
            }
        }

        requireView().findViewById<FrameLayout>(ViewIds.profileFrameLayout).setOnClickListener {
            openProfile()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
    inflater.inflate(R.layout.v4_fragment_today, container, false)

    private fun renderState(resource: Resource<TodayQuotesViewData>?) {
        resource ?: return
        when (resource.status) {
            // SUCCESS is expected to carry data; a null payload makes the !! throw.
            Resource.Status.SUCCESS -> showQuote(resource.data!!)
            Resource.Status.ERROR -> requireView().findViewById<FeedbackView>(ViewIds.feedbackView).apply {
                setType(FeedbackType.ERROR, true)
                // Retry repeats the onResume load and reads the flag again at click time.
                setRetryListener {
                    viewModel.loadToday(!isAdsVisible())
                }
            }
            Resource.Status.LOADING -> requireView().findViewById<FeedbackView>(ViewIds.feedbackView).setType(FeedbackType.LOADING, true)
        }
    }

    private fun showBackgroundImage(resource: Resource<Bitmap>?) {
        resource ?: return
        // Any resource carrying a bitmap is shown whatever its status; one without data leaves the
        // current image.
        val bitmap = resource.data ?: return
        requireView().findViewById<ImageView>(ViewIds.todayBackgroundView).setImageBitmap(bitmap)
    }

    private fun showQuote(quote: TodayQuotesViewData) {
        requireView().findViewById<FeedbackView>(ViewIds.feedbackView).let { ViewUtils.hide(it) }
        quote.blurredBitmap?.let {
            val todayBackgroundView = requireView().findViewById<ImageView>(ViewIds.todayBackgroundView)
            // On the first bitmap, the image is set and the overlay goes straight to 0.4. Later
            // bitmaps keep the existing image and only fade the overlay from 0 to 0.4 over 500 ms
            // at a linear rate.
            if (todayBackgroundView.drawable == null) {
                todayBackgroundView.setImageBitmap(it)
                requireView().findViewById<View>(ViewIds.todayBackgroundOverlayView).apply {
                    ViewUtils.show(this)
                    alpha = 0.4f
                }
            } else {
                requireView().findViewById<View>(ViewIds.todayBackgroundOverlayView).apply {
                    alpha = 0.0f
                    ViewUtils.show(this)
                    animate().apply {
                        interpolator = LinearInterpolator()
                        duration = 500L
                        alpha(0.4f)
                        start()
                    }
                }
            }
        }

        // The whole item list is replaced and redrawn, with no per-row diffing.
        adapter?.items = quote.items
        adapter?.notifyDataSetChanged()

        // The list plays move_in_from_bottom only while ads are visible.
        if (isAdsVisible()) {
            val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.quotesRecyclerView)
            ViewUtils.animateIn(recyclerView, R.anim.move_in_from_bottom, 200)
        }

        // Runs after every successful render; isAdsVisible reads the same activity's search state
        // afterwards.
        setMainNavigation()
    }

    private fun openQuoteDetails(quote: Quote) {
        // Collects ids from QuoteItem and TodayQuoteItem rows in list order, skipping other rows
        // and TodayQuoteItems with no quote; e.g. TodayQuoteItem(7), another type, QuoteItem(9)
        // gives [7, 9], sent with the clicked id.
        val quoteIds = adapter?.items?.mapNotNull {
            when (it.content) {
                is QuoteItem -> it.content.quote.id
                is TodayQuoteItem -> it.content.quoteItem?.quote?.id
                else -> null
            }
        }

        quoteIds?.let {
            val quoteDetailsIntent = QuoteDetailsActivity.createIntent(requireContext(), it.toLongArray(), quote.id)
            startActivity(quoteDetailsIntent)
        }
    }

    private fun openAuthorQuotes(quote: Quote) {
        startActivity(QuotesActivity.Companion.createIntent(requireContext(), ContentType.AUTHOR, quote.authorId, null))
    }

    private fun toggleFavorite(quote: Quote) {
        viewModel.toggleFavorite(quote)
        adapter?.notifyDataSetChanged()
    }

    private fun openProfile() {
        startActivity(ProfileActivity.createIntent(requireContext()))
    }

    private fun isAdsVisible(): Boolean {
        // The cast throws if the host is not MainActivity; ads count as visible exactly when
        // search is not active.
        return !(activity as MainActivity).isSearchActive
    }

    private fun setMainNavigation() {
        (activity as MainActivity).setSearchActive(true)
    }
}
