/*
 * Test helpers that step the Robolectric main looper by hand and switch the main screen's
 * bottom-navigation tabs, waiting each time until the new fragment is resumed.
 */
package favourites

import android.os.Looper
import java.time.Duration
import androidx.fragment.app.Fragment
import com.beltenex.quotes.ui.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Shadows.shadowOf
import pl.beltenex.quotes.R

/** Runs the main looper, a frame at a time, until [done] holds; background work (Rx, Glide) gets up to 10 s. */
fun idleUntil(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        // Advances the paused main looper by one 16 ms frame, running posted and delayed work that
        // falls due in it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        if (done()) return
        check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
        // A real sleep gives background threads time to post results before the next frame.
        Thread.sleep(10)
    }
}

/** Picks a bottom navigation tab of the main screen and returns the fragment it shows. */
@Suppress("UNCHECKED_CAST")
fun <T : Fragment> MainActivity.showTab(itemId: Int): T {
    onNavigationItemSelected(findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu.findItem(itemId))
    // Returning before resume could hand back a fragment whose view is not created yet.
    idleUntil("the tab") { supportFragmentManager.findFragmentById(R.id.fragmentContainerView)?.isResumed == true }
    // The cast is unchecked because of erasure, so a wrong T fails only where the caller uses the
    // result.
    return supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as T
}
