/*
 * Robolectric tests of the widget provider, checked through the views it hands the shadow
 * AppWidgetManager. setUp clears the WidgetInfoHelper singleton, starts QuotesServer and borrows
 * the repository of an injected provider, so expected quotes come from the same source the widget
 * uses. placeWidget creates a widget, registers a settings entry, links the widget id to that
 * entry's key and writes the content choice into the SharedPreferences file named by the key.
 * update then broadcasts an update and polls until the quote text appears. The wizard tests open
 * WidgetSettingsActivity on its content page and drive its preference list by clicks.
 */
package com.beltenex.quotes.appwidget

import android.app.AlertDialog
import android.app.WallpaperManager
import android.graphics.drawable.Drawable
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.preference.CheckBoxPreference
import android.preference.Preference
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.quotes.AppDataRepository
import app.quotes.UserDataRepository
import app.widget.WidgetInfoHelper
import com.beltenex.quotes.BQApp
import dagger.android.AndroidInjection
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppWidgetManager
import pl.beltenex.quotes.R
import server.QuotesServer

/** The home-screen widget: its content, the random button, "show in widget" and the settings wizard. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WidgetTest.NoWallpaper::class])
class WidgetTest {

    /** Robolectric's own wallpaper shadow names a class that SDK 35's android-all lacks; the device has no wallpaper here. */
    @Implements(WallpaperManager::class)
    class NoWallpaper {
        /**
         * Marked as the implementation of WallpaperManager.getDrawable, so every call under this
         * test class returns null.
         */
        @Implementation
        fun getDrawable(): Drawable? = null
    }

    private val app get() = RuntimeEnvironment.getApplication() as BQApp
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))
    /**
     * Set in setUp and used only to compute the quotes each test expects.
     */
    private lateinit var repository: AppDataRepository

    @Before
    fun setUp() {
        // The widget registry is a process-wide singleton; each test starts from its own empty settings.
        WidgetInfoHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Started before the provider is injected and stopped in tearDown, so each test gets its
        // own server.
        QuotesServer.start(app)
        // This provider object is created only to be injected; its repository is kept and the
        // object itself is never registered or broadcast to.
        repository = BQBaseAppWidgetProvider().also { AndroidInjection.inject(it, app) }.appDataRepository
    }

    @After
    fun tearDown() = QuotesServer.stop()

    /**
     * Polls up to 500 times with a 10 ms sleep between rounds, about five seconds plus idle time.
     * Each round idles the main looper so posted results of background work are applied. On
     * timeout, fail throws an AssertionError, which randomButtonChangesTheQuote catches.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /** A placed widget linked to saved settings, with the given content choice. */
    private fun placeWidget(content: String, categoryId: String? = null, manager: ShadowAppWidgetManager = widgets): Int {
        // Returns a new widget id with the large quote layout inflated for the provider.
        val id = manager.createWidget(BQBaseAppWidgetProvider::class.java, R.layout.appwidget_quote_large)
        // The key doubles as the name of the widget's preference file; for example, id 3 gives
        // "widget_3".
        val key = "widget_$id"
        WidgetInfoHelper.getInstance(app).addWidget(WidgetInfoHelper.WidgetItem(key, "Home", 1L, 1))
        // Linking the system widget id to the key is how the provider finds the saved settings for
        // this widget.
        WidgetInfoHelper.getInstance(app).updateWidgetRef(id, key)
        // As the tests below show, "1" shows a favourite, "2" today's quote, "3" a quote from the
        // category stored under the second key, and "0" any catalogue quote.
        app.getSharedPreferences(key, 0).edit().putString("pref_content_basic_quotes_to_display_new", content)
            .apply { if (categoryId != null) putString("pref_content_basic_quotes_to_display_new-category_id-new", categoryId) }
            .commit()
        return id
    }

    /**
     * The layout wraps the quote in curly quotation marks; trim strips them at both ends so the
     * text compares equal to the repository's.
     */
    private fun shown(id: Int, manager: ShadowAppWidgetManager = widgets): String =
        manager.getViewFor(id).findViewById<TextView>(R.id.appwidget_quote_text).text.toString().trim('\u201C', '\u201D')

    /**
     * Returns the text shown before the broadcast, or null without an id. The intent names the
     * provider class, so only this provider receives it.
     */
    private fun send(action: String, id: Int? = null): String? {
        val before = id?.let { shown(it) }
        app.sendBroadcast(Intent(action).setPackage(app.packageName).setClass(app, BQBaseAppWidgetProvider::class.java)
            .apply { if (id != null) putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id) })
        return before
    }

    private fun update(id: Int): String {
        // The update names only this widget id, so other placed widgets are not redrawn.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, BQBaseAppWidgetProvider::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        // The provider fills its views asynchronously, so this waits until the text is non-empty.
        idleUntil { shown(id).isNotEmpty() }
        return shown(id)
    }

    /**
     * Sets make the membership checks ignore order and duplicates.
     */
    private fun texts(quotes: List<model.Quote>) = quotes.map { it.text }.toSet()

    @Test
    fun showsTheConfiguredContent() {
        // userDataRepository is private to AppDataRepository; it is read by reflection to mark a
        // favourite.
        val userData = AppDataRepository::class.java.getDeclaredField("userDataRepository")
            .apply { isAccessible = true }.get(repository) as UserDataRepository
        // blockingAwait on an io thread stores the favourite before the widget is updated.
        userData.setFavourite(7L, true).subscribeOn(Schedulers.io()).blockingAwait()
        // Quote 7 is the only favourite, so a widget showing favourites must show it.
        assertEquals(repository.getQuote(7).subscribeOn(Schedulers.io()).blockingGet().text, update(placeWidget("1")))

        val today = repository.todayQuotes.subscribeOn(Schedulers.io()).blockingGet().quote.text
        assertEquals(today, update(placeWidget("2")))

        val love = texts(repository.getCategoryQuotes(3).subscribeOn(Schedulers.io()).blockingGet())
        // The category quote is chosen at random, so only membership in category 3 is checked.
        assertTrue(update(placeWidget("3", "3")) in love)

        assertTrue(update(placeWidget("0")) in texts(repository.quotes.subscribeOn(Schedulers.io()).blockingGet()))
    }

    @Test
    fun randomButtonChangesTheQuote() {
        val id = placeWidget("0")
        // Holds the last text observed; a timeout makes the current text the new baseline for the
        // next press.
        var first = update(id)
        // A random pick can repeat the same quote, so up to ten presses are tried, each waiting
        // about five seconds for a change.
        repeat(10) {
            send("com.beltenex.quotes.appwidget.BQBaseAppWidgetProvider.ACTION_RANDOM_BTN_CLICKED", id)
            try {
                idleUntil { shown(id) != first }
                // Returning leaves the test as a pass on the first change seen.
                return
            } catch (e: AssertionError) {
                first = shown(id)
            }
        }
        fail("the random button never changed the quote")
    }

    @Test
    fun randomButtonSetToTheAuthorKeepsTheShownAuthor() {
        val id = placeWidget("0")
        // Action "1" is set before the first update, so the button keeps to the author that is
        // shown.
        app.getSharedPreferences("widget_$id", 0).edit().putString("pref_layout_random_btn_action", "1").commit()
        val seen = mutableSetOf(update(id))
        fun author() = widgets.getViewFor(id).findViewById<TextView>(R.id.appwidget_author_name).text.toString()
        val author = author()
        // The author has at least three quotes in the catalogue; the button is pressed as the launcher presses it.
        repeat(20) {
            // Three distinct quotes are enough; return@repeat only skips the remaining rounds.
            if (seen.size == 3) return@repeat
            val before = shown(id)
            // Clicking the view fires the pending intent the provider set on the button, as a
            // launcher would.
            widgets.getViewFor(id).findViewById<android.view.View>(R.id.appwidget_random_btn).performClick()
            // runCatching lets a press that draws the same quote again count as a round without
            // failing.
            runCatching { idleUntil { shown(id) != before } }
            seen += shown(id)
            // Every press must leave the author name unchanged.
            assertEquals(author, author())
        }
        // Twenty presses must reach three different quotes by the same author.
        assertEquals(3, seen.size)
    }

    @Test
    fun showInWidgetFromQuoteDetails() {
        val quote = repository.getQuote(5).subscribeOn(Schedulers.io()).blockingGet().text
        val details = Robolectric.buildActivity(com.beltenex.quotes.ui.details.QuoteDetailsActivity::class.java,
            com.beltenex.quotes.ui.details.QuoteDetailsActivity.createIntent(app, longArrayOf(5), 5)).setup().get()
        // Waits until the details screen shows quote 5. The safe call turns a missing view into
        // the text "null", which never matches.
        idleUntil { details.findViewById<TextView>(R.id.authorQuoteTextView)?.text.toString() == quote }
        // Robolectric keeps placed widgets per context's AppWidgetManager and hands the broadcast the sender's context.
        val manager = shadowOf(AppWidgetManager.getInstance(details))
        // The widget is set to today's quote, so seeing quote 5 later can only come from the menu
        // action.
        val id = placeWidget("2", manager = manager)
        shadowOf(details).clickMenuItem(R.id.quote_details_show_in_appwidget)
        // The menu item makes this widget show the quote from the details screen in place of its
        // configured content.
        idleUntil { shown(id, manager) == quote }
    }

    /**
     * Pairs each adapter position with its item and returns the first Preference with the key;
     * first throws if none matches.
     */
    private fun preference(list: ListView, key: String): Pair<Int, Preference> =
        (0 until list.adapter.count).map { it to list.adapter.getItem(it) }
            .first { (it.second as? Preference)?.key == key } as Pair<Int, Preference>

    private fun openWizard(key: String): Pair<WidgetSettingsActivity, ListView> {
        // The settings entry must exist under the key before the wizard opens, because the wizard
        // is told only the key and name.
        WidgetInfoHelper.getInstance(app).addWidget(WidgetInfoHelper.WidgetItem(key, "Undefined", 1L, 1))
        val intent = Intent(app, WidgetSettingsActivity::class.java).putExtra("widget_info_id", key)
            .putExtra("widget_info_name", "Undefined").putExtra("app_widget_id", 0)
        val wizard = Robolectric.buildActivity(WidgetSettingsActivity::class.java, intent).setup().get()
        val pager = wizard.findViewById<ViewPager>(R.id.viewpager)
        // Page index 2 holds the content preferences; idling lets the pager create that page's
        // fragment.
        pager.currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        // The last fragment built from the content preference XML; its root view is the preference
        // ListView.
        val page = wizard.supportFragmentManager.fragments.last { it.arguments?.getInt("xml_res") == R.xml.pref_widget_content }
        return wizard to page.requireView() as ListView
    }

    @Test
    fun wizardSavesItsChoices() {
        val (wizard, list) = openWizard("widget_saved")
        val (position, content) = preference(list, "pref_content_basic_quotes_to_display_new")
        // Clicking the list row opens the preference's choice dialog.
        list.performItemClick(list, position, 0)
        // The list dialog's choice, as the framework hands it on: the change listener, then the stored value.
        if (wizard.onPreferenceChange(content, "2")) (content as android.preference.ListPreference).value = "2"
        (content as android.preference.ListPreference).dialog?.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        // Choice "2" appears in the summary as "Quote of the day".
        assertEquals("Quote of the day", content.summary)

        val next = wizard.findViewById<TextView>(R.id.pref_widget_next_btn)
        // Next opens the naming dialog, shown as a DialogFragment with the tag
        // "NewAppWidgetDialog".
        next.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val name = androidx.appcompat.app.AlertDialog::class.java.cast(
            (wizard.supportFragmentManager.findFragmentByTag("NewAppWidgetDialog") as androidx.fragment.app.DialogFragment).dialog)
        // The name field is the first EditText found in the dialog's view tree.
        findEdit(name.window!!.decorView)!!.setText("Desk")
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming the name finishes the wizard, returns the key as its result and stores the
        // label under that key.
        assertTrue(wizard.isFinishing)
        assertEquals("widget_saved", shadowOf(wizard).resultIntent.getStringExtra("widget_info_id"))
        assertEquals("Desk", WidgetInfoHelper.getInstance(app).findWidgetByKey("widget_saved").label)

        // The saved choice is what the widget then shows.
        val id = widgets.createWidget(BQBaseAppWidgetProvider::class.java, R.layout.appwidget_quote_large)
        WidgetInfoHelper.getInstance(app).updateWidgetRef(id, "widget_saved")
        val today = repository.todayQuotes.subscribeOn(Schedulers.io()).blockingGet().quote.text
        assertEquals(today, update(id))
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree has
     * none.
     */
    private fun findEdit(view: android.view.View): EditText? = when (view) {
        is EditText -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findEdit(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun personalisationNeedsPremium() {
        val (wizard, list) = openWizard("widget_free")
        val (position, personalise) = preference(list, "pref_content_advanced_personalize")
        // Clicking the checkbox row tries to turn personalisation on.
        list.performItemClick(list, position, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // For a user without premium the box stays unchecked and the promo dialog is shown in its
        // place.
        assertFalse((personalise as CheckBoxPreference).isChecked)
        assertNotNull(wizard.supportFragmentManager.findFragmentByTag("PromoDialog"))
    }
}
