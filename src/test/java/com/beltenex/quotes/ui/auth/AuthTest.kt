/*
 * Drives the sign-in, sign-up and password-reset screens through their views under Robolectric. It
 * checks the results in the shared FirebaseAuth and FirebaseFirestore instances, in toasts and in
 * the activities started. Every interaction goes through launch, then fill and tap, which look
 * views up on the navigation host's current primary fragment, so a tap that navigates changes what
 * the next fill finds. Each tap drains the main looper before the asserts run. A sign-up leaves
 * its user signed in, so tests that sign in again sign out first. ReferredInstall replaces the
 * application for one test so that a referrer service bind gets an answer.
 */
package com.beltenex.quotes.ui.auth

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.beltenex.quotes.TestBQApp
import com.beltenex.quotes.ui.MainActivity
import com.beltenex.quotes.ui.waitFor
import com.beltenex.quotes.ui.auth.sign_in.SignInFragment
import favourites.FavouritesViewModel
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import pl.beltenex.quotes.R

/** Sign-in, sign-up and reset screens as AuthActivity hosts them, against the Firebase Auth stand-in. */
@RunWith(RobolectricTestRunner::class)
class AuthTest {

    /**
     * Read on each use, so it follows the application Robolectric makes for each test, including
     * ReferredInstall where a test configures it.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs the tasks queued on the main looper, including tasks they post, before returning; it
     * does not wait for work on other threads.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup takes the activity through create, start, resume and visible, and the idle then runs
     * what those steps posted, so screen() has a destination to return.
     */
    private fun launch(): AuthActivity = Robolectric.buildActivity(AuthActivity::class.java).setup().get().also { idle() }

    /** The screen that the navigation graph shows now. */
    private fun AuthActivity.screen(): Fragment =
        supportFragmentManager.findFragmentById(R.id.authNavHost)!!.childFragmentManager.primaryNavigationFragment!!

    /**
     * The screen is looked up again for each field, so all ids must be on the same current screen;
     * an id that is not there makes setText throw NullPointerException.
     */
    private fun AuthActivity.fill(vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> screen().requireView().findViewById<EditText>(id).setText(text) }

    /**
     * The click runs its listener at once; the idle then drains whatever the listener posted to
     * the main looper.
     */
    private fun AuthActivity.tap(id: Int) {
        screen().requireView().findViewById<View>(id).performClick()
        idle()
    }

    private fun AuthActivity.signIn(email: String, password: String) {
        fill(R.id.etEmail to email, R.id.etPassword to password)
        tap(R.id.btnSignIn)
    }

    /**
     * nextStartedActivity removes the intent it returns, so each start can be seen only once and a
     * later call gets the next start or null.
     */
    private fun AuthActivity.openedMain() = shadowOf(this).nextStartedActivity?.component?.className == MainActivity::class.java.name

    /**
     * Starts on the sign-in screen and taps its sign-up link before filling the three sign-up
     * fields; the activity is returned so its started activity and finishing state can be checked.
     */
    private fun signUp(name: String, email: String, password: String) = launch().run {
        tap(R.id.tvSignUp)
        fill(R.id.etFullName to name, R.id.etEmail to email, R.id.etPassword to password)
        tap(R.id.btnSignUp)
        this
    }

    @Test
    fun signUpThenSignInOpensTheMainScreen() {
        val signUp = signUp("Ada Lovelace", "ada@example.org", "engine1")
        assertTrue(signUp.openedMain())
        assertTrue(signUp.isFinishing)
        assertEquals("Ada Lovelace", FirebaseAuth.getInstance().currentUser!!.displayName)

        // Signing out is needed before the second launch, because the user made by the sign-up
        // stays current in the shared FirebaseAuth.
        FirebaseAuth.getInstance().signOut()
        val signIn = launch()
        signIn.signIn("ada@example.org", "engine1")
        assertTrue(signIn.openedMain())
        assertEquals("ada@example.org", FirebaseAuth.getInstance().currentUser!!.email)
    }

