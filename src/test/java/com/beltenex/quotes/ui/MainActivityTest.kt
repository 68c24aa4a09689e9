/*
 * Robolectric tests of MainActivity and its Today tab against QuotesServer, which is started and
 * stopped around each test. launch runs the activity through create, start and resume, and shown
 * reads whichever fragment sits in the container. Expected content comes from
 * TodayQuotesViewModel's repository and from QuotesService, with each Single read through value()
 * on an io thread. Checks on views use waitFor, which mixes short sleeps with 20 ms main-looper
 * idles so results from the Rx io threads reach the views. The top-level helpers value, idle,
 * waitFor and texts are public and declared at the bottom.
 */
package com.beltenex.quotes.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.api.QuotesService
import app.core.DailyTimer
import app.core.DayTime
import app.analytics.ContentType
import app.analytics.Resource
import app.common.ItemType
import app.common.ListItem
import app.common.TodayQuoteItem
import com.amulyakhare.textdrawable.TextDrawable
import com.mbh.timelyview.TimelyTimeView
import model.Quote
import app.common.QuoteItem
import app.common.QuotesAdapter
import app.today.TodayFragment
import app.today.TodayQuotesViewModel
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import bralevio.HistoryFragment
import com.beltenex.quotes.repository.remote.model.TodayQuoteType
import com.google.android.material.bottomnavigation.BottomNavigationView
import explore.ExploreFragment
import favourites.FavouritesFragment
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import pl.beltenex.quotes.R
import server.QuotesServer

