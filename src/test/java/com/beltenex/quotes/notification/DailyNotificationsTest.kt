/*
 * Robolectric tests of the daily notifications over the shadow alarm, notification and job
 * services. setUp starts QuotesServer and grants POST_NOTIFICATIONS; tearDown clears the test
 * purchases that becomePremium sets. openApp runs the splash and, when licensed, passes the
 * licence check so the start creates the channels, arms the morning and evening alarms and
 * schedules prefetch job 1001. fire fires one of those alarms and returns the single notification
 * it posts. Expected quotes come from a freshly built AppComponent2 repository over the same
 * server.
 */
package com.beltenex.quotes.notification

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Intent
import android.os.Looper
import android.os.PersistableBundle
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import app.di.AppComponent2
import app.di.AppModule
import app.splash.SplashViewModel
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.beltenex.quotes.BQApp
import com.beltenex.quotes.repository.remote.model.DailyQuotesDto
import com.beltenex.quotes.repository.remote.model.TodayQuoteType
import com.beltenex.quotes.ui.MainActivity
import com.beltenex.quotes.ui.splash.SplashActivity
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import model.Quote
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.beltenex.quotes.R
import server.QuotesServer

/** The daily notifications, from the licensed start through the alarms, the share action and the prefetch job. */
@RunWith(RobolectricTestRunner::class)
class DailyNotificationsTest {

    private val app get() = RuntimeEnvironment.getApplication() as BQApp
    /**
     * Each getter fetches the service from the current test's application, so no state carries
     * over from earlier tests.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val jobs get() = app.getSystemService(JobScheduler::class.java)

    @Before
    fun setUp() {
        QuotesServer.start(app)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * Purchases set by becomePremium would otherwise make the next test start as premium.
     */
    @After
    fun tearDown() = BillingClient.setPurchasesForTest(emptyList())

