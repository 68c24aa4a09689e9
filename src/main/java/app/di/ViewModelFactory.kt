package app.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.splash.SplashViewModel
import javax.inject.Provider

/**
 * Maps each view model class to the creator that builds it; the map is queried per create call.
 */
class ViewModelFactory(private val creators: Map< Class< out ViewModel>, Provider<ViewModel>>) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Without an exact match, use the first creator registered for a subclass of the requested class
        var creator = creators[modelClass] ?: creators.entries.firstOrNull {
            modelClass.isAssignableFrom(it.key)
        }?.value ?: throw IllegalArgumentException("Unknown model class $modelClass")
        try {
            // The cast is unchecked; a subclass match still satisfies T. Any creator failure is
            // rethrown wrapped in RuntimeException.
            return creator.get() as T
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}

/** The view models that ViewModelFactory builds; a screen's view model registers with one line. */
fun viewModelCreators(c: AppComponent2): Map<Class<out ViewModel>, Provider<ViewModel>> = mapOf(
    SplashViewModel::class.java to Provider<ViewModel> {
        SplashViewModel(c.licenceChecker.get(), c.notificationTopics.get(), c.localPreference.get(), c.firebaseAuth.get())
    },
)
