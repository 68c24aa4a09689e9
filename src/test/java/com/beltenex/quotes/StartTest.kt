/*
 * Robolectric tests of app start: injection of the application, the splash screen's licence
 * dialog, and the deep-link activity that hands off to the splash. launchSplash grants the
 * notification permission, builds the splash through its whole lifecycle and drains the main
 * looper, so later assertions see any dialog the start posted. openDeepLink builds the link
 * activity from a VIEW intent, checks that it finished itself and returns the intent it started.
 * The last test feeds that intent back into launchSplash.
 */
package com.beltenex.quotes

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.beltenex.quotes.ui.splash.DeepLinkStartActivity
import com.beltenex.quotes.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import pl.beltenex.quotes.R

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Read through a getter on every use, because Robolectric creates a new application for each
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as BQApp

    private fun launchSplash(intent: Intent? = null): SplashActivity {
        // The permission is granted before the activity is built, so the whole start runs with it
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        // Idling after setup runs the work the splash posted to the main looper, such as showing
        // the licence dialog, before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle()
        return splash
    }

    @Test
    fun appStartInjectsBQAppAndSharesItsSingletonsWithActivities() {
        val app = app
        // The static context must be this test's application, not one left over from an earlier
        // test.
        assertSame(app, BQApp.context)
        // Reading a lateinit field that the component did not set throws.
        listOf(app.settings, app.locationManager, app.savedUserDataMigrator, app.iapBilling, app.referralManager)
        // The theme manager injected into the splash is the same object the application holds, not
        // a second instance.
        assertSame(app.themeManager, launchSplash().themeManager)
    }

    @Test
    fun splashShowsTheLicenceDialogWhenTheLicenceIsRefused() {
        val splash = launchSplash()
        // The latest dialog is the one that the licence refusal showed during launchSplash.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.splash_licence_error_title), shadowOf(dialog).title)
        assertEquals(app.getString(R.string.splash_licence_error_msg), shadowOf(dialog).message)
        assertEquals(app.getString(R.string.splash_licence_dialog_buy_btn), dialog.getButton(DialogInterface.BUTTON_POSITIVE).text)
        assertEquals(app.getString(R.string.splash_licence_dialog_contact_btn), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).text)
        assertEquals(app.getString(R.string.close), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        // The refusal leaves the splash open behind the dialog instead of finishing it.
        assertFalse(splash.isFinishing)
    }

    private fun openDeepLink(url: String): Intent? {
        val link = Robolectric.buildActivity(DeepLinkStartActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get()
        // The link activity only hands the link on, so it has already finished by the end of
        // setup.
        assertTrue(link.isFinishing)
        // This is null when nothing was started; callers apply !! so that case fails the test.
        return shadowOf(link).nextStartedActivity
    }

    @Test
    fun deepLinkWithAnIdReachesTheSplashWithThatQuoteId() {
        val next = openDeepLink("http://www.share.example/pl/quotes.php?id=42")!!
        assertEquals(SplashActivity::class.java.name, next.component!!.className)
        // -1 is the default passed here, so a value of 42 shows that the id query parameter was
        // parsed into the long extra "quote_id".
        assertEquals(42L, next.getLongExtra("quote_id", -1L))
    }

    @Test
    fun deepLinkWithoutAnIdStartsTheSplashWithoutAQuote() {
        val next = openDeepLink("http://www.share.example/pl/quotes.php")!!
        assertEquals(SplashActivity::class.java.name, next.component!!.className)
        // With no id in the link the extra is absent, and getLongExtra returns the -1 default.
        assertEquals(-1L, next.getLongExtra("quote_id", -1L))
        // The handed-on intent still brings up the splash, which shows the licence dialog just as
        // a plain start does.
        launchSplash(next)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }
}
