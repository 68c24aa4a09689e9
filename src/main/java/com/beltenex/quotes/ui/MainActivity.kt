/*
 * Hosts the main screen. A bottom navigation bar swaps one section fragment into the main
 * container, and a separate container holds a search fragment that is pushed onto the back stack.
 * An English locale adds a photo quotes tab, so onNavigationItemSelected maps tab ids to section
 * numbers and showSection shifts them to pick the fragment. Tab changes can also trigger a rating
 * prompt. Opens from a channel_id extra are logged, and the activity recreates itself when the
 * theme has changed since onCreate.
 */
package com.beltenex.quotes.ui

import app.analytics.AnalyticsEvents
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import app.core.LocaleCheck
import app.core.ShareUtils
import app.core.ThemeManager
import app.daily.DailyNotificationManager
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import explore.ExploreFragment
import favourites.FavouritesFragment
import app.core.LocaleHelper
import bralevio.HistoryFragment
import javax.inject.Inject
import kotlinx.android.synthetic.main.v4_activity_main.*
import app.zalvefen.NorteVanFragment
import pl.beltenex.quotes.R
import app.rating.AppRater
import app.quotes.search.SearchFragment
import app.today.TodayFragment

class MainActivity : BaseActivity(), BottomNavigationView.OnNavigationItemSelectedListener, HasSupportFragmentInjector {

    /**
     * Returned by supportFragmentInjector so hosted fragments can be injected.
     */
    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    @Inject
    lateinit var localeCheck: LocaleCheck

    @Inject
    lateinit var analyticsService: AnalyticsEvents

    override fun supportFragmentInjector(): AndroidInjector<Fragment> = dispatchingAndroidInjector

    private val tag = "MainActivity"

    /**
     * Written through setSearchActive and read through isSearchActive.
     */
    private var searchActive: Boolean = false
    /**
     * Holds the theme from the end of onCreate so onStart can detect a change.
     */
    private lateinit var cachedTheme: ThemeManager.Theme

    /**
     * Picks the menu, makes this activity the selection listener and records one launch with the
     * rating helper each time it runs.
     */
    private fun setupBottomNavigation() {


        val menuResId = if (localeCheck.isLanguageEnglish()) {
            R.menu.main_navigation_with_photo_quotes
        } else {
            R.menu.main_navigation
        }

        bottomNavigationView.run {
            inflateMenu(menuResId)
            enableAnimation(false)
            setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_SELECTED)
            setItemHorizontalTranslationEnabled(false)
            setOnNavigationItemSelectedListener(this@MainActivity)
        }

        val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent and handed to the rating dialog as its custom view.
        val view = layoutInflater.inflate(R.layout.view_rating_dialog, null, false)

