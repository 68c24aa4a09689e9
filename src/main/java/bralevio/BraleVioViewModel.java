/*
 * Loads the quote history from the app repository on an io thread and publishes it through a
 * LiveData as a Resource. The state is loading when the subscription starts, then either success
 * with list items or error. The result and error callbacks run on the main thread. Each callback
 * updates the loading flag just before posting, so the flag and the last posted state agree. The
 * subscription goes into the base class's disposables.
 */
package bralevio;

import androidx.lifecycle.MutableLiveData;

import app.analytics.ContentType;
import app.analytics.Resource;

import model.Quote;

import app.prefs.LocalPreference;

import app.quotes.AppDataRepository;
import app.quotes.UserDataRepository;

import app.base.BaseViewModel;
import app.common.ItemType;
import app.common.ListItem;
import app.common.QuoteItem;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public final class BraleVioViewModel extends BaseViewModel {
   private boolean loading;
   private final MutableLiveData<Resource<List<ListItem>>> quotesState;

   public final void loadQuotes() {
      // doOnSubscribe sits after observeOn, so the loading state is posted from the thread that
      // calls loadQuotes, not necessarily the main thread.
      this.getDisposables().add(this.getAppDataRepository().getQuotesHistory()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(disposable -> onLoadingStarted(disposable))
            .subscribe(data -> onQuotesLoaded(data), e -> onError(e)));
   }

   private void onError(Throwable e) {
      this.loading = false;
      // postValue can be called from any thread, and observers receive the value on the main
      // thread.
      this.quotesState.postValue(Resource.Companion.error(e));
   }

   private void onLoadingStarted(Disposable disposable) {
      this.loading = true;
      this.quotesState.postValue(Resource.Companion.loading());
   }

   private void onQuotesLoaded(List data) {
      // Capacity comes from the input's size, or 10 if the input is not a Collection. Each quote
      // becomes one QUOTE item in the same order, so three quotes give three items.
      Collection items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(data, 10));
      for (Quote quote : (List<Quote>) data) {
         items.add(new ListItem(ItemType.QUOTE, new QuoteItem(quote, ContentType.HISTORY, true, false, 8, null)));
      }
      // The items are copied into a new mutable list, and that list is the one posted as the
      // success value.
      List list = CollectionsKt.toMutableList(items);
      this.loading = false;
      this.quotesState.postValue(Resource.Companion.success(list));
   }

   /**
    * Returns the single instance created in the constructor, so observers attached at any time see
    * every later post.
    */
   public final MutableLiveData<Resource<List<ListItem>>> getQuotesState() {
      return this.quotesState;
   }

   public BraleVioViewModel(AppDataRepository appDataRepository, UserDataRepository userDataRepository, LocalPreference localPreference) {
      super(appDataRepository, userDataRepository, localPreference);
      this.quotesState = new MutableLiveData<>();
   }
}
