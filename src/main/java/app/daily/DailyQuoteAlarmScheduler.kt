/*
 * Schedules and cancels two daily wake-up alarms that deliver a broadcast to
 * DailyQuoteAlarmReceiver, one at 9:00 and one at 18:00 local time. Each slot owns a lazily
 * created pending intent with its own request code, so the two alarms never replace each other.
 * Cancel and schedule for a slot act on the same instance. Each call to set registers a single
 * alarm, not a repeating one.
 */
package app.daily

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.content.Context
import android.os.Build
import app.core.CrashLogger
import com.beltenex.quotes.notification.DailyQuoteAlarmReceiver
import java.util.Calendar

class DailyQuoteAlarmScheduler(context: Context) {

    private val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    companion object {
        private const val morningRequestCode = 1
        private const val eveningRequestCode = 2
    }

    /**
     * Returns today's hour:00:00.000 in millis, or the same time tomorrow if that moment has
     * already passed. With hour 18 at 10:00 the result is today 18:00. At 19:30, today 18:00 is
     * before now, so one day is added and the result is tomorrow 18:00.
     */
    private fun computeTriggerTime(hour: Int)  : Long {
        // initialize calendar
        val triggerTime = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        // check whether alarm is about the future or past time with respect to now
        val now = Calendar.getInstance()

        // if now is after trigger time then set the alarm for tomorrow
        if (triggerTime.before(now)) {
            // Adding to DAY_OF_YEAR lets Calendar roll over month and year ends, so 31 December
            // becomes 1 January.
            triggerTime.add(Calendar.DAY_OF_YEAR, 1)
        }

        return triggerTime.timeInMillis
    }

    /**
     * Created on first use and then reused, so cancelMorning targets the same pending intent that
     * scheduleMorning registered.
     */
    private val morningIntent by lazy {
        val flags = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> FLAG_IMMUTABLE
            else -> 0
        }
        val alarmIntent = DailyQuoteAlarmReceiver.factory.createMorningIntent(context)
        PendingIntent.getBroadcast(context, morningRequestCode, alarmIntent, flags)
    }

    private val eveningIntent by lazy {
        val flags = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> FLAG_IMMUTABLE
            else -> 0
        }
        val alarmIntent = DailyQuoteAlarmReceiver.factory.createEveningIntent(context)
        PendingIntent.getBroadcast(context, eveningRequestCode, alarmIntent, flags)
    }

    /**
     * Cancelling first leaves at most one pending evening alarm.
     */
    fun scheduleEvening() {
        cancelEvening()
        CrashLogger.instance.logDebug("DailyQuoteAlarmScheduler", "EVENING alarm scheduled")
        alarmManager.set(
            AlarmManager.RTC_WAKEUP, computeTriggerTime(18),
            eveningIntent)
    }

    fun scheduleMorning() {
        cancelMorning()
        CrashLogger.instance.logDebug("DailyQuoteAlarmScheduler", "MORNING alarm scheduled")
        alarmManager.set(
            AlarmManager.RTC_WAKEUP, computeTriggerTime(9),
            morningIntent)
    }

    fun cancelEvening() {
        alarmManager.cancel(eveningIntent)
    }

    fun cancelMorning() {
        alarmManager.cancel(morningIntent)
    }

}
