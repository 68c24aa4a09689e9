/*
 * Wraps every state of a reset request in a ConsumableValue before it reaches result, and the
 * repository reports back through publish.
 */
package forgetpassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.Resource
import app.core.AuthRepository
import app.core.ConsumableValue

/** Sends a password reset link; [result] gets LOADING, then SUCCESS or ERROR. */
class ForgetPasswordViewModel(private val authRepository: AuthRepository) : ViewModel() {

    private val events = MutableLiveData<ConsumableValue<Resource<Unit>>>()
    val result: LiveData<ConsumableValue<Resource<Unit>>> = events

    fun sendResetLink(email: String) {
        publish(Resource.loading())
        authRepository.sendResetLink(email, ::publish)
    }

    private fun publish(resource: Resource<Unit>) {
        // LiveData.setValue throws off the main thread, so the repository's callback must run
        // there.
        events.value = ConsumableValue(resource)
    }
}
