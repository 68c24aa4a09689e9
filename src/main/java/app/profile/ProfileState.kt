/*
 * Immutable snapshot that the profile screen renders; the channel flag is exposed only through
 * hasNotificationChannels().
 */
package app.profile

import com.google.firebase.auth.FirebaseUser

/** What the profile screen shows: the signed-in user (null when none) and whether the device has notification channels. */
class ProfileState(val user: FirebaseUser?, private val notificationChannels: Boolean) {
    fun hasNotificationChannels() = notificationChannels
}
