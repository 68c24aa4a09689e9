/*
 * Drives the Explore tab inside MainActivity and the QuotesActivity lists it opens, checking what
 * the adapters hold and what intents row taps start. QuotesServer is started before every test and
 * stopped after it. favourite sends the server HTTP requests so that popularity counts exist
 * before the screen loads. explore selects the tab and a ViewPager page, and rows waits until a
 * page's RecyclerView has laid-out rows. The tests read the adapter items' content as QuoteItem,
 * Author or Category, and check row taps through the activity's started-intent queue instead of
 * following them.
 */
package explore

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.analytics.ContentType
import app.common.QuoteItem
import app.common.QuotesAdapter
import app.promo.PromoDialogFragment
import com.beltenex.quotes.ui.MainActivity
import com.beltenex.quotes.ui.QuotesActivity
import com.beltenex.quotes.ui.idle
import com.beltenex.quotes.ui.texts
import com.beltenex.quotes.ui.waitFor
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.net.URL
import model.Author
import model.Category
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.beltenex.quotes.R
import server.QuotesServer

/** The Explore tab's four pages and the quotes lists they open, over the shipped catalogue and the quotes server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ExploreTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() = QuotesServer.start(app)

    @After
    fun stopServer() = QuotesServer.stop()

    /**
     * Set by explore, so the started-intent checks work only after explore has run in the same
     * test.
     */
    private lateinit var activity: MainActivity

    /** The main screen with its Explore tab open on the given page. */
    private fun explore(page: Int): ExploreFragment {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The tab's fragment is waited for, not assumed, since the swap need not be complete when
        // selectedItemId returns.
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.main_navigation_explore
        waitFor("the explore tab", 10) { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) is ExploreFragment }
        val explore = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as ExploreFragment
        explore.requireView().findViewById<ViewPager>(R.id.exploreViewPager).currentItem = page
        // getFragmentAt can throw while the page does not exist yet, so runCatching turns that
        // into not ready; the count check avoids asking an empty adapter.
        waitFor("page $page", 10) { explore.adapter.count > 0 && runCatching { explore.adapter.getFragmentAt(page).view }.getOrNull() != null }
        return explore
    }

    private fun rows(explore: ExploreFragment, page: Int, listId: Int): RecyclerView {
        val list = explore.adapter.getFragmentAt(page).requireView().findViewById<RecyclerView>(listId)
        // Both adapter items and child views are required, because the tests later click child
        // views.
        waitFor("the rows of page $page", 10) { list.adapter!!.itemCount > 0 && list.childCount > 0 }
        return list
    }

    /**
     * The casts throw if the list holds anything other than QuoteItem rows.
     */
    private fun quoteIds(list: RecyclerView) = (list.adapter as QuotesAdapter).items.map { (it.content as QuoteItem).quote.id }

    private fun QuotesActivity.quoteIds(): List<Long> {
        val list = findViewById<RecyclerView>(R.id.quotesRecyclerView)
        // A null adapter counts as zero items and keeps the wait going.
        waitFor("the quotes", 10) { list.adapter?.itemCount ?: 0 > 0 }
        return quoteIds(list)
    }

    @Test
    fun popularTodayListsTheServersMostFavouritedQuotesWithoutPremiumOnes() {
        // Other users' favourites reach the server as pings: Wisdom's quote 18 most, Love's (premium) quote 11 too.
        repeat(3) { favourite(18) }
        // Quote 11 gets one favourite, so it would appear if premium quotes were not filtered out.
        favourite(11)

        val explore = explore(0)
        val popular = rows(explore, 0, R.id.quotesRecyclerView)
        val items = (popular.adapter as QuotesAdapter).items.map { it.content as QuoteItem }

        assertTrue(quoteIds(popular).contains(18L))
        assertFalse(quoteIds(popular).contains(11L))
        assertTrue(items.all { it.type == ContentType.POPULAR_TODAY && it.quote.category !in listOf("Love", "Success") })
        // Compares the counts with a copy of themselves sorted highest first, so the rows must
        // already be in that order; equal counts may appear in any order.
        assertEquals(items.map { it.quote.count }.sortedByDescending { it }, items.map { it.quote.count })
        val tab = explore.requireView().findViewById<ViewGroup>(R.id.slidingTabLayout)
        assertEquals(app.getString(R.string.explore_popular_today), texts(tab).first())
    }

    /** Another user's favourite, as the server hears of it. */
    private fun favourite(quoteId: Long) = URL("http://127.0.0.1:${QuotesServer.PORT}/favourite?quoteId=$quoteId&lang=pl").readText()

    @Test
    fun tappingTheCurrentPopularTabSwitchesThePeriodFromItsMenu() {
        // favourite's readText returns only after the server has replied, so this ping is in place
        // before the screen loads.
        favourite(2)
        val explore = explore(0)
        rows(explore, 0, R.id.quotesRecyclerView)
        val tab = explore.requireView().findViewById<ViewGroup>(R.id.slidingTabLayout)
        (tab.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        idle()
        // The popup's content view is either the ListView itself or a container whose first child
        // is the list; both shapes are accepted.
        val menu = shadowOf(app).latestPopupWindow.contentView.let { it as? ListView ?: (it as ViewGroup).getChildAt(0) as ListView }
        // Item 1 of the menu is the week period, judged by the POPULAR_WEEK rows and the tab title
        // expected afterwards.
        menu.performItemClick(menu.getChildAt(1), 1, menu.getItemIdAtPosition(1))
        val popular = explore.adapter.getFragmentAt(0).requireView().findViewById<RecyclerView>(R.id.quotesRecyclerView)
        // Every row must be POPULAR_WEEK, so a list that still holds today's rows does not pass.
        waitFor("this week's list", 10) {
            (popular.adapter as QuotesAdapter).items.let { rows -> rows.isNotEmpty() && rows.all { (it.content as QuoteItem).type == ContentType.POPULAR_WEEK } }
        }
        assertEquals(app.getString(R.string.explore_popular_week), texts(tab).first())
    }

    @Test
    fun authorsPageListsTheCatalogueAuthorsAndOpensAnAuthorsQuotes() {
        val explore = explore(1)
        val authors = rows(explore, 1, R.id.authorRecyclerView)
        val shown = (authors.adapter as QuotesAdapter).items.map { it.content as Author }
        assertEquals(listOf("Albert Einstein", "Confucius", "Marie Curie", "Mark Twain", "Oscar Wilde", "Seneca"), shown.map { it.name })

        // Child 2 is the third author in name order, whose id the intent must carry as 5.
        authors.getChildAt(2).performClick()
        // Read from the activity set by explore, where the page's fragments start their
        // activities.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(QuotesActivity::class.java.name, opened.component!!.className)
        assertEquals(ContentType.AUTHOR.name, opened.getStringExtra("key_content_type"))
        assertEquals(5L, opened.getLongExtra("key_content_id", -1))
    }

    @Test
    fun categoriesPageLocksPremiumCategoriesBehindTheUpgradePrompt() {
        val explore = explore(2)
        val page = explore.adapter.getFragmentAt(2)
        val grid = rows(explore, 2, R.id.categoryRecyclerView)
        val categories = (grid.adapter as QuotesAdapter).items.map { it.content as Category }
        // Love and Success are locked, the same categories that are kept out of the popular list.
        assertEquals(listOf("Life" to true, "Love" to false, "Success" to false, "Wisdom" to true), categories.map { it.name to it.isUnlocked })

        // Child 1 is the locked Love, so a prompt appears and nothing starts.
        grid.getChildAt(1).performClick()
        waitFor("the upgrade prompt", 10) { page.parentFragmentManager.fragments.any { it is PromoDialogFragment } }
        // Null confirms the locked tap started nothing; any queued start would have been taken
        // here.
        assertNull(shadowOf(activity).nextStartedActivity)

        // Child 0 is the unlocked Life, so this tap opens its quotes.
        grid.getChildAt(0).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ContentType.CATEGORY.name, opened.getStringExtra("key_content_type"))
        assertEquals(1L, opened.getLongExtra("key_content_id", -1))
        assertEquals("Life", opened.getStringExtra("key_title"))
    }

    @Test
    fun recentPageListsTheCataloguesNewestQuotes() {
        val explore = explore(3)
        // Compared as a set, since only which quotes are newest matters, not their order.
        assertEquals(setOf(21L, 22L, 23L, 24L), quoteIds(rows(explore, 3, R.id.recentQuotesRecyclerView)).toSet())
    }

    private fun quotesActivity(type: ContentType, id: Long, title: String?): QuotesActivity {
        // Built through createIntent so the extras are the ones the app sends.
        val intent: Intent = QuotesActivity.Companion.createIntent(app, type, id, title)
        return Robolectric.buildActivity(QuotesActivity::class.java, intent).setup().get()
    }

    @Test
    fun quotesActivityShowsACategorysQuotes() {
        val screen = quotesActivity(ContentType.CATEGORY, 2, "Wisdom")
        // Compared as a list, so the quotes must come in this order, ascending by id here.
        assertEquals(listOf(2L, 3L, 8L, 9L, 14L, 18L, 24L), screen.quoteIds())
        assertEquals("Wisdom", screen.title)
        assertNotNull(screen.findViewById<android.widget.ImageView>(R.id.categoryImageView).drawable)
    }

    @Test
    fun quotesActivityShowsAnAuthorWithTheirQuotesWithoutPremiumOnes() {
        val screen = quotesActivity(ContentType.AUTHOR, 1, null)
        // Quote 4 is in Success, a premium category.
        assertEquals(listOf(1L, 2L, 3L), screen.quoteIds())
        // The author's name reaches the action bar apart from the list, so it is awaited on its
        // own.
        waitFor("the author", 10) { (screen as AppCompatActivity).supportActionBar?.title == "Albert Einstein" }
        assertEquals("Mar 14, 1879", screen.findViewById<TextView>(R.id.authorBornTextView).text.toString())
        assertEquals("Apr 18, 1955", screen.findViewById<TextView>(R.id.authorDiedTextView).text.toString())
        // Matches the two dates: 1955 minus 1879 is 76, and 18 April comes after the 14 March
        // birthday.
        assertEquals("76", screen.findViewById<TextView>(R.id.authorYearsTextView).text.toString())
        // Visible here, where the author has a death date.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.authorAfterDiedSeparatorView).visibility)
    }

    @Test
    fun theWikipediaItemDoesNothingWhileNoAuthorHasLoaded() {
        // Id 99 matches no author, so no author loads.
        val screen = quotesActivity(ContentType.AUTHOR, 99, null)
        idle()
        // clickMenuItem returns true when the item was handled, yet no activity starts while no
        // author is known.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.show_wikipedia_page))
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
