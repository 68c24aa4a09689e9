/*
 * Runs e-mail/password and Google sign-in through AuthRepository and reports every attempt on one
 * LiveData stream. Each sign-in call first publishes a loading Resource itself, then passes
 * publish to the repository as its callback. Whatever result the repository reports later
 * therefore lands on the same stream, and each value is wrapped in a new ConsumableValue.
 */
package signin

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.Resource
import app.core.AuthRepository
import app.core.ConsumableValue
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient

/** E-mail/password and Google sign-in; [result] gets LOADING, then SUCCESS or ERROR. */
class SignInViewModel(
    private val authRepository: AuthRepository,
    private val googleSignInClient: GoogleSignInClient
) : ViewModel() {

    private val events = MutableLiveData<ConsumableValue<Resource<Unit>>>()
    val result: LiveData<ConsumableValue<Resource<Unit>>> = events

    val googleSignInIntent: Intent
        get() = googleSignInClient.signInIntent

    fun signIn(email: String, password: String) {
        publish(Resource.loading())
        authRepository.signIn(email, password, ::publish)
    }

    fun signInWithGoogle(account: GoogleSignInAccount) {
        publish(Resource.loading())
        authRepository.signInWithGoogle(account, ::publish)
    }

    /**
     * Uses setValue, so it must run on the main thread, both when called directly and when the
     * repository invokes the callback; LiveData.setValue throws on other threads.
     */
    private fun publish(resource: Resource<Unit>) {
        events.value = ConsumableValue(resource)
    }
}
