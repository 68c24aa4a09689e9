/*
 * Opens QuoteDetailsActivity with intents built the way the app builds them. It checks which quote
 * each ViewPager page shows against the text and author that the page's own view model repository
 * returns for the same id. page finds the fragment for the pager's current item by its
 * key_position argument. shownText and repository both go through page, so they follow the pager
 * as it moves. The data arrives later than setup, so each content check waits for the shown text
 * before asserting.
 */
package com.beltenex.quotes.ui.details

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import java.time.Duration
import com.beltenex.quotes.ui.idle
import com.beltenex.quotes.ui.value
import com.beltenex.quotes.ui.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.beltenex.quotes.R
import quote.details.CatalogueQuoteDetailsFragment
import quote.details.QuoteDetailsViewModel

/** The quote pager, opened as the app opens it, over the shipped catalogue. */
@RunWith(RobolectricTestRunner::class)
class QuoteDetailsActivityTest {

    /**
     * Unlike the helpers in the other screens' tests, this one does not idle after setup, so
     * callers idle or wait themselves.
     */
    private fun open(intent: Intent): QuoteDetailsActivity =
        Robolectric.buildActivity(QuoteDetailsActivity::class.java, intent).setup().get()

    /**
     * The pager keeps neighbouring pages attached, so several fragments can exist at once; the one
     * whose key_position equals currentItem is picked, and first throws if none matches.
     */
    private fun page(activity: QuoteDetailsActivity): CatalogueQuoteDetailsFragment {
        val pager = activity.findViewById<ViewPager>(R.id.quotesViewPager)
        return activity.supportFragmentManager.fragments.filterIsInstance<CatalogueQuoteDetailsFragment>()
            .first { it.requireArguments().getInt("key_position") == pager.currentItem }
    }

    private fun shownText(activity: QuoteDetailsActivity) =
        page(activity).requireView().findViewById<TextView>(R.id.authorQuoteTextView).text.toString()

    /**
     * Using the page as the ViewModelStoreOwner returns that page's own view model, so the
     * repository is the one behind what the page shows.
     */
    private fun repository(page: CatalogueQuoteDetailsFragment) =
        ViewModelProvider(page, page.viewModelFactory).get(QuoteDetailsViewModel::class.java).appDataRepository

    @Test
    fun pagesThroughTheGivenQuotes() {
        val context = RuntimeEnvironment.getApplication()
        // With ids 3 and 5 and 3 as the third argument, the pager opens on quote 3, and a single
        // nextPage reaches the last page, position 1.
        val activity = open(QuoteDetailsActivity.createIntent(context, longArrayOf(3, 5), 3))
        val repository = repository(page(activity))
        // The expected text comes from the repository itself, so the test does not depend on the
        // catalogue's wording.
        waitFor("quote 3") { shownText(activity) == repository.getQuote(3).value().text }

        activity.nextPage()
        idle()
        assertEquals(1, activity.findViewById<ViewPager>(R.id.quotesViewPager).currentItem)
        waitFor("quote 5") { shownText(activity) == repository.getQuote(5).value().text }
        assertEquals(repository.getQuote(5).value().author,
            page(activity).requireView().findViewById<TextView>(R.id.authorNameTextView).text.toString())

        // The last page stays the last.
        activity.nextPage()
        idle()
        // A nextPage on the last page leaves currentItem at 1 instead of wrapping or failing.
        assertEquals(1, activity.findViewById<ViewPager>(R.id.quotesViewPager).currentItem)
    }

    @Test
    fun theFavouriteMenuItemStoresTheQuotesFavourite() {
        val context = RuntimeEnvironment.getApplication()
        // null as the third argument with a single id still opens on quote 7.
        val activity = open(QuoteDetailsActivity.createIntent(context, longArrayOf(7), null))
        val repository = repository(page(activity))
        waitFor("quote 7") { shownText(activity) == repository.getQuote(7).value().text }
        // The quote starts unliked, so a like seen later can only come from the menu click.
        assertFalse(repository.getQuote(7).value().isLiked)

        shadowOf(activity).clickMenuItem(R.id.quote_details_fav)
        // The like is read again from the repository on each check, not once, because storing it
        // completes later than the click.
        waitFor("the favourite to be stored") { repository.getQuote(7).value().isLiked }
    }

    @Test
    fun anIdOutsideTheCatalogueOrNoIdsLeaveThePagerRunning() {
        val context = RuntimeEnvironment.getApplication()
        // 999999 is outside the catalogue, and 2 gives the pager a second page to move to.
        val unknown = open(QuoteDetailsActivity.createIntent(context, longArrayOf(999999, 2), 999999))
        idle()
        assertFalse(unknown.isFinishing)
        // A page for an unknown id shows empty text instead of closing the activity.
        assertEquals("", shownText(unknown))
        unknown.nextPage()
        idle()
        // Paging still works past the unknown first page.
        assertEquals(1, unknown.findViewById<ViewPager>(R.id.quotesViewPager).currentItem)

        // Without the ids extra the pager holds one page for the id -1, which loads nothing.
        val noIds = open(Intent(context, QuoteDetailsActivity::class.java).putExtra("key_content_type", "QUOTE"))
        idle()
        assertFalse(noIds.isFinishing)
        assertEquals("", shownText(noIds))
    }

    @Test
    fun tappingTheAuthorZoneHidesAndShowsTheToolbar() {
        val context = RuntimeEnvironment.getApplication()
        val activity = open(QuoteDetailsActivity.createIntent(context, longArrayOf(3), 3))
        // Only non-empty text is awaited, because the toolbar check does not depend on which quote
        // is shown.
        waitFor("quote 3") { shownText(activity).isNotEmpty() }
        val toolbar = activity.findViewById<View>(R.id.toolbar)
        val authorZone = page(activity).requireView().findViewById<View>(R.id.authorQuoteViewGroup)
        assertEquals(1f, toolbar.alpha)

        authorZone.performClick()
        // Advances the paused main looper's clock by a second, so timed work posted by the click
        // has run before alpha is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0f, toolbar.alpha)

        // A second tap reverses the first, bringing alpha back to 1.
        authorZone.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1f, toolbar.alpha)
    }
}
