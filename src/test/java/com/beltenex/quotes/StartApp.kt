/*
 * Prints the app's first screen rather than asserting anything. start brings up the quotes and
 * location servers, grants the notification permission, builds SplashActivity and idles the main
 * looper so its startup work runs. It then prints the activity's class name, the app label, every
 * visible non-empty text and, when one is showing, the latest dialog with its buttons. Both
 * servers are stopped in a finally block, so a launch that throws still shuts them down.
 */
package com.beltenex.quotes

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.beltenex.quotes.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import server.LocationServer
import server.QuotesServer

/**
 * The start command (README): BQApp starts under Robolectric with the replacement servers, the
 * launcher SplashActivity opens, and what the screen shows is printed. Not a test: surefire runs it
 * only when named, `mvn -q -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        QuotesServer.start(app)
        LocationServer.start()
        try {
            // Granted before the splash is built, so the launch runs with the permission already
            // held.
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            println("Screen: ${splash.javaClass.simpleName} (${app.getString(app.applicationInfo.labelRes)})")
            texts(splash.window.decorView).forEach { println("  text: $it") }
            // The cast yields null when no dialog was ever created, and a dialog that was created
            // and then dismissed is skipped by the isShowing check.
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?
            if (dialog != null && dialog.isShowing) {
                println("Dialog: ${shadowOf(dialog).title}")
                println("  ${shadowOf(dialog).message}")
                // Buttons print in positive, neutral, negative order; a missing button or one with
                // empty text is left out.
                listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE)
                    .mapNotNull { dialog.getButton(it)?.text?.takeIf { text -> text.isNotEmpty() } }
                    .forEach { println("  [$it]") }
            }
        } finally {
            QuotesServer.stop()
            LocationServer.stop()
        }
    }

    /**
     * Walks depth-first in child order. A TextView that is hidden or empty adds nothing, and since
     * a TextView is not a ViewGroup its branch ends there; isShown also requires every ancestor to
     * be visible.
     */
    private fun texts(view: View): List<CharSequence> = when {
        view is TextView && view.isShown && view.text.isNotEmpty() -> listOf(view.text)
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