    @Test
    fun wrongPasswordIsReportedAndStaysOnSignIn() {
        // Started activities queue up for the whole app: the sign-up's start of MainActivity is taken here.
        assertTrue(signUp("Ada", "ada@example.org", "engine1").openedMain())
        // Leaves no current user, which the final assertNull relies on, since a failed sign-in
        // must not set one.
        FirebaseAuth.getInstance().signOut()
        val signIn = launch()
        signIn.signIn("ada@example.org", "engine2")
        assertEquals(app.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast())
        // This holds only because the sign-up's start was already taken by the check above;
        // otherwise that queued start would be found here.
        assertTrue(!signIn.openedMain())
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun emptyEmailIsReportedAsInvalid() {
        val signIn = launch()
        // The password is well formed, so the empty email is the only field left to fail.
        signIn.signIn("", "engine1")
        assertEquals(app.getString(R.string.email_not_valid), ShadowToast.getTextOfLatestToast())
        assertTrue(!signIn.openedMain())
    }

    @Test
    fun resetLinkForAnUnknownEmailIsReported() {
        val auth = launch()
        // The link navigates, so the following fill and tap find their views on the reset screen.
        auth.tap(R.id.tvForgotPassword)
        auth.fill(R.id.etEmail to "nobody@example.org")
        // No account with this email was made in this test, so the reset request meets an unknown
        // address.
        auth.tap(R.id.btnResetPassword)
        assertEquals(app.getString(R.string.email_not_exists), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun favouritesSavedBeforeSignInAreInFirestoreAfterIt() {
        // The app's own repository: its local store reads the saved favourites only when it is made.
        val factory = (launch().screen() as SignInFragment).viewModelFactory
        // The factory is taken from the sign-in fragment, so the view model and its repository are
        // the ones the app itself builds.
        val userData = factory.create(FavouritesViewModel::class.java).userDataRepository
        // blockingAwait holds the test thread until the local write completes, so the favourite is
        // stored before the sign-up starts the move.
        userData.setFavourite(7L, true).blockingAwait()

        signUp("Ada", "ada@example.org", "engine1")
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        var favourites: Any? = null
        // The move runs on the io scheduler; its Firestore writes finish on the main thread.
        for (i in 0 until 200) {
            idle()
            val task = FirebaseFirestore.getInstance().document("users/$uid").get()
            idle()
            // A failed or still pending read counts as nothing found, and the loop tries again.
            favourites = if (task.isComplete && task.isSuccessful) task.result?.get("favourites") else null
            if (favourites != null) break
            Thread.sleep(10)
        }
        // If the loop ran out, favourites is null and the cast throws; elements are read as Number
        // and turned into Long, so the stored numeric type does not matter.
        assertEquals(listOf(7L), (favourites as List<*>).map { (it as Number).toLong() })
    }

    /** An install that Play's install referrer service says came with the referral r42. */
    class ReferredInstall : TestBQApp() {
        /**
         * The package, intent resolution and binder are all set before super.onCreate, so they are
         * in place when the application's own start-up code runs.
         */
        override fun onCreate() {
            val store = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
            // Makes the store package known to the shadow package manager.
            shadowOf(packageManager).installPackage(PackageInfo().apply { packageName = store.packageName; versionCode = 80837300 })
            // Lets the bind intent resolve to the store's service component.
            shadowOf(packageManager).addResolveInfoForIntent(
                Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(store),
                ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = store.packageName; name = store.className } })
            // A bind to that component is handed this binder, whose reply always carries the
            // referral r42 under install_referrer.
            shadowOf(this).setComponentNameAndServiceForBindService(store, object : IGetInstallReferrerService.Stub() {
                override fun c(request: Bundle) = Bundle().apply { putString("install_referrer", "utm_source=share&referral_id=r42") }
            })
            // As on a device, an unbind does not call onServiceDisconnected (Robolectric's default does).
            shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false)
            super.onCreate()
        }
    }

    @Test
    @Config(application = ReferredInstall::class)
    fun aReferredInstallRecordsTheUserWhoSignsUp() {
        val referral = FirebaseFirestore.getInstance().document("referrals/r42")
        // Written first so the document exists ahead of the sign-up; the task that set returns is
        // not awaited.
        referral.set(mapOf("referralId" to "r42"))
        // The start's referral check goes on once the referrer service connects on the main thread.
        val settings = PreferenceManager.getDefaultSharedPreferences(app)
        waitFor("the saved referral") { settings.getString("key_referral_id", null) == "r42" }

        signUp("Ada", "ada@example.org", "engine1")
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // A userId equal to the new uid shows that the sign-up was tied to the referral saved at
        // start.
        waitFor("the user on the referral") { referral.get().result?.getString("userId") == uid }
    }
}
