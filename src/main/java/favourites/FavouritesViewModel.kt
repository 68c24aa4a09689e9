/*
 * Keeps the favourites list and its paging position and publishes every change through state.
 * refresh and loadNextPage both go through load, which fetches a page on the io scheduler and
 * merges it on the main thread. The loading flag, nextPage and totalPages together block a
 * next-page request while one runs or past the last page.
 */
package favourites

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
import model.Quote

/**
 * The user's favourite quotes, read a page (50 favourite ids) at a time through
 * [AppDataRepository.getPagedQuotes]; later pages are appended to the list.
 */
class FavouritesViewModel(
    appDataRepository: AppDataRepository,
    userDataRepository: UserDataRepository,
    localPreference: LocalPreference
) : BaseViewModel(appDataRepository, userDataRepository, localPreference) {

    val state = MutableLiveData<Resource<List<ListItem>>>()

    private var items: List<ListItem> = emptyList()
    private var nextPage = 0
    /**
     * Zero until the first page arrives, so loadNextPage does nothing before then.
     */
    private var totalPages = 0
    private var loading = false

    /** Loads the first page again; favourites change on every other screen. */
    fun refresh() = load(0)

    fun loadNextPage() {
        if (!loading && nextPage < totalPages) {
            load(nextPage)
        }
    }

    private fun load(page: Int) {
        loading = true
        disposables.add(appDataRepository.getPagedQuotes(page, false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { if (page == 0) state.value = Resource.loading() }
            .subscribe({ quotePage ->
                loading = false
                val pageItems = quotePage.items.map { ListItem(ItemType.QUOTE, QuoteItem(it, ContentType.FAVOURITES, false, false)) }
                // Page 0 replaces the list and later pages append: with 50 items per page and
                // totalPages 3, pages 0 and 1 give 100 items and nextPage 2.
                items = if (page == 0) pageItems else items + pageItems
                nextPage = page + 1
                totalPages = quotePage.totalPages
                state.value = Resource.success(items)
            }, {
                loading = false
                // nextPage is left unchanged, so the next loadNextPage retries the page that
                // failed.
                state.value = Resource.error(it)
            }))
    }

    /** A quote taken out of the favourites also leaves this list. */
    override fun toggleFavorite(quote: Quote) {
        super.toggleFavorite(quote)
        if (!quote.isLiked) {
            items = items.filter { (it.content as? QuoteItem)?.quote?.id != quote.id }
            state.value = Resource.success(items)
        }
    }
}