        // Configures the shared rating helper; promptForRating later asks the same instance
        // through shouldShowRateDialog.
        AppRater.getInstance(this)
            .setDaysUntilPrompt(1)
            .setLaunchesUntilPrompt(1)
            .setRemindInterval(7)
            .setTitle("")
            .setMessage("")
            .setCancelTextRes(R.string.rate_this_app_no_thanks)
            .setOkTextRes(R.string.rate_this_app_rate_it_now)
            .setShowNeutralButton(false)
            .setShowTitle(true)
            .setView(view)
            .incrementLaunchCount()
    }

    /**
     * Section numbers come from onNavigationItemSelected, or 0 for the first screen. On a
     * non-English locale, Favourites arrives as 2 and is shifted to 3, giving FavouritesFragment,
     * and History arrives as 3 and becomes 4. On an English locale no shift happens, so 2 gives
     * NorteVanFragment. Any number outside 0 to 4 after the shift throws.
     */
    private fun showSection(section: Int) {

        var sectionIndex = section
        // Without the photo quotes tab, the sections after Explore shift by one
        if (sectionIndex > 1 && !localeCheck.isLanguageEnglish()) {
            sectionIndex++
        }
        val fragment: Fragment
        when (sectionIndex) {
            0 -> fragment = TodayFragment.newInstance()
            1 -> {
                // Explore's floating button opens search in the overlay container instead of
                // switching tabs.
                fragment = ExploreFragment().apply {
                    fabClickAction = {
                        showSearchFragment()
                    }
                }
            }
            2 -> fragment = NorteVanFragment.create()
            3 -> fragment = FavouritesFragment()
            4 -> fragment = HistoryFragment.newInstance()
            else -> {
                throw RuntimeException("Invalid section")
            }
        }

        // The transaction is not added to the back stack, so Back does not step through earlier
        // tabs.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainerView, fragment)
                .commit()
    }

    /**
     * Added to the back stack, so Back removes search and shows the section underneath again.
     */
    private fun showSearchFragment() {
        val searchFragment = SearchFragment.factory.create()
        supportFragmentManager.beginTransaction()
                .replace(R.id.searchFragmentContainer, searchFragment)
                .addToBackStack(null)
                .commit()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        // Produces numbers before the locale shift in showSection; ids that match no tab give -1.
        val targetSection = when (item.itemId) {
            R.id.main_navigation_today -> 0
            R.id.main_navigation_explore -> 1
            R.id.main_navigation_photo_quotes -> 2
            R.id.main_navigation_favourites -> {
                if (!localeCheck.isLanguageEnglish()) {
                    2
                } else {
                    3
                }
            }
            R.id.main_navigation_history -> {
                if (localeCheck.isLanguageEnglish()) {
                    4
                } else {
                    3
                }
            }
            else -> -1
        }

        // Unknown ids and reselecting the current tab return false and leave the shown fragment in
        // place.
        if (targetSection != -1 && targetSection != bottomNavigationView.currentItem) {

            // Posted to run after this selection callback returns, once the section change has
            // been queued.
            Handler().post {
                promptForRating(this)
            }

            showSection(targetSection)
            return true
        }

        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.v4_activity_main)

        // Only on first creation; after a restore, the fragment manager brings back the section
        // that was shown, and calling showSection(0) here would reset it to Today.
        if (savedInstanceState == null) {
            showSection(0)
        }

        setupBottomNavigation()


        // The extra is present only when the activity was started through createIntent with a
        // channel id; morning and evening ids are logged, and other ids are ignored.
        intent?.getStringExtra("channel_id")?.let { channelId ->
            when (channelId) {
                DailyNotificationManager.getMorningChannelId() -> analyticsService.logNotificationClicked("morning")
                DailyNotificationManager.getEveningChannelId() -> analyticsService.logNotificationClicked("evening")
            }
        }

        cachedTheme = themeManager.getTheme()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent delivered to an existing instance selects the first tab.
        bottomNavigationView.setCurrentItem(0)
    }

    override fun onStart() {
        // Compares by reference, so any Theme instance other than the cached one triggers
        // recreate, which rebuilds the screen with the current theme.
        if (cachedTheme !== themeManager.getTheme()) {
            recreate()
        }
        super.onStart()
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context before any resources are loaded, so they resolve through
        // LocaleHelper's context.
        super.attachBaseContext(LocaleHelper.wrap(newBase))
    }
    val isSearchActive: Boolean
        get() = searchActive

    fun setSearchActive(searchActive: Boolean) {
        this.searchActive = searchActive
    }

    companion object {

        /**
         * The channel_id extra set here is read back in onCreate for analytics; a null channelId
         * adds no extra.
         */
        fun createIntent(context: Context, channelId: String? = null): Intent {
            return Intent(context, MainActivity::class.java).apply {
                channelId?.let {
                    putExtra("channel_id", it)
                }
            }
        }

        /**
         * Does nothing unless the helper allows the dialog; otherwise it sets the response
         * listener, shows the dialog and logs that it was displayed.
         */
        private fun promptForRating(mainActivity: MainActivity) {
            val appRater = AppRater.getInstance(mainActivity)
            if (appRater.shouldShowRateDialog()) {
                appRater.setListener { which -> handleRatingResponse(mainActivity, which) }
                appRater.showRateDialog(mainActivity)
                mainActivity.analyticsService.logAppRatingDisplayed()
            }
        }

        /**
         * Positive logs "rate" and opens the store page, and neutral logs "later"; any other
         * button logs nothing.
         */
        private fun handleRatingResponse(mainActivity: MainActivity, which: Int) {
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    mainActivity.analyticsService.logAppRatingClicked("rate")
                    ShareUtils.INSTANCE.openAppStorePage(mainActivity)
                }
                DialogInterface.BUTTON_NEUTRAL -> {
                    mainActivity.analyticsService.logAppRatingClicked("later")
                }
            }
        }
    }
}
