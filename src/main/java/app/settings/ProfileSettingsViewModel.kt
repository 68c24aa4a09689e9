/*
 * Holds the profile state for the screen and turns each toggle into one call on the alarm
 * scheduler or the topic service; it stores no toggle values itself.
 */
package app.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.Resource
import app.core.AuthRepository
import app.core.NotificationTopics
import app.daily.DailyNotificationManager
import app.daily.DailyQuoteAlarmScheduler
import app.profile.ProfileState

/**
 * The profile screen's state, its notification toggles (the morning and evening alarms, the
 * general topic) and sign-out.
 */
class ProfileSettingsViewModel(
    private val authRepository: AuthRepository,
    private val alarmScheduler: DailyQuoteAlarmScheduler,
    private val notificationManager: DailyNotificationManager,
    private val notificationTopics: NotificationTopics
) : ViewModel() {

    private val state = MutableLiveData<Resource<ProfileState>>()

    /**
     * Exposes the private holder read-only, so only refresh writes it.
     */
    fun getState(): LiveData<Resource<ProfileState>> = state

    fun refresh() {
        // Sets value synchronously, so this must run on the main thread, and it only ever reports
        // success.
        state.value = Resource.success(ProfileState(authRepository.currentUser, notificationManager.supportsChannels()))
    }

    fun setMorningNotificationsEnabled(enabled: Boolean) =
        if (enabled) alarmScheduler.scheduleMorning() else alarmScheduler.cancelMorning()

    fun setEveningNotificationsEnabled(enabled: Boolean) =
        if (enabled) alarmScheduler.scheduleEvening() else alarmScheduler.cancelEvening()

    fun setGeneralNotificationsEnabled(enabled: Boolean) =
        if (enabled) notificationTopics.subscribeGeneral() else notificationTopics.unsubscribeGeneral()

    /**
     * Signing out does not update state; call refresh afterwards for the screen to show no user.
     */
    fun clearSession() = authRepository.signOut()
}
