/*
 * start publishes loading, runs the notification migration, keeps the quote ids from the launching
 * intent and asks the licence checker. The answer comes back through allow, dontAllow or
 * applicationError, and each posts a success Resource whose SplashViewData the splash routes by.
 * These callbacks use postValue, so they may be called off the main thread, while start sets the
 * value directly.
 */
package app.splash

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.Resource
import app.core.NotificationTopics
import app.daily.DailyNotificationManager
import app.daily.DailyQuoteAlarmScheduler
import app.prefs.LocalPreference
import com.beltenex.quotes.notification.DailyQuoteDownloadService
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
    private val context: Context,
    private val dailyNotificationManager: DailyNotificationManager,
    private val alarmScheduler: DailyQuoteAlarmScheduler,
) : ViewModel(), LicenseCheckerCallback {

    private val viewState = MutableLiveData<Resource<SplashViewData>>()
    /**
     * Kept between start and the checker's answer; only allow passes it on, so a refused or failed
     * check drops the ids.
     */
    private var quoteIds: List<Long>? = null

    fun getViewState(): LiveData<Resource<SplashViewData>> = viewState

    fun start(intent: Intent) {
        // Set synchronously, so start must be called on the main thread.
        viewState.value = Resource.loading()
        notificationTopics.migrateV3Notifications()
        quoteIds = notificationTopics.parseQuoteIds(intent.extras)
        licenseChecker.checkAccess(this)
    }

    override fun allow(reason: Int) {
        prepareDailyNotifications()
        // Onboarding shows until markOnboardingPresented stores its key, and isNewUser is true
        // whenever no Firebase user is signed in at that moment.
        viewState.postValue(Resource.success(SplashViewData(
            isVerified = true,
            quoteIds = quoteIds,
            shouldShowOnboarding = !localPreference.getBoolean(KEY_ONBOARDING_PRESENTED),
            isNewUser = !isLoggedIn(),
        )))
    }

    /**
     * A licensed start prepares the daily notifications: their channels, the alarms of the kinds
     * that are enabled (they are one-shot and re-armed as they fire) and the periodic prefetch of
     * today's quotes.
     */
    private fun prepareDailyNotifications() {
        if (dailyNotificationManager.supportsChannels()) dailyNotificationManager.createChannels()
        if (dailyNotificationManager.isMorningEnabled()) alarmScheduler.scheduleMorning()
        if (dailyNotificationManager.isEveningEnabled()) alarmScheduler.scheduleEvening()
        DailyQuoteDownloadService.scheduleDownloadJob(context)
        // Stored last, so the flag is written only if every step above returned without throwing.
        localPreference.putBoolean(KEY_APP_PREPARED, true)
    }

    /**
     * Only isVerified is false; every other field keeps its default, so no quote ids and no
     * onboarding reach the splash.
     */
    override fun dontAllow(reason: Int) = viewState.postValue(Resource.success(SplashViewData(isVerified = false)))

    override fun applicationError(errorCode: Int) =
        viewState.postValue(Resource.success(SplashViewData(isVerified = false, isVerificationError = true, errorCode = errorCode)))

    /**
     * Until this is called, every licensed start asks for onboarding again.
     */
    fun markOnboardingPresented() = localPreference.putBoolean(KEY_ONBOARDING_PRESENTED, true)

    fun isLoggedIn(): Boolean = firebaseAuth.currentUser != null

    /**
     * Releases the licence checker when the view model is cleared.
     */
    override fun onCleared() = licenseChecker.onDestroy()

    private companion object {
        const val KEY_ONBOARDING_PRESENTED = "key_onboarding_presented"
        /** Read by DailyNotificationManager when it finds a channel missing. */
        const val KEY_APP_PREPARED = "key_app_is_prepared-v5"
    }
}
