/*
 * Runs the explore screen: a four-page ViewPager fed by ExplorePagerAdapter, a SlidingTabLayout
 * bound to it, a floating action button and an optional banner ad. Views are reached through
 * findCachedView, which stores each findViewById result by id until the view hierarchy is
 * destroyed. The selected popular section (contentType) is restored from the saved bundle before
 * the adapter is built in onActivityCreated. Tapping the first tab while the first page is showing
 * opens a popup menu. The chosen entry then updates the stored type, the adapter, the live
 * first-page fragment and the tab's text.
 */
package explore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.analytics.ContentType
import app.analytics.ViewIds
import app.core.AdLevel
import app.core.AdsManager
import app.core.ThemeManager
import app.di.AdHost
import app.quotes3.PopularQuotesFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.beltenex.quotes.view.SlidingTabLayout
import javax.inject.Inject
import pl.beltenex.quotes.R

class ExploreFragment : Fragment(), AdHost {

    companion object

    /**
     * Injected fields must be set before onViewCreated runs, otherwise reading these lateinit
     * properties throws.
     */
    @Inject lateinit var themeManager: ThemeManager
    @Inject lateinit var adManager: AdsManager

    /**
     * Assigned only in onActivityCreated; the popup handler that uses it can only fire after the
     * tab listener is installed there.
     */
    lateinit var adapter: ExplorePagerAdapter
    /**
     * When null, a FAB tap does nothing because the call below uses a safe invoke.
     */
    var fabClickAction: (() -> Unit)? = null
    private val sectionKey = "key_popular_section"
    private var contentType: ContentType = ContentType.POPULAR_TODAY

    /**
     * Keyed by view id; child pages such as ScrollAwareFragment also read the FAB through this
     * cache.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun onActivityCreated(savedInstanceState: android.os.Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Without a saved value the type stays at POPULAR_TODAY, so a fresh screen opens on
        // today's popular quotes.
        if (savedInstanceState != null && savedInstanceState.containsKey(sectionKey)) {
            contentType = savedInstanceState.getSerializable(sectionKey) as ContentType
        }

        (findCachedView(ViewIds.slidingTabLayout) as SlidingTabLayout).setDropDownMenuPosition(0)

        // Uses childFragmentManager so the pages become child fragments, which ScrollAwareFragment
        // relies on when it casts parentFragment to this class.
        adapter = ExplorePagerAdapter(context!!, contentType, childFragmentManager)

        (findCachedView(ViewIds.exploreViewPager) as ViewPager).adapter = adapter
        // Set up tabs
        (findCachedView(ViewIds.slidingTabLayout) as SlidingTabLayout).setViewPager((findCachedView(ViewIds.exploreViewPager) as ViewPager))
        (findCachedView(ViewIds.slidingTabLayout) as SlidingTabLayout).setDistributeEvenly(true)
        (findCachedView(ViewIds.slidingTabLayout) as SlidingTabLayout).setTabItemClickListener { tab, position -> onTabItemClicked(tab, position) }
        (findCachedView(ViewIds.exploreFab) as FloatingActionButton).setOnClickListener { onFabClicked(it) }
    }

    private fun onFabClicked(view: View) {
        fabClickAction?.invoke()
    }

    private fun onTabItemClicked(view: View, position: Int) {
        // Both conditions must hold, so a tap on the first tab while another page is showing does
        // not open the menu.
        if ((findCachedView(ViewIds.exploreViewPager) as ViewPager).currentItem == 0 && position == 0) {
            // Show popup menu for Popular tab
            showPopularMenu(view)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.v4_fragment_explore, container, false)


    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        themeManager.applyStatusBar(activity!!, true, null)

        // createBannerAd may return null; the holder is only made visible when an ad view is
        // returned.
        adManager.createBannerAd(context!!, AdLevel.LEVEL_1)?.let {
            (findCachedView(ViewIds.adViewHolder) as LinearLayout).visibility = View.VISIBLE
            (findCachedView(ViewIds.adViewHolder) as LinearLayout).addView(it)
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keep the selected popular section across recreation
        outState.putSerializable(sectionKey, contentType)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached View references belong to the destroyed hierarchy, so they are dropped; otherwise
        // a recreated view would be looked up through stale entries.
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * The first call for an id misses, queries the current view and stores the result; later calls
     * return the stored view. With no view or no match it returns null and caches nothing, so a
     * later call tries again.
     */
    fun findCachedView(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            cached = view?.findViewById<View>(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }

    private fun showPopularMenu(view: View) {
        // The menu is anchored to the tapped tab view, which is later relabelled with the chosen
        // title.
        val popup = PopupMenu(context!!, view)
        popup.menuInflater.inflate(R.menu.popular_categories, popup.menu)
        popup.setOnMenuItemClickListener { onPopularMenuItemSelected(view, it) }
        popup.show()
    }

    private fun onPopularMenuItemSelected(view: View, item: MenuItem): Boolean {
        val newContentType = when (item.itemId) {
            R.id.popular_all_time -> ContentType.POPULAR_ALL_TIME
            R.id.popular_week -> ContentType.POPULAR_WEEK
            R.id.popular_today -> ContentType.POPULAR_TODAY
            else -> null
        }

        contentType = newContentType!!
        // The adapter keeps its existing page 0 fragment, so its new type only affects later
        // getItem and getPageTitle calls; the live fragment is therefore updated directly as well.
        adapter.setContentType(contentType)
        adapter.getFragmentAt(0).let {
            (it as PopularQuotesFragment).setContentType(newContentType)
        }

        (view as TextView).text = item.title

        // Returning true marks the menu click as handled.
        return true
    }
}
