package app.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import bb.a_2

/**
 * Maps each view model class to the creator that builds it; the map is queried per create call.
 */
class ViewModelFactory(private val creators: Map< Class< out ViewModel>, a_2<ViewModel>>) : ViewModelProvider.Factory {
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
