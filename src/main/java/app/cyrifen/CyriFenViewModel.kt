/*
 * Loads the own-quote list off the main thread and publishes loading, success or error through one
 * LiveData.
 */
package app.cyrifen

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.Resource
import app.common.ItemType
import app.common.ListItem
import app.quotes.UserDataRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The user's own quotes for [CyriFenFragment], one MY_QUOTE row each, in the store's order.
 */
class CyriFenViewModel(private val userDataRepository: UserDataRepository) : ViewModel() {

    val state = MutableLiveData<Resource<List<ListItem>>>()

    private val disposables = CompositeDisposable()

    /**
     * Call this from the main thread, because doOnSubscribe runs on the caller's thread and sets
     * LiveData.value. Each call adds another subscription, and an empty list arrives as success
     * with no rows.
     */
    fun refresh() {
        disposables.add(userDataRepository.getCyriFen()
            .map { quotes -> quotes.map { ListItem(ItemType.MY_QUOTE, it) } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { state.value = Resource.loading() }
            .subscribe({ state.value = Resource.success(it) }, { state.value = Resource.error(it) }))
    }

    override fun onCleared() {
        // Disposes every refresh subscription that is still running.
        disposables.clear()
    }
}
