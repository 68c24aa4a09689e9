/*
 * Loads AppDataRepository's recent quotes on the IO scheduler and publishes each outcome in state
 * as a Resource; the fragment observes state and calls refresh to start a load, and every
 * subscription is added to BaseViewModel's disposables.
 */
package app.recent

import androidx.lifecycle.MutableLiveData
import app.analytics.ContentType
import app.analytics.Resource
import app.base.BaseViewModel
import app.common.ItemType
import app.common.ListItem
import app.common.QuoteItem
import app.prefs.LocalPreference
import app.quotes.AppDataRepository
import app.quotes.UserDataRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The catalogue's recent quotes, as QUOTE rows for RecentQuotesFragment. */
class RecentQuotesViewModel(appDataRepository: AppDataRepository, userDataRepository: UserDataRepository,
                            localPreference: LocalPreference) : BaseViewModel(appDataRepository, userDataRepository, localPreference) {

    val state = MutableLiveData<Resource<List<ListItem>>>()

    /** Loads the list again: state gets loading, then success or error. */
    fun refresh() {
        val highlighted = isMarkReadQuotesEnabled()
        // Overlapping refreshes each post their own result, and state keeps whichever finishes
        // last; an empty list from the repository yields success with no rows rather than an
        // error.
        disposables.add(appDataRepository.recentQuotes
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { state.postValue(Resource.loading()) }
                .subscribe({ quotes ->
                    state.postValue(Resource.success(quotes.map { ListItem(ItemType.QUOTE, QuoteItem(it, ContentType.CATEGORY, highlighted, false)) }))
                }, { state.postValue(Resource.error(it)) }))
    }
}