    /**
     * Polls up to 500 times with a 10 ms sleep, idling the main looper each round; on timeout it
     * fails.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /** The splash; the licence stand-in refuses, so a test that needs a licensed start passes the check itself. */
    private fun openApp(licensed: Boolean) {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        if (licensed) {
            // Keyed to the splash as owner, the provider returns the splash's SplashViewModel when
            // one is stored; allow(0) passes the licence check and continues the start.
            ViewModelProvider(splash, splash.viewModelFactory).get(SplashViewModel::class.java).allow(0)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun becomePremium(showQuote: Boolean) {
        // The purchase is built from JSON with the premium_monthly product and an empty signature.
        BillingClient.setPurchasesForTest(listOf(Purchase("""{"productId":"premium_monthly","purchaseToken":"t1"}""", "")))
        // Starting billing makes it read the test purchases; the wait ends once isPremium turns
        // true.
        app.iapBilling.start()
        idleUntil { app.iapBilling.isPremium }
        // This preference decides whether the notification shows the quote itself; apply is enough
        // because later reads in this process see the value.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean(app.getString(R.string.key_app_pref_notifications_show_quote), showQuote).apply()
    }

    /**
     * Matches the alarm by the action of the intent inside its pending intent; singleOrNull gives
     * null for no match or for two matches.
     */
    private fun alarm(intent: Intent) =
        alarms.scheduledAlarms.singleOrNull { shadowOf(it.operation).savedIntent.action == intent.action }

    /** Fires the alarm as AlarmManager would and waits for its notification. */
    private fun fire(intent: Intent): Notification {
        // Clearing first means the wait and single() below refer only to the notification from
        // this alarm.
        app.getSystemService(NotificationManager::class.java).cancelAll()
        alarms.fireAlarm(alarm(intent)!!)
        idleUntil { notifications.allNotifications.isNotEmpty() }
        return notifications.allNotifications.single()
    }

    /**
     * Builds a new component on every access, over AppModule with this test's application.
     */
    private val component get() = AppComponent2.builder().appModule(AppModule(app)).build() as AppComponent2

    private fun todayQuote(type: TodayQuoteType): Quote =
        component.appDataRepository.get().getTodayQuote(type).subscribeOn(Schedulers.io()).blockingGet()

    /**
     * The hour in the default time zone; for example, a trigger at 09:00 local time gives 9.
     */
    private fun hour(millis: Long) = Calendar.getInstance().apply { timeInMillis = millis }.get(Calendar.HOUR_OF_DAY)

    @Test
    fun aLicensedStartCreatesTheChannelsArmsBothAlarmsAndSchedulesThePrefetch() {
        // Without a licence nothing is armed or scheduled.
        openApp(licensed = false)
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertNull(jobs.getPendingJob(1_001))

        openApp(licensed = true)
        // The licensed start creates three notification channels.
        assertEquals(3, notifications.notificationChannels.size)
        assertEquals(9, hour(alarm(DailyQuoteAlarmReceiver.factory.createMorningIntent(app))!!.triggerAtTime))
        assertEquals(18, hour(alarm(DailyQuoteAlarmReceiver.factory.createEveningIntent(app))!!.triggerAtTime))
        val job = jobs.getPendingJob(1_001)!!
        assertEquals(DailyQuoteDownloadService::class.java.name, job.service.className)
        assertTrue(job.isPeriodic)
        // 3 hours is 3 × 60 × 60 × 1000 = 10,800,000 ms.
        assertEquals(3 * 60 * 60 * 1000L, job.intervalMillis)
    }

    @Test
    fun morningAlarmOfAPremiumUserPostsTheMorningQuoteWithItsAuthorAndReArms() {
        becomePremium(showQuote = true)
        openApp(licensed = true)
        val morning = DailyQuoteAlarmReceiver.factory.createMorningIntent(app)

        val notification = fire(morning)

        // The morning quote is fetched through the repository, the same way the receiver gets it.
        val quote = todayQuote(TodayQuoteType.MORNING)
        assertEquals(app.getString(R.string.notification_morning_quote_title, quote.author), notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(quote.text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The alarm is still scheduled after firing, so the receiver armed it again.
        assertNotNull(alarm(morning))
        // Tapping it opens the main screen, told which channel it came from.
        notification.contentIntent.send()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        assertEquals("morning_channel", opened.getStringExtra("channel_id"))
    }

    @Test
    fun eveningAlarmOfAFreeUserPostsTheGenericNotificationAndReArms() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean(app.getString(R.string.key_app_pref_notifications_show_quote), true).apply()
        openApp(licensed = true)
        val evening = DailyQuoteAlarmReceiver.factory.createEveningIntent(app)

        val notification = fire(evening)

        assertEquals(app.getString(R.string.notification_evening_content_title), notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(app.getString(R.string.notification_evening_content), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The generic notification for a free user has no actions at all, so the array is null.
        assertNull(notification.actions)
        assertNotNull(alarm(evening))
    }

    @Test
    fun shareActionSharesTheQuoteOfTheNotificationItIsOn() {
        becomePremium(showQuote = true)
        openApp(licensed = true)
        // The morning fires first, then the evening; fire clears notifications in between, so the
        // returned one is the evening's.
        fire(DailyQuoteAlarmReceiver.factory.createMorningIntent(app))
        val notification = fire(DailyQuoteAlarmReceiver.factory.createEveningIntent(app))

        notification.actions.single().actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()

        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser is started from outside an activity, which requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue(chooser.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val quote = todayQuote(TodayQuoteType.EVENING)
        val text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text begins with the quoted text, a dash and the author; the text itself is
        // passed as the failure message.
        assertTrue(text, text.startsWith("\"${quote.text}\" - ${quote.author}"))
    }

    @Test
    fun prefetchJobCachesTodaysQuotes() {
        // Only created, not bound; the job is started by calling onStartJob directly.
        val service = Robolectric.buildService(DailyQuoteDownloadService::class.java).create().get()
        // Parameters for job 1001, with an empty extras bundle and every other argument null or
        // false.
        val params = JobParameters(null, null, 1_001, PersistableBundle(), null, null, 0, false, false, false, null, null, null)

        // true means the job keeps working in the background; the test waits until the service
        // reports it finished.
        assertTrue(service.onStartJob(params))
        idleUntil { shadowOf(service).isJobFinished }

        // The job stores its result under "cache_today_quotes"; the cached date must be today's.
        val cached = component.localCache.get().getItemByClass("cache_today_quotes", DailyQuotesDto::class.java)!!.data
        val day = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
        // Only the day is compared, formatted as dd-MM-yyyy.
        assertEquals(day.format(Date()), day.format(cached.date!!))
    }
}
