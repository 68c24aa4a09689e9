/*
 * Drives the main activity under Robolectric through its bottom-navigation tabs to check the
 * favourites and history screens end to end. Each test seeds data through the shown fragment's
 * view model and repositories, blocking on Rx reads that run on the io scheduler. It then waits
 * with idleUntil until the stored data and the RecyclerView agree. It opens another tab and comes
 * back before reading what the list shows.
 */
package favourites

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.common.QuoteItem
import app.common.QuotesAdapter
import bralevio.BraleVioViewModel
import bralevio.HistoryFragment
import com.beltenex.quotes.ui.MainActivity
import io.reactivex.schedulers.Schedulers
import model.Quote
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pl.beltenex.quotes.R

@RunWith(RobolectricTestRunner::class)
class FavouritesAndHistoryTest {

    /**
     * setup() takes the activity through create, start and resume; JUnit makes a new test instance
     * for each test, so each test gets its own activity.
     */
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun list(fragment: Fragment) = fragment.requireView().findViewById<RecyclerView>(R.id.quotesRecyclerView)

    /**
     * Reads ids from the adapter's items rather than from drawn rows; every item must hold a
     * QuoteItem or the cast throws.
     */
    private fun shownIds(fragment: Fragment) =
        (list(fragment).adapter as QuotesAdapter).items.map { (it.content as QuoteItem).quote.id }

    @Test
    fun favouritedQuotesShowInFavouritesAndLeaveWhenUnfavourited() {
        var favourites = main.showTab<FavouritesFragment>(R.id.main_navigation_favourites)
        // An empty favourites tab is expected to show the feedback view before anything is liked.
        assertEquals(View.VISIBLE, favourites.requireView().findViewById<View>(R.id.feedbackView).visibility)
        // The same owner and factory as the fragment, so this is the fragment's own view model
        // instance.
        val viewModel = ViewModelProvider(favourites, favourites.viewModelFactory)[FavouritesViewModel::class.java]
        for (id in listOf(1L, 5L)) {
            val quote: Quote = viewModel.appDataRepository.getQuote(id).subscribeOn(Schedulers.io()).blockingGet()
            quote.isLiked = true
            viewModel.toggleFavorite(quote)
        }
        // Waits until exactly two ids are stored, so the list check below cannot run before both
        // writes land.
        idleUntil("two favourites") {
            viewModel.userDataRepository.favouriteIds.subscribeOn(Schedulers.io()).blockingGet().size == 2
        }

        main.showTab<HistoryFragment>(R.id.main_navigation_history)
        // Reassigned because the container may now hold a different fragment instance than the
        // first one.
        favourites = main.showTab(R.id.main_navigation_favourites)
        idleUntil("the favourites list") { shownIds(favourites).size == 2 }
        // Compared as a set because the test does not fix the order of favourites.
        assertEquals(setOf(1L, 5L), shownIds(favourites).toSet())

        // Row 0 is the one long-pressed below, so index 1 should stay: a list shown as [5, 1]
        // keeps 1.
        val kept = shownIds(favourites)[1]
        // A view holder exists only after the RecyclerView has laid out, so the long click waits
        // for row 0 to be bound.
        idleUntil("the rows") { list(favourites).findViewHolderForAdapterPosition(0) != null }
        list(favourites).findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        idleUntil("one favourite") { shownIds(favourites) == listOf(kept) }
        val newViewModel = ViewModelProvider(favourites, favourites.viewModelFactory)[FavouritesViewModel::class.java]
        // The stored ids must shrink to the kept one as well as the list.
        idleUntil("the stored favourites") {
            newViewModel.userDataRepository.favouriteIds.subscribeOn(Schedulers.io()).blockingGet() == setOf(kept)
        }
    }

    @Test
    fun viewedQuotesShowInHistoryLatestFirst() {
        val history = main.showTab<HistoryFragment>(R.id.main_navigation_history)
        val viewModel = ViewModelProvider(history, history.viewModelFactory)[BraleVioViewModel::class.java]
        val repository = viewModel.appDataRepository
        for (id in listOf(3L, 7L, 12L)) {
            viewModel.trackQuoteView(repository.getQuote(id).subscribeOn(Schedulers.io()).blockingGet())
            // Each view is waited for before the next, so the three are recorded one at a time in
            // a known order.
            idleUntil("quote $id in the history") {
                repository.quotesHistory.subscribeOn(Schedulers.io()).blockingGet().any { it.id == id }
            }
            // Keeps the views at least 5 ms apart, so their recorded times differ.
            Thread.sleep(5)
        }

        main.showTab<FavouritesFragment>(R.id.main_navigation_favourites)
        val shown = main.showTab<HistoryFragment>(R.id.main_navigation_history)
        idleUntil("the history list") { shownIds(shown).isNotEmpty() }
        // Viewed 3, then 7, then 12, so latest first is 12, 7, 3; an exact list equality also
        // rules out duplicates or extra entries.
        assertEquals(listOf(12L, 7L, 3L), shownIds(shown))
    }
}
