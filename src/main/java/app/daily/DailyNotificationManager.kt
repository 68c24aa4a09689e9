/*
 * Builds and posts the app's daily quote notifications and reports whether each of the three
 * notification kinds (morning, evening, other) is switched on. On Android O and later that answer
 * comes from the system notification channels, which createChannels registers. On older versions
 * it comes from stored preferences, and notificationManager stays null. showNotification picks
 * either a quote notification with a share action or a generic one, posts it, then logs analytics
 * for morning or evening posts that are enabled.
 */
package app.daily

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.content.Context
import android.graphics.Bitmap
import android.media.AudioManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.analytics.AnalyticsEvents
import app.core.CrashLogger
import app.prefs.LocalPreference
import com.beltenex.quotes.notification.NotificationBroadcastReceiver
import com.beltenex.quotes.ui.MainActivity
import pl.beltenex.quotes.R

class DailyNotificationManager(
    private val context: Context,
    private val localPreferences: LocalPreference,
    private val analyticsService: AnalyticsEvents
) {

    /**
     * Obtained only when channels are supported and null below Android O, so isChannelEnabled and
     * createChannels, which dereference it with !!, must only run after supportsChannels() returns
     * true.
     */
    private val notificationManager: NotificationManager? = when {
        supportsChannels() -> context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        else -> null
    }

    companion object {
        private const val morningChannelId = "morning_channel"
        private const val eveningChannelId = "evening_channel"
        private const val otherChannelId = "other_channel"

        /**
         * These accessors expose the private ids so callers can pass the right channel to
         * showNotification; the other channel id has no accessor.
         */
        fun getEveningChannelId() = eveningChannelId

        fun getMorningChannelId() = morningChannelId
    }

    /**
     * Fills the shared builder for a quote. Tapping opens MainActivity with the channel id, the
     * Share action fires a broadcast carrying the message, author and quote id, and a non-null
     * author bitmap becomes the large icon. Both pending intents use quoteId.toInt() as request
     * code, so quote 42 yields request code 42 for each.
     */
    private fun buildQuoteNotification(builder: NotificationCompat.Builder, channelId: String, message: String, author: String, quoteId: Long, authorBitmap: Bitmap?): Notification {
        val mainActivityFlags = when {
            // From Android S a mutability flag must be given, so FLAG_IMMUTABLE is added there;
            // FLAG_UPDATE_CURRENT makes an existing pending intent with the same request code take
            // the new extras.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
            else -> FLAG_UPDATE_CURRENT
        }
        val mainActivityPendingIntent = PendingIntent.getActivity(context, quoteId.toInt(), MainActivity.createIntent(context, channelId), mainActivityFlags)
        builder.setContentIntent(mainActivityPendingIntent)

        // Every channel other than the morning one, including the other channel, gets the evening
        // title.
        val contentTitle = when (channelId) {
            morningChannelId -> context.getString(R.string.notification_morning_quote_title, author)
            else -> context.getString(R.string.notification_evening_quote_title, author)
        }
        builder.setContentTitle(contentTitle)

        val broadcastReceiverFlags = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> FLAG_IMMUTABLE
            else -> 0
        }
        val intent = NotificationBroadcastReceiver.factory.createShareIntent(context, message, author, quoteId.toString())
        val broadcastReceiverPendingIntent = PendingIntent.getBroadcast(context, quoteId.toInt(), intent, broadcastReceiverFlags)
        builder.addAction(
            R.drawable.v4_ic_share, context.getString(R.string.notification_share),
            broadcastReceiverPendingIntent
        )

        if (authorBitmap != null) {
            builder.setLargeIcon(authorBitmap)
        }

        // BigTextStyle lets a long quote expand beyond the single line that setContentText shows
        // when collapsed.
        return builder
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .build()
    }

    /**
     * Generic fallback with no share action. Its open-app pending intent uses the fixed request
     * code 1, so with FLAG_UPDATE_CURRENT each call updates that same pending intent rather than
     * creating one per notification.
     */
    private fun buildContentNotification(builder: NotificationCompat.Builder, channelId: String): Notification {
        val mainActivityFlags = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
            else -> FLAG_UPDATE_CURRENT
        }
        val mainActivityPendingIntent = PendingIntent.getActivity(context, 1, MainActivity.createIntent(context, channelId), mainActivityFlags)
        builder.setContentIntent(mainActivityPendingIntent)

        // As in the quote variant, every non-morning channel gets the evening texts.
        val (contentTitle, contentText) = when (channelId) {
            morningChannelId -> {
                val title = R.string.notification_morning_content_title
                val text = R.string.notification_morning_content
                Pair(context.getString(title), context.getString(text))
            }
            else -> {
                val title = R.string.notification_evening_content_title
                val text = R.string.notification_evening_content
                Pair(context.getString(title), context.getString(text))
            }
        }
        builder.setContentTitle(contentTitle)

        return builder
            .setContentText(contentText)
            .setStyle(NotificationCompat.BigTextStyle().bigText(contentText))
            .build()
    }

    /**
     * A channel counts as enabled unless its importance is none. A missing channel, for example
     * before createChannels has been called, is logged together with the app-prepared flag and
     * treated as disabled.
     */
    private fun isChannelEnabled(channelId: String): Boolean {
        val channel = notificationManager!!.getNotificationChannel(channelId)
        if (channel != null) {
            return channel.importance != NotificationManager.IMPORTANCE_NONE
        } else {
            val isAppPrepared = localPreferences.isEnabled("key_app_is_prepared-v5")
            CrashLogger.instance.logError("DailyNotificationManager", "Channel is null.", null, mapOf("isAppPrepared" to isAppPrepared))
            return false
        }
    }

    private fun isPreferenceEnabled(preferenceKey: String) =
        localPreferences.isEnabled(preferenceKey)

    /**
     * @return true if the app determined that the device supports notification channels by checking android version
     */
    fun supportsChannels(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /**
     * Registers all three channels at default importance and needs Android O or later because of
     * the !! on notificationManager. Creating a channel that already exists does not reset an
     * importance the user changed.
     */
    fun createChannels() {
        notificationManager!!.createNotificationChannel(NotificationChannel(
            morningChannelId, context.getString(R.string.notification_channel_morning_quote), NotificationManager.IMPORTANCE_DEFAULT))
        notificationManager.createNotificationChannel(NotificationChannel(
            eveningChannelId, context.getString(R.string.notification_channel_evening_quote), NotificationManager.IMPORTANCE_DEFAULT))
        notificationManager.createNotificationChannel(NotificationChannel(
            otherChannelId, context.getString(R.string.notification_channel_other), NotificationManager.IMPORTANCE_DEFAULT))
    }

    /**
     * Below Android O the switch is a stored preference whose key comes from a string resource;
     * from O on the channel importance decides.
     */
    fun isMorningEnabled(): Boolean = when {
        supportsChannels() -> isChannelEnabled(morningChannelId)
        else -> isPreferenceEnabled(context.getString(R.string.key_app_pref_notifications_morning))
    }

    fun isEveningEnabled(): Boolean = when {
        supportsChannels() -> isChannelEnabled(eveningChannelId)
        else -> isPreferenceEnabled(context.getString(R.string.key_app_pref_notifications_evening))
    }

    fun isOtherEnabled(): Boolean = when {
        supportsChannels() -> isChannelEnabled(otherChannelId)
        else -> isPreferenceEnabled(context.getString(R.string.key_app_pref_notifications_general))
    }

    /**
     * The sound and priority set here only take effect below Android O; from O on, the channel's
     * own settings govern them.
     */
    fun showNotification(channelId: String, message: String?, author: String?, quoteId: Long?, authorBitmap: Bitmap?) {
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setAutoCancel(true)
            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)

        // a quote notification needs message, author and id, otherwise a generic one is shown
        val notification = if (message != null && author != null && quoteId != null) {
            buildQuoteNotification(builder, channelId, message, author, quoteId, authorBitmap)
        } else {
            buildContentNotification(builder, channelId)
        }

        // The fixed id 1 means each new notification replaces whichever one from this class is
        // still shown.
        NotificationManagerCompat.from(context).notify(1, notification)

        // Only morning and evening posts are logged, and only when their channel or preference is
        // currently enabled; a post to the other channel logs nothing.
        when {
            channelId == morningChannelId && isMorningEnabled() -> analyticsService.logNotificationPosted("morning")
            channelId == eveningChannelId && isEveningEnabled() -> analyticsService.logNotificationPosted("evening")
        }
    }

}
