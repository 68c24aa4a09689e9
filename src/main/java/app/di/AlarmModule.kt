/*
 * Creates a new alarm scheduler on each call from a context.
 */
package app.di

import android.content.Context
import app.daily.DailyQuoteAlarmScheduler

class AlarmModule {
    fun provideAlarmScheduler(context: Context) = DailyQuoteAlarmScheduler(context)
}
