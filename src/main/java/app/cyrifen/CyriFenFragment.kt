/*
 * Shows the user's own quotes in a list fed by the state LiveData of CyriFenViewModel, with a
 * floating menu for exporting or adding quotes and a dimming overlay behind it. The view is
 * inflated in onCreateView. onViewCreated sets up the list's layout manager and an optional banner
 * ad. onActivityCreated builds the adapter, gets the view model, starts observing state and wires
 * the click and menu listeners. onResume triggers a refresh, and showState toggles the list,
 * feedback view and export button by status. Expanding the menu is allowed only for premium users;
 * the overlay fades in and out with the menu.
 */
package app.cyrifen

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Resource
import app.analytics.ViewIds
import app.analytics.CommonUtilsKt
import app.common.ListItem
import app.common.QuotesAdapter
import common.UpgradePrompt
import common.ViewUtils.hide
import common.ViewUtils.show
import app.core.AdLevel
import app.core.AdsManager
import app.core.ShareUtils
import app.di.AdHost
import app.feedback.FeedbackType
import app.billing.PremiumAccessManager
import com.getbase.floatingactionbutton.FloatingActionButton
import com.getbase.floatingactionbutton.FloatingActionsMenu
import com.beltenex.quotes.ui.collection.cyrifen.addnew.MyQuoteAddNewActivity
import com.beltenex.quotes.ui.details.QuoteDetailsActivity
import com.beltenex.quotes.ui.view.FeedbackView
import javax.inject.Inject
import pl.beltenex.quotes.R

class CyriFenFragment : Fragment(), AdHost, FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {

    companion object Factory {
        fun create() = CyriFenFragment()
    }

    /**
     * Injected fields are lateinit, so they must be set before onViewCreated, which already calls
     * adManager.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var premiumAccessManager: PremiumAccessManager
    @Inject
    lateinit var adManager: AdsManager

    private lateinit var viewModel: CyriFenViewModel
    /**
     * Stays null until onActivityCreated, so every use goes through a safe call.
     */
    private var adapter: QuotesAdapter? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        adapter = QuotesAdapter(requireContext()).apply {
            onMyQuoteClick = { openQuoteDetails(it) }
            onQuoteEditClick = { openQuoteEditor(it) }
        }

