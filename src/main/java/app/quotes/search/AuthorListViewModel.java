/*
 * Loads every author from AppDataRepository and publishes them as a Resource of ListItem rows.
 * loadAuthors runs the repository Single on the io scheduler and posts a loading Resource when it
 * subscribes. It then posts either the mapped rows or the error to authors. onCleared disposes
 * every subscription still held.
 */
package app.quotes.search;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.analytics.Resource;
import app.quotes.AppDataRepository;

import model.Author;

import app.common.ItemType;
import app.common.ListItem;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

public final class AuthorListViewModel extends ViewModel {
   private final AppDataRepository repository;
   private final CompositeDisposable disposables;
   /**
    * Holds the latest Resource; it has no value until the first loadAuthors call posts one.
    */
   private final MutableLiveData<Resource<List<ListItem>>> authors;

   public final MutableLiveData<Resource<List<ListItem>>> getAuthors() {
      return this.authors;
   }

   private static void onAuthorsLoaded(AuthorListViewModel viewModel, List<Author> data) {
      // collectionSizeOrDefault presizes the list to the author count, because data is a
      // collection.
      List<ListItem> items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(data, 10));
      for (Author author : data) {
         // Each author becomes one ListItem of type AUTHOR, in the order the repository returned
         // them.
         items.add(new ListItem(ItemType.AUTHOR, author));
      }

      // postValue hands the value to the main thread; if several posts land before it runs, only
      // the last one is delivered.
      viewModel.authors.postValue(Resource.Companion.success(items));
   }

   /**
    * Each call starts a new subscription and adds it to disposables, which onCleared disposes.
    */
   public final void loadAuthors() {
      Single<List<Author>> authorsLoad = this.repository.getAuthors();
      AuthorListViewModel viewModel = this;
      // doOnSubscribe fires when the subscription is made, so the loading Resource is posted
      // before any result. observeOn(mainThread) runs both result callbacks on the main thread.
      this.disposables.add(authorsLoad.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> onLoadStarted(viewModel, disposable)).subscribe(data -> onAuthorsLoaded(viewModel, data), error -> onLoadFailed(viewModel, error)));
   }

   private static void onLoadStarted(AuthorListViewModel viewModel, Disposable disposable) {
      viewModel.authors.postValue(Resource.Companion.loading());
   }

   private static void onLoadFailed(AuthorListViewModel viewModel, Throwable error) {
      viewModel.authors.postValue(Resource.Companion.error(error));
   }

   @Override
   protected void onCleared() {
      // Disposing cancels loads still running, so no value is posted after the view model is
      // cleared.
      this.disposables.dispose();
   }

   public AuthorListViewModel(AppDataRepository repository) {
      super();
      this.repository = repository;
      this.disposables = new CompositeDisposable();
      this.authors = new MutableLiveData<>();
   }
}
