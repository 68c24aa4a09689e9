/*
 * Exercises ProfileActivity's settings fragment: the signed-in header, sign-out, the morning
 * notification alarm, the theme dialog and the paid-only quote-in-notification option. signedIn
 * creates and names a user in the shared FirebaseAuth before launch, so the user is current when
 * the screen is built. Preferences are found by their key strings on the fragment in
 * fragmentContainerView. Alarms, dialogs and started activities are read back through Robolectric
 * shadows.
 */
package com.beltenex.quotes.ui.profile

import android.app.AlarmManager
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import app.promo.PromoDialogFragment
import app.settings.ProfileSettingsFragment
import com.beltenex.quotes.ui.MainActivity
import com.beltenex.quotes.ui.auth.AuthActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.beltenex.quotes.R
import java.util.Calendar

/** The profile and settings screen as ProfileActivity hosts it. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Neither task is awaited: currentUser is read straight after the create call, and the idle
     * lets the profile update finish before any screen is launched.
     */
    private fun signedIn(name: String, email: String) {
        val auth = FirebaseAuth.getInstance()
        auth.createUserWithEmailAndPassword(email, "engine1")
        auth.currentUser!!.updateProfile(UserProfileChangeRequest.Builder().setDisplayName(name).build())
        idle()
    }

    private fun launch(): ProfileActivity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get().also { idle() }

    private fun ProfileActivity.settings() = supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as ProfileSettingsFragment

    /**
     * The lookup uses the key resource's string, and !! fails the test at once if that key is not
     * on the screen.
     */
    private fun ProfileActivity.preference(key: Int): Preference = settings().findPreference(getString(key))!!

    @Test
    fun signedInUserSeesNameAndEmail() {
        signedIn("Ada Lovelace", "ada@example.org")
        val header = launch().settings().requireView()
        assertEquals("Ada Lovelace", header.findViewById<TextView>(R.id.profileNameTextView).text.toString())
        assertEquals("ada@example.org", header.findViewById<TextView>(R.id.profileEmailTextView).text.toString())
    }

    @Test
    fun signOutReturnsToSignIn() {
        signedIn("Ada", "ada@example.org")
        val profile = launch()
        // No idle follows the click, so the asserts below need the sign-out, the start of
        // AuthActivity and the finish to happen during the click itself.
        profile.settings().requireView().findViewById<View>(R.id.profileSignOutBtn).performClick()
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals(AuthActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
        assertTrue(profile.isFinishing)
    }

    @Test
    fun morningToggleSchedulesAndCancelsItsAlarm() {
        val morning = launch().preference(R.string.key_app_pref_notifications_morning) as CheckBoxPreference
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))

        // Checking the box schedules the alarm at once; peekNextScheduledAlarm leaves it in the
        // scheduled list.
        morning.performClick()
        val alarm = alarms.peekNextScheduledAlarm()
        assertNotNull(alarm)
        // Read in the default time zone, so the alarm must fall at 9:00 local time, on any date.
        val at = Calendar.getInstance().apply { timeInMillis = alarm!!.triggerAtTime }
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY))
        assertEquals(0, at.get(Calendar.MINUTE))

        // A second click unchecks the box and cancels the alarm, leaving none scheduled.
        morning.performClick()
        assertFalse(morning.isChecked)
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun themeChoiceIsSavedAndTheMainScreenRecreates() {
        // The main screen is started, then paused and stopped, so it sits in the background while
        // the profile changes the theme.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val before = main.get()
        main.pause().stop()
        val profile = launch()
        profile.preference(R.string.key_app_pref_theme).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Position 1 of the theme dialog's list is the choice expected to store theme_blue.
        dialog.listView.performItemClick(null, 1, 1L)
        idle()
        assertEquals("theme_blue", PreferenceManager.getDefaultSharedPreferences(app).getString("current_theme", null))
        // assertNotSame below holds only if the controller's activity was replaced on the way back
        // to the foreground.
        main.restart()
        idle()
        assertNotSame("back on the main screen, it is rebuilt in the new theme", before, main.get())
    }

    @Test
    fun unpaidUserGetsTheUpgradePromptForTheQuoteInNotifications() {
        val profile = launch()
        val showQuote = profile.preference(R.string.key_app_pref_notifications_show_quote) as CheckBoxPreference
        // Nothing in this test makes the user premium, so the check is undone and
        // PromoDialogFragment is added in its place.
        showQuote.performClick()
        idle()
        assertFalse(showQuote.isChecked)
        assertTrue(profile.supportFragmentManager.fragments.any { it is PromoDialogFragment })
    }
}
