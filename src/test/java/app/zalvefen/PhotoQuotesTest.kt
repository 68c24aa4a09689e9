/*
 * Exercises the ZalveFen screens under Robolectric, with documents written straight into
 * Firestore's photo-quotes collection. addPhotoQuote writes one document with its counters. open
 * starts ZalveFenDetailActivity through its factory and waits until the share button shows, which
 * the tests take as the photo having loaded. Each test then checks one behaviour: the grid's
 * viewed ordering, the like counter, the failed-load state, and the share intent and file.
 */
package app.zalvefen

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.QuotesAdapter
import com.beltenex.quotes.photo.ui.details.ZalveFenDetailActivity
import com.beltenex.quotes.ui.MainActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import favourites.idleUntil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.beltenex.quotes.R

@RunWith(RobolectricTestRunner::class)
class PhotoQuotesTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A resource URI to a drawable packaged with the app, so the photo loads without a network;
     * thumbUrl appends ?thumb to it, which lets the grid test tell the thumbnail from the full
     * image.
     */
    private val image = "android.resource://${app.packageName}/${R.drawable.v4_ic_my_quote_add}"

    private fun addPhotoQuote(id: String, liked: Long) {
        FirebaseFirestore.getInstance().collection("photo-quotes").document(id).set(
            mapOf("imageUrl" to image, "thumbUrl" to "$image?thumb", "shared" to 0L, "viewed" to 0L, "liked" to liked)
        )
    }

    private fun open(id: String): ZalveFenDetailActivity {
        val detail = Robolectric.buildActivity(ZalveFenDetailActivity::class.java, ZalveFenDetailActivity.factory.create(app, id, image))
            .setup().get()
        idleUntil("photo quote $id") { detail.findViewById<View>(R.id.shareButton).visibility == View.VISIBLE }
        return detail
    }

    private fun likes(detail: ZalveFenDetailActivity) = detail.findViewById<TextView>(R.id.likeCountView).text.toString()

    @Test
    fun gridShowsThePhotoQuotesUnviewedFirst() {
        listOf("a", "b", "c", "d").forEach { addPhotoQuote(it, 0) }
        // Opening and closing a and c marks them viewed before the grid is built.
        open("a").finish()
        open("c").finish()

        // The main screen shows this tab only where LocaleCheck allows it; it is put in the same place.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = NorteVanFragment.create()
        // commitNow attaches the fragment at once, so its view can be read on the next line.
        main.supportFragmentManager.beginTransaction().replace(R.id.fragmentContainerView, grid).commitNow()
        val adapter = grid.requireView().findViewById<RecyclerView>(R.id.quotesRecyclerView).adapter as QuotesAdapter
        idleUntil("the grid") { adapter.itemCount == 4 }
        val shown = adapter.items.map { it.content as ZalveFenViewData }
        // Compared as sets because only the split is checked: unviewed b and d first, viewed a and
        // c after, in any order within each group.
        assertEquals(setOf("b", "d"), shown.take(2).map { it.id }.toSet())
        assertEquals(setOf("a", "c"), shown.drop(2).map { it.id }.toSet())
        assertTrue(shown.all { it.image == "$image?thumb" })
    }

    @Test
    fun likingAPhotoQuoteRaisesItsCountOnce() {
        // Creating the account also signs it in before the like is tapped.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("reader@example.com", "secret12")
        addPhotoQuote("p", 41)
        val detail = open("p")
        assertEquals("41", likes(detail))

        detail.findViewById<View>(R.id.faveButton).performClick()
        // One tap raises the shown count from 41 to 42.
        idleUntil("the like") { likes(detail) == "42" }
        // Taking the like back and giving it again does not count a second time.
        detail.findViewById<View>(R.id.faveButton).performClick()
        idleUntil("the unlike") { detail.findViewById<View>(R.id.faveButton).visibility == View.VISIBLE }
        detail.findViewById<View>(R.id.faveButton).performClick()
        idleUntil("the second like") { detail.findViewById<View>(R.id.faveButton).visibility == View.VISIBLE }
        assertEquals("42", likes(detail))
        // Read back from Firestore itself, so the stored liked field must agree with the 42 on
        // screen.
        val stored = FirebaseFirestore.getInstance().document("photo-quotes/p").get()
        idleUntil("the stored count") { stored.isComplete }
        assertEquals(42L, stored.result!!.get("liked"))
    }

    @Test
    fun tapsOnAPhotoThatFailedToLoadBringBackNoShareOrLikeButton() {
        // No document named missing is written, so loading fails and the retry button appears.
        val detail = Robolectric.buildActivity(ZalveFenDetailActivity::class.java, ZalveFenDetailActivity.factory.create(app, "missing", image))
            .setup().get()
        idleUntil("the load error") { detail.findViewById<View>(R.id.retryButton).visibility == View.VISIBLE }
        repeat(2) { detail.findViewById<View>(R.id.mainContainer).performClick() }
        // After the taps on the container, neither the share nor the fave button shows while the
        // photo has failed to load.
        assertTrue(listOf(R.id.shareButton, R.id.faveButton).all { detail.findViewById<View>(it).visibility != View.VISIBLE })
    }

    @Test
    fun sharingWritesTheWatermarkedPhotoAndOffersIt() {
        addPhotoQuote("s", 0)
        val detail = open("s")
        detail.findViewById<View>(R.id.shareButton).performClick()
        // The shared photo is written to zalveFen.jpg in the app's files directory and must have
        // content once the chooser has started.
        val file = File(app.filesDir, "zalveFen.jpg")
        idleUntil("the shared photo") { shadowOf(detail).peekNextStartedActivity() != null }
        assertTrue(file.length() > 0)
        val chooser = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", share.type)
        assertEquals(Uri.parse("content://pl.beltenex.quotes.fileprovider/files/zalveFen.jpg"), share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }
}
