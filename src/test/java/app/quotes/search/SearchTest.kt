/*
 * Drives the search screen inside MainActivity under Robolectric, with the quotes server started
 * before each test and stopped after it. openSearch reaches the screen as a user would: it selects
 * the explore tab, waits for exploreFab and clicks it, then waits until the search fragment has a
 * view. type sets the query on the fragment's field, and results reads the SearchResultAdapter the
 * list shows. Each test then waits for the rows the query produces and checks their sections,
 * highlighting and where a tap leads.
 */
package app.quotes.search

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ContentType
import com.beltenex.quotes.ui.MainActivity
import com.beltenex.quotes.ui.QuotesActivity
import com.beltenex.quotes.ui.details.QuoteDetailsActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.beltenex.quotes.ui.idle
import com.beltenex.quotes.ui.waitFor
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.beltenex.quotes.R
import results.ResultType
import server.QuotesServer

/** Search, opened from Explore's button, over the shipped catalogue. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @Before
    fun startServer() = QuotesServer.start(RuntimeEnvironment.getApplication())

    @After
    fun stopServer() = QuotesServer.stop()

    /**
     * Kept so the tests can read, through its shadow, the activities the search screen starts.
     */
    private lateinit var activity: MainActivity

    private fun openSearch(): SearchFragment {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.main_navigation_explore
        waitFor("the explore tab", 10) { activity.findViewById<View>(R.id.exploreFab) != null }
        activity.findViewById<View>(R.id.exploreFab).performClick()
        // The fragment is looked up again after the wait has shown that its view exists.
        waitFor("the search screen", 10) { activity.supportFragmentManager.findFragmentById(R.id.searchFragmentContainer)?.view != null }
        return activity.supportFragmentManager.findFragmentById(R.id.searchFragmentContainer) as SearchFragment
    }

    /**
     * Setting the text is the only trigger; the tests then wait on the adapter's items, not on any
     * returned call.
     */
    private fun type(search: SearchFragment, query: String) =
        search.requireView().findViewById<EditText>(R.id.searchEditTextView).setText(query)

    private fun results(search: SearchFragment) = search.requireView().findViewById<RecyclerView>(R.id.searchRecyclerView).adapter as SearchResultAdapter

    @Test
    fun aQueryWithMatchesInEachSectionListsThemHighlightedAndOpensThem() {
        val search = openSearch()
        // "wi" is in an author's name, a category's name and quote 6's text; the author's quotes match by
        // their author, so their text lacks it. Quotes 11 and 15 are in Love, a premium category.
        type(search, "wi")
        waitFor("the results", 10) { results(search).items?.isNotEmpty() == true }
        val rows = results(search).items!!
        // Rows come grouped by section, each headed by a separator row: authors, then categories,
        // then quotes.
        assertEquals(listOf(ResultType.SEPARATOR, ResultType.AUTHOR, ResultType.SEPARATOR, ResultType.CATEGORY, ResultType.SEPARATOR,
                ResultType.QUOTE, ResultType.QUOTE, ResultType.QUOTE, ResultType.QUOTE), rows.map { it.type })
        assertEquals(listOf("Authors", "Oscar Wilde", "Categories", "Wisdom", "Quotes"), rows.take(5).map { it.text.toString() })
        // Quote rows carry their quote ids in list order.
        assertEquals(listOf(6L, 9L, 10L, 12L), rows.drop(5).map { it.id })

        // Bold spans mark the query in the matched text: characters 6 to 8 of the author row and
        // 26 to 28 of the first quote row, end exclusive, each two characters long like the query.
        assertEquals(6 to 8, boldPart(rows[1].text))
        assertEquals(26 to 28, boldPart(rows[5].text))
        // Spans of any type are counted here, so even a plain, non-bold mark on this quote row
        // would fail.
        assertEquals(0, (rows[6].text as Spanned).getSpans(0, rows[6].text.length, Any::class.java).size)

        val list = search.requireView().findViewById<RecyclerView>(R.id.searchRecyclerView)
        // Lets the RecyclerView lay out, so a view holder exists at position 1 before the click.
        idle()
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(QuotesActivity::class.java.name, opened.component!!.className)
        // Tapping the author row starts QuotesActivity with the AUTHOR content type and the
        // author's id, 3.
        assertEquals(ContentType.AUTHOR.name, opened.getStringExtra("key_content_type"))
        assertEquals(3L, opened.getLongExtra("key_content_id", -1))

        // Position 6 may be off screen, so the list scrolls and lays out again before its view
        // holder is fetched.
        list.scrollToPosition(6)
        idle()
        list.findViewHolderForAdapterPosition(6)!!.itemView.performClick()
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(QuoteDetailsActivity::class.java.name, details.component!!.className)
        // The details screen receives every quote id of the result list in list order, not only
        // the tapped one.
        assertArrayEquals(longArrayOf(6, 9, 10, 12), details.getLongArrayExtra("key_quote_ids"))
    }

    private fun boldPart(text: CharSequence): Pair<Int, Int> {
        // single() fails unless there is exactly one StyleSpan, and that span's style must be
        // BOLD.
        val bold = (text as Spanned).getSpans(0, text.length, StyleSpan::class.java).single()
        assertEquals(Typeface.BOLD, bold.style)
        return text.getSpanStart(bold) to text.getSpanEnd(bold)
    }

    @Test
    fun aQueryWithNoMatchesShowsNoRows() {
        val search = openSearch()
        type(search, "wi")
        // Waiting for a non-empty list first shows that the empty result replaces an earlier list,
        // rather than being the adapter's initial state.
        waitFor("the first results", 10) { results(search).itemCount > 0 }
        type(search, "xyzzy")
        waitFor("the empty results", 10) { results(search).itemCount == 0 }
        // The clear button stays visible because the field still holds text.
        assertEquals(View.VISIBLE, search.requireView().findViewById<View>(R.id.searchClearButton).visibility)
    }

    @Test
    fun anEmptyQueryRunsNoSearch() {
        val search = openSearch()
        type(search, "")
        idle()
        // The results LiveData is still null, so an empty query starts no search at all, and the
        // clear button is hidden as INVISIBLE.
        assertNull(ViewModelProvider(search, search.viewModelFactory).get(SearchViewModel::class.java).results.value)
        assertEquals(0, results(search).itemCount)
        assertEquals(View.INVISIBLE, search.requireView().findViewById<View>(R.id.searchClearButton).visibility)
    }
}
