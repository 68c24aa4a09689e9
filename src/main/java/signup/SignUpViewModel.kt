/*
 * Creates an account from a name, e-mail and password, or signs in with a Google account, and
 * publishes the outcome through the results stream of SignUpActions. submit and signIn each post a
 * loading Resource themselves, then hand publish to AuthRepository as the callback, so the
 * repository's later result arrives on the same LiveData.
 */
package signup

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.Resource
import app.core.AuthRepository
import app.core.ConsumableValue
import auth.SignUpActions
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient

/** Creates an account from the form, or signs in with Google. */
class SignUpViewModel(
    private val authRepository: AuthRepository,
    private val googleSignInClient: GoogleSignInClient
) : ViewModel(), SignUpActions {

    private val events = MutableLiveData<ConsumableValue<Resource<Unit>>>()
    override val results: LiveData<ConsumableValue<Resource<Unit>>> = events

    override val signInIntent: Intent
        get() = googleSignInClient.signInIntent

    fun submit(name: String, email: String, password: String) {
        publish(Resource.loading())
        authRepository.signUp(name, email, password, ::publish)
    }

    override fun signIn(account: GoogleSignInAccount) {
        publish(Resource.loading())
        authRepository.signInWithGoogle(account, ::publish)
    }

    /**
     * setValue requires the main thread, and that includes the times AuthRepository calls back.
     */
    private fun publish(resource: Resource<Unit>) {
        events.value = ConsumableValue(resource)
    }
}
