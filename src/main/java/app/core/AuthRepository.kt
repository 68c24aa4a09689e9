/*
 * Every public call except signOut checks its fields first and, on a bad field, calls done at once
 * with the matching exception without touching Firebase. Otherwise the Firebase Task's completion
 * listener calls done later, with Firebase's exceptions translated by mapError. Sign-in and
 * sign-up post the bus event only after success; reset links never post it.
 */
package app.core

import account.EmailNotExistsException
import account.IncorrectPasswordException
import account.InvalidEmailException
import account.InvalidPasswordException
import android.util.Patterns
import app.analytics.Resource
import auth.EmailAlreadyUsedException
import auth.InvalidNameException
import androidx.work.WorkManager
import com.eightbitlab.rxbus.Bus
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.UserProfileChangeRequest

/**
 * The auth repository (built by AuthRepositoryFactory): checks the typed fields, then signs in,
 * signs up, sends reset links and signs out through Firebase Auth. Each call reports once to
 * [done] with a SUCCESS or an ERROR resource whose error is one of the auth exceptions. A sign-in
 * or sign-up posts [AuthState.SIGNED_IN] on the bus, which moves the saved favourites.
 */
class AuthRepository(
    private val workManager: WorkManager,
    private val firebaseAuth: FirebaseAuth
) {

    /**
     * Read from FirebaseAuth on each access; null when nobody is signed in.
     */
    val currentUser: FirebaseUser?
        get() = firebaseAuth.currentUser

    fun signIn(email: String, password: String, done: (Resource<Unit>) -> Unit) {
        // The email is checked first, so an empty email and password give InvalidEmailException;
        // here the password only has to be non-empty and Firebase judges the rest.
        val error = when {
            !isEmail(email) -> InvalidEmailException()
            password.isEmpty() -> InvalidPasswordException()
            else -> null
        }
        if (error != null) return done(Resource.error(error))
        report(firebaseAuth.signInWithEmailAndPassword(email, password), true, done)
    }

    fun signInWithGoogle(account: GoogleSignInAccount, done: (Resource<Unit>) -> Unit) {
        // The Google ID token becomes a Firebase credential; no access token is passed.
        report(firebaseAuth.signInWithCredential(GoogleAuthProvider.getCredential(account.idToken, null)), true, done)
    }

    /** Firebase's own rule: a new password has at least six characters. */
    fun signUp(name: String, email: String, password: String, done: (Resource<Unit>) -> Unit) {
        val error = when {
            name.isBlank() -> InvalidNameException()
            !isEmail(email) -> InvalidEmailException()
            // The name is checked first, so a blank name is reported even when the email is bad
            // too.
            password.length < 6 -> InvalidPasswordException()
            else -> null
        }
        if (error != null) return done(Resource.error(error))
        firebaseAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener { task ->
            val user = if (task.isSuccessful) task.result?.user else null
            // A failed or userless result reports the translated error and skips the profile step.
            if (user == null) return@addOnCompleteListener done(Resource.error(mapError(task.exception)))
            val profile = UserProfileChangeRequest.Builder().setDisplayName(name.trim()).build()
            // The trimmed name is set before SIGNED_IN is posted, and the event follows only a
            // successful profile update; if that update fails, the account already exists but done
            // gets the error.
            report(user.updateProfile(profile), true, done)
        }
    }

    fun sendResetLink(email: String, done: (Resource<Unit>) -> Unit) {
        if (!isEmail(email)) return done(Resource.error(InvalidEmailException()))
        // A reset link is not a sign-in, so no SIGNED_IN event is posted.
        report(firebaseAuth.sendPasswordResetEmail(email), false, done)
    }

    fun signOut() {
        firebaseAuth.signOut()
    }

    /**
     * The whole string must match Android's EMAIL_ADDRESS pattern, so leading or trailing spaces
     * make it invalid.
     */
    private fun isEmail(email: String) = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    private fun report(task: Task<*>, signsIn: Boolean, done: (Resource<Unit>) -> Unit) {
        task.addOnCompleteListener {
            if (!it.isSuccessful) return@addOnCompleteListener done(Resource.error(mapError(it.exception)))
            if (signsIn) Bus.send(AuthState.SIGNED_IN)
            done(Resource.success(Unit))
        }
    }

    /**
     * A Firebase error of any other type is passed through unchanged; a null exception becomes an
     * IllegalStateException.
     */
    private fun mapError(error: Exception?): Throwable = when (error) {
        is FirebaseAuthInvalidUserException -> EmailNotExistsException()
        is FirebaseAuthInvalidCredentialsException -> IncorrectPasswordException()
        is FirebaseAuthUserCollisionException -> EmailAlreadyUsedException()
        else -> error ?: IllegalStateException("Sign-in failed")
    }
}
