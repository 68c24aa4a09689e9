/*
 * Launch signInIntent, pass the account it picks to signIn, and observe results, where each
 * ConsumableValue lets the screen handle an event only once.
 */
package auth

import android.content.Intent
import androidx.lifecycle.LiveData
import app.analytics.Resource
import app.core.ConsumableValue
import com.google.android.gms.auth.api.signin.GoogleSignInAccount

/** What the sign-up screen asks of its view model besides the form itself. */
interface SignUpActions {
    /** Starts Google's account picker; its result goes to [signIn]. */
    val signInIntent: Intent
    /** One event per step: LOADING, then SUCCESS or ERROR. */
    val results: LiveData<ConsumableValue<Resource<Unit>>>
    fun signIn(account: GoogleSignInAccount)
}
