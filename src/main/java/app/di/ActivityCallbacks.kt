/*
 * Reacts to only one lifecycle event, activity creation; all other callbacks do nothing.
 */
package app.di

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Registers the fragment injector on each activity; BaseActivity injects the activity itself. */
class ActivityCallbacks : Application.ActivityLifecycleCallbacks {
    /**
     * Runs for every new activity instance, including one re-created after a configuration change,
     * so the step repeats per instance.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
        AppInitializer.attachFragmentCallbacks(AppInitializer.INSTANCE, activity)

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
