/*
 * Shows photo quotes in a two-column grid, with a loading or error panel and an optional banner
 * ad. onCreateView inflates the layout, onViewCreated adds the status-bar inset to the list's top
 * padding, and onActivityCreated connects the adapter, the view model and the ad. The view model's
 * photos stream goes to observeState, which switches the feedback panel and refills the adapter.
 * Tapping a quote image starts the detail activity with a shared-element transition from that
 * image.
 */
package app.zalvefen

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.LinearLayout

import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.analytics.Resource
import app.analytics.CommonUtilsKt
import app.core.AdLevel
import app.core.AdsManager
import app.core.ThemeManager
import app.di.AdHost
import javax.inject.Inject

import com.beltenex.quotes.photo.ui.details.ZalveFenDetailActivity
import com.beltenex.quotes.ui.view.FeedbackView

import app.feedback.FeedbackType

import app.common.ListItem
import app.common.QuotesAdapter
import common.ViewUtils

import pl.beltenex.quotes.R

/**
 * Screen showing all photo quotes
 */
class NorteVanFragment : Fragment(), AdHost {

    companion object {
        fun create(): NorteVanFragment {
            return NorteVanFragment()
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var themeManager: ThemeManager

    @Inject
    lateinit var adManager: AdsManager

    private lateinit var viewModel: ZalveFenViewModel

    /**
     * Stays null until onActivityCreated builds it, so observeState uses safe calls and drops an
     * update if no adapter exists yet.
     */
    private var adapter: QuotesAdapter? = null

    /**
     * The adapter is attached before observing starts, so a value that arrives as soon as the
     * observer is registered already has an adapter to fill.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        themeManager.applyStatusBar(activity!!, false, null)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.quotesRecyclerView)
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        adapter = QuotesAdapter(context!!)
            .apply {
                // The clicked image view is passed on so openDetail can use it as the shared
                // element of the transition.
                setOnQuoteImageClickListener { imageView, quote ->
                    openDetail(imageView, quote.id, quote.image)
                }
            }
        recyclerView.adapter = adapter

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(ZalveFenViewModel::class.java)
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed while the
        // fragment itself lives on.
        viewModel.photos.observe(viewLifecycleOwner, Observer { state -> observeState(state) })
        viewModel.loadPhotos()

        // createBannerAd may return null; in that case the holder is left as it is and no ad is
        // shown.
        adManager.createBannerAd(context!!, AdLevel.LEVEL_1)?.let {
            val adView = requireView().findViewById<LinearLayout>(R.id.adViewHolder)
            adView.visibility = View.VISIBLE
            adView.addView(it)
            CommonUtilsKt.attachRecyclerView(adView, recyclerView)
        }

        // A retry reloads through the same view model, and its new state reaches observeState
        // through the observer registered above.
        requireView().findViewById<FeedbackView>(R.id.feedbackView).setRetryListener {
            viewModel.loadPhotos()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setOnApplyWindowInsetsListener and requestApplyInsets exist only from API 20
        // (KITKAT_WATCH); older devices keep the layout's padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.quotesRecyclerView)
            recyclerView.setOnApplyWindowInsetsListener(object : View.OnApplyWindowInsetsListener {

                override fun onApplyWindowInsets(v: View, windowInsets: WindowInsets): WindowInsets {
                    // Top padding is set to the inset plus ViewUtils.toPx(8), not added to the
                    // current value, so repeated inset passes don't pile up; the other sides keep
                    // their padding.
                    recyclerView.setPadding(recyclerView.paddingLeft, windowInsets.systemWindowInsetTop + ViewUtils.toPx(8).toInt(),
                            recyclerView.paddingRight, recyclerView.paddingBottom)
                    return windowInsets
                }
            })
            // Asks for an inset pass now so the padding is applied before the first layout.
            recyclerView.requestApplyInsets()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.v4_fragment_photo_quotes, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A null resource is ignored. LOADING and ERROR show the panel in the matching mode; SUCCESS
     * hides it, replaces the adapter's items and redraws the whole grid.
     */
    private fun observeState(resource: Resource<List<ListItem>>?) {
        if (resource != null) {
            when (resource.status) {
                Resource.Status.LOADING -> {
                    requireView().findViewById<FeedbackView>(R.id.feedbackView).visibility = View.VISIBLE
                    requireView().findViewById<FeedbackView>(R.id.feedbackView)
                        .setType(FeedbackType.LOADING)
                }
                Resource.Status.ERROR -> {
                    requireView().findViewById<FeedbackView>(R.id.feedbackView).visibility = View.VISIBLE
                    requireView().findViewById<FeedbackView>(R.id.feedbackView)
                        .setType(FeedbackType.ERROR)
                }
                Resource.Status.SUCCESS -> {
                    requireView().findViewById<FeedbackView>(R.id.feedbackView).visibility = View.GONE
                    adapter?.setItems(resource.data)
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    private fun openDetail(image: View, id: String, imageUrl: String) {
        // The clicked view is shared under the name "photo_quote_transition", and the scene
        // transition animates from it into the detail screen.
        startActivity(ZalveFenDetailActivity.factory.create(context!!, id, imageUrl),
            ActivityOptionsCompat.makeSceneTransitionAnimation(activity as Activity, image, "photo_quote_transition").toBundle())
    }
}
