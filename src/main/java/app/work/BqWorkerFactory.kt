/*
 * Returns null for every class, which makes WorkManager fall back to building the worker by
 * reflection.
 */
package app.work

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters

/** The app's workers take only a context and parameters, so WorkManager's default creation builds them. */
class BqWorkerFactory : WorkerFactory() {
    override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? = null
}
