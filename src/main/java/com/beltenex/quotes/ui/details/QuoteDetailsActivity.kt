/*
 * Shows a swipeable pager of quote details, built from the ids and start id that the IntentFactory
 * methods pack into the launching Intent. onCreate reads the content type extra first, because it
 * decides whether the id extras are read as strings or longs; it then builds the
 * QuoteDetailsPagerAdapter and moves to the start position. Page selections are pushed into
 * pageChanges, and nextPage and previousPage move the same ViewPager one step, clamped to its
 * ends. A banner ad is added only when AdsManager returns a view, and Dagger injects fragments
 * through supportFragmentInjector.
 */
package com.beltenex.quotes.ui.details

import io.reactivex.subjects.PublishSubject
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import com.beltenex.quotes.ui.BaseActivity
import app.common.ItemType
import app.core.AdLevel
import app.core.AdsManager
import quote.details.QuoteDetailsPagerAdapter
import javax.inject.Inject
import app.core.LocaleHelper
import pl.beltenex.quotes.R
import app.analytics.ViewIds

class QuoteDetailsActivity : BaseActivity(), HasSupportFragmentInjector {

    companion object IntentFactory {

        private const val EXTRA_QUOTE_IDS = "key_quote_ids"
        private const val EXTRA_QUOTE_ID = "key_quote_id"
        private const val EXTRA_CONTENT_TYPE = "key_content_type"

        /**
         * Packs long ids under the QUOTE type; with no startId the first id becomes the start, so
         * an empty ids array throws here.
         */
        fun createIntent(context: Context, ids: LongArray, startId: Long? = null): Intent {
            return Intent(context, QuoteDetailsActivity::class.java).apply {
                putExtra(EXTRA_QUOTE_IDS, ids)

                putExtra(EXTRA_QUOTE_ID, startId ?: ids[0])
                putExtra(EXTRA_CONTENT_TYPE, ItemType.QUOTE.name)
            }
        }

        /**
         * Uses the same extra keys as createIntent but stores strings, so onCreate must check for
         * the MY_QUOTE type before it can pick the matching getter.
         */
        fun createMyQuoteIntent(context: Context, ids: Array<String>, startId: String): Intent {
            return Intent(context, QuoteDetailsActivity::class.java).apply {
                putExtra(EXTRA_QUOTE_IDS, ids)
                putExtra(EXTRA_QUOTE_ID, startId)

                putExtra(EXTRA_CONTENT_TYPE, ItemType.MY_QUOTE.name)
            }
        }
    }

    @Inject
    lateinit var adManager: AdsManager

    private var contentType: ItemType? = null

    /**
     * Emits the position of each page the user selects; as a PublishSubject it sends only to
     * current subscribers and replays nothing, and the start position set in onCreate is never
     * emitted because the listener is added afterwards.
     */
    val pageChanges: PublishSubject<Int> = PublishSubject.create()

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.v4_activity_quote_details)
        themeManager.applyStatusBar(this, true, null)


        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title = ""

        contentType = intent.getStringExtra(EXTRA_CONTENT_TYPE)?.let {
            ItemType.valueOf(it)
        }

        // Kept as Any so that both the string ids and the long ids can feed the same adapter call
        // below.
        var quoteIds: Array<out Any>? = null
        var quoteId: Any? = null
        var startPosition: Int? = null

        if (contentType == ItemType.MY_QUOTE) {
            quoteId = intent.getStringExtra(EXTRA_QUOTE_ID)
            quoteIds = intent.getStringArrayExtra(EXTRA_QUOTE_IDS)

            // startPosition stays null when the string array extra is missing, which skips the
            // pager setup below.
            startPosition = quoteIds?.let { it.indexOf(quoteId) }
        } else {
            // Missing extras fall back to -1 for the start id and to a one-item list holding it;
            // for example, start id 42 with no list gives [42] and position 0.
            quoteId = intent.getLongExtra(EXTRA_QUOTE_ID, -1L)
            quoteIds = intent.getLongArrayExtra(EXTRA_QUOTE_IDS)?.toTypedArray()
                    ?: arrayOf(quoteId)

            startPosition = quoteIds.indexOf(quoteId)
        }

        if (quoteIds != null && startPosition != null) {
            val quoteDetailsAdapter = QuoteDetailsPagerAdapter(this, contentType!!, quoteIds, supportFragmentManager)

            val quotesViewPager = findViewById<ViewPager>(ViewIds.quotesViewPager)
            quotesViewPager.adapter = quoteDetailsAdapter
            quotesViewPager.currentItem = startPosition
        }

        val adView = adManager.createBannerAd(this, AdLevel.LEVEL_3)
        if (adView != null) {
            val adViewHolder = findViewById<LinearLayout>(ViewIds.adViewHolder)

            adViewHolder.visibility = View.VISIBLE
            adViewHolder.addView(adView)
        }

        findViewById<ViewPager>(ViewIds.quotesViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageSelected(position: Int) {
                pageChanges.onNext(position)
            }
        })

        adManager.maybeShowInterstitial(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    fun nextPage() {
        val quotesViewPager = findViewById<ViewPager>(ViewIds.quotesViewPager)
        val adapter = quotesViewPager.adapter as QuoteDetailsPagerAdapter
        val items = adapter.items

        // Stays on the last page instead of running past it; with 3 items at index 2 the target
        // remains 2, though setCurrentItem is still called.
        val destinationItem = if (quotesViewPager.currentItem < items.size - 1) {
            quotesViewPager.currentItem + 1
        } else {
            quotesViewPager.currentItem
        }

        quotesViewPager.setCurrentItem(destinationItem, true)
    }

    fun previousPage() {
        val quotesViewPager = findViewById<ViewPager>(ViewIds.quotesViewPager)
        // The same clamp at the start, so index 0 stays 0.
        val destinationItem = if (quotesViewPager.currentItem > 0) {
            quotesViewPager.currentItem - 1
        } else {
            quotesViewPager.currentItem
        }

        quotesViewPager.setCurrentItem(destinationItem, true)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.wrap(newBase))
    }

    /**
     * Lets Dagger support injection find the injector for fragments attached to this activity.
     */
    override fun supportFragmentInjector(): AndroidInjector<Fragment> = dispatchingAndroidInjector
}