        // The layout manager was already set in onViewCreated; only the adapter is attached here.
        requireView().findViewById<RecyclerView>(ViewIds.quotesRecyclerView).adapter = adapter

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(CyriFenViewModel::class.java)
        // The fragment is the lifecycle owner, so state updates stop when it is no longer active.
        viewModel.state.observe(this, ::showState)
        requireView().findViewById<FloatingActionButton>(ViewIds.floatingExportButton)
            .setOnClickListener {
                // Exports every item currently held by the adapter; if the adapter or its items
                // are null, nothing is exported but the menu still collapses.
                adapter?.items?.map { it.content as Quote }?.let {
                    ShareUtils.INSTANCE.exportQuotes(requireActivity(), it)
                }
                requireView().findViewById<FloatingActionsMenu>(ViewIds.floatingMenu).collapseImmediately()
            }
        requireView().findViewById<FloatingActionButton>(ViewIds.floatingAddNewButton)
            .setOnClickListener {
                startActivity(
                    MyQuoteAddNewActivity.newIntent(requireContext(), null)
                )
                requireView().findViewById<FloatingActionsMenu>(ViewIds.floatingMenu).collapseImmediately()
            }
        requireView().findViewById<View>(ViewIds.contentOverlay)
            .setOnClickListener {
                requireView().findViewById<FloatingActionsMenu>(ViewIds.floatingMenu).collapse()
            }
        requireView().findViewById<FloatingActionsMenu>(ViewIds.floatingMenu)
            .setOnFloatingActionsMenuUpdateListener(this)
    }

    private fun openQuoteDetails(quote: Quote) {
        // Collects the ids of all Quote items in list order, skipping other content, so the
        // details screen can page through them; for quotes with ids 5, 8 and 9, tapping the second
        // gives the array [5, 8, 9] with 8 as the start id.
        val quoteIds = adapter?.items?.mapNotNull { (it.content as? Quote)?.id }?.toTypedArray() ?: return
        startActivity(
            QuoteDetailsActivity.createMyQuoteIntent(
                requireContext(),
                quoteIds,
                quote.id
            )
        )
    }

    private fun openQuoteEditor(quote: Quote) {
        // Passing an existing id opens the editor for that quote; the add-new button passes null
        // instead.
        startActivity(
            MyQuoteAddNewActivity.newIntent(requireContext(), quote.id)
        )
    }

    override fun onResume() {
        super.onResume()
        // Matches the overlay to the menu's current expanded state with zero duration, then
        // reloads the data.
        val menuExpanded = requireView()
            .findViewById<FloatingActionsMenu>(ViewIds.floatingMenu)
            .isExpanded
        animateOverlay(menuExpanded, false)
        viewModel.refresh()
    }

    // Floating menu collapsed: fade the overlay out.
    override fun onMenuCollapsed() {
        animateOverlay(false, true)
    }

    // Floating menu expanded: non-premium users get the upgrade prompt and the menu closes again.
    override fun onMenuExpanded() {
        // For non-premium users the menu closes at once, so the overlay is never faded in for
        // them.
        if (!premiumAccessManager.isPremium()) {
            UpgradePrompt.show(fragmentManager!!, true, "MY_QUOTES")
            requireView().findViewById<FloatingActionsMenu>(ViewIds.floatingMenu).collapseImmediately()
        } else {
            animateOverlay(true, true)
        }
    }

    private fun showState(resource: Resource<List<ListItem>>?) {
        // A null resource or null status is ignored and the UI stays as it is.
        when (resource?.status ?: return) {
            Resource.Status.LOADING -> {
                hide(requireView().findViewById(ViewIds.quotesRecyclerView))
                show(requireView().findViewById(ViewIds.feedbackView))
                requireView().findViewById<FeedbackView>(ViewIds.feedbackView)
                    .setType(FeedbackType.LOADING)
            }
            Resource.Status.ERROR -> {
                // On error the list stays visible together with the error feedback.
                show(requireView().findViewById(ViewIds.quotesRecyclerView))
                show(requireView().findViewById(ViewIds.feedbackView))
                requireView().findViewById<FeedbackView>(ViewIds.feedbackView)
                    .setType(FeedbackType.ERROR)
            }
            Resource.Status.SUCCESS -> {
                show(requireView().findViewById(ViewIds.quotesRecyclerView))
                resource.data.let {
                    // Only a non-null empty list shows the empty state and hides export; null data
                    // falls to the else branch, which shows the export button and hides the
                    // feedback.
                    if (it != null && it.isEmpty()) {
                        show(requireView().findViewById(ViewIds.feedbackView))
                        hide(requireView().findViewById(ViewIds.floatingExportButton))
                        requireView().findViewById<FeedbackView>(ViewIds.feedbackView)
                            .setType(FeedbackType.EMPTY_MY_QUOTES)
                    } else {
                        show(requireView().findViewById(ViewIds.floatingExportButton))
                        hide(requireView().findViewById(ViewIds.feedbackView))
                    }
                }

                // Items are replaced as a whole and the list is fully redrawn, with no diffing.
                adapter?.items = resource.data
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val quotesRecyclerView = requireView().findViewById<RecyclerView>(ViewIds.quotesRecyclerView)

        // Tells RecyclerView that item changes do not alter its own size, which lets it skip some
        // relayouts.
        quotesRecyclerView.setHasFixedSize(true)
        quotesRecyclerView.layoutManager = LinearLayoutManager(quotesRecyclerView.context)

        // The ad holder is shown only when a banner view is returned; the holder and list are then
        // passed to attachRecyclerView.
        adManager.createBannerAd(requireContext(), AdLevel.LEVEL_1)?.let { adView ->
            requireView()
                .findViewById<LinearLayout>(ViewIds.adViewHolder)
                .also {
                    it.visibility = View.VISIBLE
                    it.addView(adView)
                }
                .let { CommonUtilsKt.attachRecyclerView(it, quotesRecyclerView) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.v4_fragment_my_quotes, container, false)

    private fun animateOverlay(show: Boolean, animated: Boolean) {
        // An animated change takes 300 ms; duration 0 makes it take effect at once, as used in
        // onResume.
        val duration = if (animated) 300L else 0L
        if (show) {
            requireView().findViewById<View>(ViewIds.contentOverlay).animate()
                .alpha(1f)
                .setDuration(duration)
                .setListener(object : AnimatorListenerAdapter() {
                    // Making the overlay visible when the fade-in starts lets the alpha change be
                    // seen from the first frame.
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        requireView().findViewById<View>(ViewIds.contentOverlay).visibility =
                            View.VISIBLE
                    }
                })
        } else {
            requireView().findViewById<View>(ViewIds.contentOverlay).animate()
                .alpha(0f)
                .setDuration(duration)
                .setListener(object : AnimatorListenerAdapter() {
                    // The overlay is set INVISIBLE only after the fade-out ends, so it no longer
                    // takes the taps that collapse the menu.
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        requireView().findViewById<View>(ViewIds.contentOverlay).visibility =
                            View.INVISIBLE
                    }
                })
        }
    }
}
