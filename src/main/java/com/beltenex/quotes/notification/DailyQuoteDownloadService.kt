/*
 * Runs a periodic background job that fetches today's quotes through TodayQuotesRepository on an
 * IO thread. scheduleDownloadJob cancels any job with the same id and then registers a periodic
 * job that targets this service and needs any network. When the job runs, the system calls
 * onStartJob, which subscribes to the fetch and keeps the job open until onDownloadSuccess or
 * onDownloadError calls jobFinished. The repository is injected in onCreate before super.onCreate,
 * so it is set before any job callback uses it.
 */
package com.beltenex.quotes.notification

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import com.beltenex.quotes.repository.remote.model.DailyQuotesDto
import app.core.CrashLogger
import dagger.android.AndroidInjection
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import app.quotes.TodayQuotesRepository

class DailyQuoteDownloadService : JobService() {
    @Inject
    lateinit var todayQuotesService: TodayQuotesRepository

    override fun onCreate() {
        AndroidInjection.inject(this)
        super.onCreate()
    }

    /**
     * Returns true because the download keeps running on another thread, and the system holds the
     * job until jobFinished is called from one of the completion callbacks.
     */
    override fun onStartJob(job: JobParameters): Boolean {
        CrashLogger.instance.logDebug("DailyQuoteDownloadService", "onStartJob")
        todayQuotesService.getTodayQuotes()
            .subscribeOn(Schedulers.io())
            .subscribe(
                { onDownloadSuccess(this, job, it) },
                { onDownloadError(this, job, it) }
            )
        return true
    }

    /**
     * Returning false asks the scheduler not to retry this stopped run; the periodic schedule
     * itself stays registered.
     */
    override fun onStopJob(jobParameters: JobParameters): Boolean {
        CrashLogger.instance.logDebug("DailyQuoteDownloadService", "onStopJob")
        return false
    }

    companion object {

        /**
         * Ends the run without a retry request, so the next download comes from the periodic
         * schedule.
         */
        private fun onDownloadSuccess(
            quoteDownloadService: DailyQuoteDownloadService,
            job: JobParameters,
            quotes: DailyQuotesDto?
        ) {
            quoteDownloadService.jobFinished(job, false)
        }

        /**
         * Logs the failure and then finishes the same way as success, so a failed download waits
         * for the next periodic run instead of a backoff retry.
         */
        private fun onDownloadError(
            quoteDownloadService: DailyQuoteDownloadService,
            job: JobParameters,
            e: Throwable
        ) {
            CrashLogger.instance.logThrowable("DailyQuoteDownloadService", "Download failed", e)
            quoteDownloadService.jobFinished(job, false)
        }

        /**
         * Uses the same job id as scheduleDownloadJob, so the two values must be changed together.
         */
        private fun cancelScheduledJob(context: Context) {
            val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            jobScheduler.cancel(1_001)
        }

        /**
         * Each call cancels any earlier job with this id before scheduling again, so repeated
         * calls leave one registered job.
         */
        fun scheduleDownloadJob(context: Context) {
            cancelScheduledJob(context)
            CrashLogger.instance.logDebug("DailyQuoteDownloadService", "Scheduling the download job...")
            val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            val componentName = ComponentName(context, DailyQuoteDownloadService::class.java)

            val builder = JobInfo.Builder(1_001, componentName)
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            builder.setPeriodic(10_800_000L) // every 3 hours
            jobScheduler.schedule(builder.build())
        }
    }
}
