/*
 * Tests the user's own quotes end to end under Robolectric: empty input is refused, and one quote
 * is added, listed, edited, exported and deleted. editor builds MyQuoteAddNewActivity from an
 * intent, fill types into the three fields and presses save, and shown reads the quote texts from
 * CyriFenFragment's list adapter. Saving, loading and redrawing finish later than the calls that
 * start them, so each step waits through idleUntil for a condition before the next one runs. The
 * second test's steps act on the same stored quote and must run in this order.
 */
package app.cyrifen

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.common.QuotesAdapter
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.beltenex.quotes.ui.MainActivity
import com.beltenex.quotes.ui.collection.cyrifen.addnew.MyQuoteAddNewActivity
import com.getbase.floatingactionbutton.FloatingActionsMenu
import com.google.android.material.tabs.TabLayout
import favourites.FavouritesFragment
import favourites.idleUntil
import favourites.showTab
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.beltenex.quotes.R

@RunWith(RobolectricTestRunner::class)
class MyQuotesTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * setup() takes the activity from creation through resume, so its views exist when fill is
     * called.
     */
    private fun editor(intent: Intent) = Robolectric.buildActivity(MyQuoteAddNewActivity::class.java, intent).setup().get()

    private fun MyQuoteAddNewActivity.fill(text: String, author: String, tags: String) {
        findViewById<EditText>(R.id.myQuoteTextView).setText(text)
        findViewById<EditText>(R.id.myQuoteAuthorView).setText(author)
        findViewById<EditText>(R.id.myQuoteTagsView).setText(tags)
        findViewById<View>(R.id.myQuoteSaveButton).performClick()
    }

    /**
     * Casts the adapter and each item's content, so a different adapter or item type fails the
     * test with ClassCastException.
     */
    private fun shown(myQuotes: CyriFenFragment) =
        (myQuotes.requireView().findViewById<RecyclerView>(R.id.quotesRecyclerView).adapter as QuotesAdapter)
            .items.map { (it.content as Quote).quote }

    @Test
    fun anEmptyQuoteOrAuthorIsRefused() {
        val add = editor(MyQuoteAddNewActivity.newIntent(app, null))
        add.fill("", "Horace", "")
        assertNotNull(add.findViewById<EditText>(R.id.myQuoteTextView).error)
        // A lone space must count as no author.
        add.fill("Carpe diem", " ", "")
        assertNotNull(add.findViewById<EditText>(R.id.myQuoteAuthorView).error)
        idleUntil("the editor") { true }
        assertFalse(add.isFinishing)
    }

    @Test
    fun ownQuoteIsAddedEditedExportedAndDeleted() {
        // The quote menu is a premium feature; the billing stand-in reports this test's purchase.
        BillingClient.setPurchasesForTest(listOf(Purchase("""{"productId":"premium","purchaseToken":"t1"}""", "")))
        val add = editor(MyQuoteAddNewActivity.newIntent(app, null))
        // Tags go in as one comma-separated string, and the CSV check below expects them back
        // unchanged.
        add.fill("Carpe diem", "Horace", "life, time")
        idleUntil("the saved quote") { add.isFinishing }

        val mainController = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainController.get()
        val favourites = main.showTab<FavouritesFragment>(R.id.main_navigation_favourites)
        // Tab 1 holds the user's own quotes, shown by the CyriFenFragment in myQuotesContainer.
        favourites.requireView().findViewById<TabLayout>(R.id.collectionTabs).getTabAt(1)!!.select()
        val myQuotes = favourites.childFragmentManager.findFragmentById(R.id.myQuotesContainer) as CyriFenFragment
        idleUntil("the new quote") { shown(myQuotes) == listOf("Carpe diem") }

        // A long press on the quote opens it in the editor.
        val list = myQuotes.requireView().findViewById<RecyclerView>(R.id.quotesRecyclerView)
        // A row's holder exists only after layout, which can lag behind the adapter data.
        idleUntil("the row") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        // The long press starts the editor through an intent; the test takes that intent from the
        // shadow and builds a second editor from it.
        val edit = editor(shadowOf(main).nextStartedActivity)
        idleUntil("the stored quote") { edit.findViewById<EditText>(R.id.myQuoteTextView).text.toString() == "Carpe diem" }
        edit.fill("Carpe diem, quam minimum credula postero", "Horace", "life, time")
        idleUntil("the edited quote") { edit.isFinishing }
        // Pausing and resuming the main activity is what makes the list show the edit.
        mainController.pause().resume()
        idleUntil("the edited list") { shown(myQuotes) == listOf("Carpe diem, quam minimum credula postero") }

        val menu = myQuotes.requireView().findViewById<FloatingActionsMenu>(R.id.floatingMenu)
        menu.expand()
        idleUntil("the open menu") { menu.isExpanded }
        myQuotes.requireView().findViewById<View>(R.id.floatingExportButton).performClick()
        // The file is read right after the click, so the export must have written my_quotes.csv in
        // filesDir by the time the click returns.
        val csv = File(app.filesDir, "my_quotes.csv").readLines()
        assertEquals("\"author\",\"quote\",\"tags\",\"timestamp\"", csv[0])
        // Every field is quoted, so the commas in the quote and the tags stay within one field;
        // the timestamp is not compared.
        assertTrue(csv[1], csv[1].startsWith("\"Horace\",\"Carpe diem, quam minimum credula postero\",\"life, time\","))
        assertEquals(2, csv.size)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).nextStartedActivity.action)

        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        val delete = Robolectric.buildActivity(MyQuoteAddNewActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        idleUntil("the stored quote") { delete.get().findViewById<EditText>(R.id.myQuoteTextView).text.isNotEmpty() }
        // Deletion is a menu item of the editor, clicked through the Robolectric shadow.
        shadowOf(delete.get()).clickMenuItem(R.id.my_quote_delete)
        idleUntil("the deletion") { delete.get().isFinishing }
        mainController.pause().resume()
        idleUntil("the empty list") { shown(myQuotes).isEmpty() }
        assertEquals(View.VISIBLE, myQuotes.requireView().findViewById<View>(R.id.feedbackView).visibility)
    }
}
