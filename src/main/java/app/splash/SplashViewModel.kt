package app.splash

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.Resource
import app.core.NotificationTopics
import app.prefs.LocalPreference
import com.google.android.vending.licensing.LicenseChecker
import com.google.android.vending.licensing.LicenseCheckerCallback
import com.google.firebase.auth.FirebaseAuth

/**
 * Runs the licence verification at start and tells the splash where to go: onboarding once, the
 * quotes of the notification that opened the app, or on by sign-in state; else the licence error.
 */
class SplashViewModel(
    private val licenseChecker: LicenseChecker,
    private val notificationTopics: NotificationTopics,
    private val localPreference: LocalPreference,
    private val firebaseAuth: FirebaseAuth,
) : ViewModel(), LicenseCheckerCallback {

    private val viewState = MutableLiveData<Resource<SplashViewData>>()
    private var quoteIds: List<Long>? = null

    fun getViewState(): LiveData<Resource<SplashViewData>> = viewState

    fun start(intent: Intent) {
        viewState.value = Resource.loading()
        notificationTopics.migrateV3Notifications()
        quoteIds = notificationTopics.parseQuoteIds(intent.extras)
        licenseChecker.checkAccess(this)
    }

    override fun allow(reason: Int) = viewState.postValue(Resource.success(SplashViewData(
        isVerified = true,
        quoteIds = quoteIds,
        shouldShowOnboarding = !localPreference.getBoolean(KEY_ONBOARDING_PRESENTED),
        isNewUser = !isLoggedIn(),
    )))

    override fun dontAllow(reason: Int) = viewState.postValue(Resource.success(SplashViewData(isVerified = false)))

    override fun applicationError(errorCode: Int) =
        viewState.postValue(Resource.success(SplashViewData(isVerified = false, isVerificationError = true, errorCode = errorCode)))

    fun markOnboardingPresented() = localPreference.putBoolean(KEY_ONBOARDING_PRESENTED, true)

    fun isLoggedIn(): Boolean = firebaseAuth.currentUser != null

    override fun onCleared() = licenseChecker.onDestroy()

    private companion object {
        const val KEY_ONBOARDING_PRESENTED = "key_onboarding_presented"
    }
}