/** The main screen and its Today tab, started as the app starts them, over the quotes server stand-in. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun startServer() = QuotesServer.start(RuntimeEnvironment.getApplication())

    @After
    fun stopServer() = QuotesServer.stop()

    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Null while the container holds no fragment.
     */
    private fun shown(activity: MainActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView)

    @Test
    fun todayShowsTheServersQuoteForTheDayPartAndEachTabOpensItsSection() {
        val activity = launch()
        val today = shown(activity) as TodayFragment
        val rows = today.requireView().findViewById<RecyclerView>(R.id.quotesRecyclerView)
        // The today row is bound only once the background load finishes, so this waits for a
        // non-empty body.
        waitFor("today's quote") { rows.findViewById<TextView>(R.id.todayQuoteBodyTextView)?.text?.isNotEmpty() == true }

        // The server's daily answer, the slot picked by the day part, and the catalogue's text for it.
        val viewModel = ViewModelProvider(today, today.viewModelFactory).get(TodayQuotesViewModel::class.java)
        // The type says which day part's slot the screen uses.
        val todayQuotes = viewModel.appDataRepository.todayQuotes.value()
        // The date is in the server's dd-MM-yyyy form; for example, the fifth of March gives
        // "05-03-" followed by the year.
        val daily = QuotesService.instance.fetchDailyQuotes(SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(Date())).value()
        // The when covers all three types; !! fails the test if the server's answer lacks that
        // slot.
        val slot = when (todayQuotes.type) {
            TodayQuoteType.MORNING -> daily.morningQuotes
            TodayQuoteType.EVENING -> daily.eveningQuotes
            TodayQuoteType.PREVIOUS_EVENING -> daily.previousEveningQuotes
        }!!
        val expected = viewModel.appDataRepository.getQuote(slot.quoteId!!).value()
        assertEquals(expected.text, rows.findViewById<TextView>(R.id.todayQuoteBodyTextView).text.toString())
        assertEquals(expected.author, rows.findViewById<TextView>(R.id.todayQuoteAuthorTextView).text.toString())
        // Then the random quote under its header, and the slot's trending quotes under theirs.
        val items = (rows.adapter as QuotesAdapter).items
        assertEquals(listOf(ItemType.TODAY_QUOTE, ItemType.SIMPLE_HEADER, ItemType.RANDOM_QUOTE, ItemType.SIMPLE_HEADER),
            items.take(4).map { it.type })
        // items[3] is the second header, the one above the trending quotes.
        assertEquals(activity.getString(R.string.today_quote_trending_header), items[3].content)
        // From position 4 on, every item is a trending QuoteItem; ids are compared as sets, so
        // order is free.
        assertEquals(slot.trending!!.toSet(), items.drop(4).map { (it.content as QuoteItem).quote.id }.toSet())

        // The locale check leaves the photo quotes tab out.
        val navigation = activity.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNavigationView)
        // Four tabs remain once the photo quotes item is removed.
        assertEquals(4, navigation.menu.size())
        assertNull(navigation.menu.findItem(R.id.main_navigation_photo_quotes))
        // Today is selected last, so the activity ends where it started.
        listOf(
            R.id.main_navigation_explore to ExploreFragment::class.java,
            R.id.main_navigation_favourites to FavouritesFragment::class.java,
            R.id.main_navigation_history to HistoryFragment::class.java,
            R.id.main_navigation_today to TodayFragment::class.java,
        ).forEach { (item, section) ->
            navigation.selectedItemId = item
            idle()
            assertEquals(section, shown(activity)!!.javaClass)
        }
    }

    @Test
    fun todaysFavouriteToggleIsStored() {
        val today = shown(launch()) as TodayFragment
        val rows = today.requireView().findViewById<RecyclerView>(R.id.quotesRecyclerView)
        waitFor("today's rows") { rows.adapter!!.itemCount > 0 }
        val position = (rows.adapter as QuotesAdapter).items.indexOfFirst { it.type == ItemType.RANDOM_QUOTE }
        // Scrolling brings the random row into the laid-out range so its view holder gets bound.
        rows.scrollToPosition(position)
        waitFor("the random quote's row") { rows.findViewHolderForAdapterPosition(position) != null }
        val viewModel = ViewModelProvider(today, today.viewModelFactory).get(TodayQuotesViewModel::class.java)
        val random = ((rows.adapter as QuotesAdapter).items[position].content as QuoteItem).quote.id
        val favourite = rows.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<ImageView>(R.id.quoteFavouriteImageView)

        // Each click flips the liked state, and the repository read shows when the change is
        // stored.
        favourite.performClick()
        waitFor("the favourite to be stored") { viewModel.appDataRepository.getQuote(random).value().isLiked }

        favourite.performClick()
        waitFor("the favourite to be removed") { !viewModel.appDataRepository.getQuote(random).value().isLiked }
    }

    @Test
    fun todaysCountdownShowsTheTimeLeftOutsideUtc() {
        val zone = TimeZone.getDefault()
        // A non-UTC default zone is set for this test only and restored in finally, because it is
        // global to the JVM.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Warsaw"))
        try {
            val activity = launch()
            val rows = (shown(activity) as TodayFragment).requireView().findViewById<RecyclerView>(R.id.quotesRecyclerView)
            waitFor("today's quote") { rows.findViewById<TextView>(R.id.todayQuoteBodyTextView)?.text?.isNotEmpty() == true }
            // Tapping the day-part icon brings up the countdown to the next quote.
            rows.findViewById<View>(R.id.todayQuoteDatePartIcon).performClick()
            idle()
            // The text is "hours:minutes:seconds"; for example, "02:15:30" gives 2 × 3600 + 15 ×
            // 60 + 30 = 8130 seconds.
            val (hours, minutes, seconds) = rows.findViewById<TextView>(R.id.todayTimelineTime).text.split(":").map { it.toLong() }
            // The app's own timer for the day part: the time left to the next quote.
            var left = 0L
            // left keeps the last count in milliseconds that the listener received between start
            // and stop.
            DailyTimer(DayTime.companion.currentDayPart()).apply { setListener { left = it; Unit }; start(); stop() }
            // The timer's milliseconds, converted to seconds, must match the shown time to within
            // 5 seconds.
            assertEquals(left / 1000.0, (hours * 3600 + minutes * 60 + seconds).toDouble(), 5.0)

            // Leaving the tab stops the countdown.
            val time = rows.findViewById<TimelyTimeView>(R.id.todayTimelineTime)
            activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.main_navigation_explore
            waitFor("the today tab to close") { !time.isAttachedToWindow }
            // After the tab is left, the time is set to 0 and three seconds pass; a countdown
            // still running would change it.
            time.setTime(0)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertEquals(0L, time.time)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun todayAndRandomRowsReboundToAnotherQuoteShowOnlyThatQuote() {
        val activity = launch()
        val today = shown(activity) as TodayFragment
        val repository = ViewModelProvider(today, today.viewModelFactory).get(TodayQuotesViewModel::class.java).appDataRepository
        // Einstein's quote has his picture; Seneca's has none.
        val (einstein, seneca) = listOf(1L, 20L).map { repository.getQuote(it).value() }
        // A separate adapter whose holders are attached to the content view, so rebinding can be
        // driven by hand.
        val adapter = QuotesAdapter(activity)
        val screen = activity.findViewById<ViewGroup>(android.R.id.content)
        // The view type passed is the item type's ordinal.
        fun row(type: ItemType) = adapter.onCreateViewHolder(screen, type.ordinal).also { screen.addView(it.itemView) }
        fun bind(holder: RecyclerView.ViewHolder, type: ItemType, content: Any?) {
            // Each bind replaces the items with a single item at position 0.
            adapter.items = listOf(ListItem(type, content))
            adapter.onBindViewHolder(holder, 0)
        }
        // Wraps a quote as a successful morning item; null gives an item with no quote.
        fun todayItem(quote: Quote?) =
            TodayQuoteItem(Resource.Status.SUCCESS, quote?.let { QuoteItem(it, ContentType.TRENDING, false, false) }, TodayQuoteType.MORNING, DayTime.DayPart.MORNING, false)

        val todayRow = row(ItemType.TODAY_QUOTE)
        bind(todayRow, ItemType.TODAY_QUOTE, todayItem(seneca))
        // Rebinding from the quote without a picture to the one with a picture must show the
        // author image.
        bind(todayRow, ItemType.TODAY_QUOTE, todayItem(einstein))
        assertEquals(View.VISIBLE, todayRow.itemView.findViewById<View>(R.id.todayQuoteAuthorImageView).visibility)
        bind(todayRow, ItemType.TODAY_QUOTE, todayItem(null))
        // An item with no quote leaves the body text empty.
        assertEquals("", todayRow.itemView.findViewById<TextView>(R.id.todayQuoteBodyTextView).text.toString())

        // Einstein's picture is still loading when the row takes Seneca's quote.
        val randomRow = row(ItemType.RANDOM_QUOTE)
        bind(randomRow, ItemType.RANDOM_QUOTE, QuoteItem(einstein, ContentType.RANDOM, false, false))
        bind(randomRow, ItemType.RANDOM_QUOTE, QuoteItem(seneca, ContentType.RANDOM, false, false))
        // Two seconds of sleeps and idles give the first quote's picture time to load, so it could
        // overwrite the row if it were still applied.
        val end = System.currentTimeMillis() + 2000
        while (System.currentTimeMillis() < end) { Thread.sleep(20); idle() }
        // The row must keep the letter drawable of the second quote's author.
        assertTrue(randomRow.itemView.findViewById<ImageView>(R.id.quoteAuthorImageView).drawable is TextDrawable)
    }

    @Test
    fun ratingPromptClosedWithBackComesAgainAndRateOpensTheStore() {
        val app = RuntimeEnvironment.getApplication()
        // The install date is set two days back (2 × 86,400,000 ms), so the rate prompt comes up
        // on the tab change.
        app.getSharedPreferences("app_rater", 0).edit().putLong("install_date", System.currentTimeMillis() - 2 * 86_400_000L).commit()
        val navigation = launch().findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        navigation.selectedItemId = R.id.main_navigation_explore
        idle()
        val first = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(first.isShowing)
        // Back closes the prompt without a choice, so the next tab change brings up a new one.
        first.onBackPressed()
        idle()

        navigation.selectedItemId = R.id.main_navigation_history
        idle()
        val second = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(second !== first && second.isShowing)
        // The positive button opens the store details page for this package with ACTION_VIEW.
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=" + app.packageName, store.dataString)
    }
}

/** The single's value, read off the main thread as Room requires. */
fun <T : Any> Single<T>.value(): T = subscribeOn(Schedulers.io()).blockingGet()

/** Runs the main looper's due work, frames included. */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

/** Idles the main looper while background work (the app's Rx io threads) finishes, up to [seconds]. */
fun waitFor(what: String, seconds: Long = 30, condition: () -> Boolean) {
    // The deadline is in milliseconds; the default of 30 seconds gives 30,000 ms.
    val end = System.currentTimeMillis() + seconds * 1000
    // Idling once before the first check lets work that is already posted satisfy the condition at
    // once.
    idle()
    while (!condition()) {
        // check throws IllegalStateException with the message once the deadline has passed.
        check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
        Thread.sleep(20)
        idle()
    }
}

/** The non-empty texts shown under the view. */
fun texts(view: View): List<String> = when {
    // isShown also requires every ancestor to be visible, so text inside hidden containers is left
    // out.
    view is TextView && view.isShown && view.text.isNotEmpty() -> listOf(view.text.toString())
    // Children are walked in order, depth-first, so the texts come out in view-tree order.
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
