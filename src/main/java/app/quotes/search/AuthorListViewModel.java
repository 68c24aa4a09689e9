package app.quotes.search;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.analytics.Resource;
import app.quotes.AppDataRepository;

import model.Author;

import ui.ItemType;
import ui.ListItem;

import ma.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishes the author list as Resource states: loading when the load subscribes, then success
 * with one AUTHOR ListItem per author, or error.
 */
public final class AuthorListViewModel extends ViewModel {
   private final AppDataRepository repository;
   private final a_2 disposables;
   private final MutableLiveData<Resource<List<ListItem>>> authors;

   public final MutableLiveData<Resource<List<ListItem>>> getAuthors() {
      return this.authors;
   }

   private static void onAuthorsLoaded(AuthorListViewModel this_, List<Author> data) {
      List<ListItem> items = new ArrayList<>(db.m_2.j(data, 10));
      for (Author author : data) {
         items.add(new ListItem(ItemType.AUTHOR, author));
      }

      this_.authors.n(Resource.companion.success(items));
   }

   /**
    * Each call starts a new subscription and adds it to disposables, which onCleared passes to
    * e().
    */
   public final void loadAuthors() {
      ja.m_2<List<Author>> coreAuth = this.repository.getAuthors();
      AuthorListViewModel viewModel = this;
      this.disposables.a(coreAuth.n(za.a_2.a()).k(la.a_2.a()).c(disposable -> onLoadStarted(viewModel, disposable)).l(data -> onAuthorsLoaded(viewModel, data), error -> onLoadFailed(viewModel, error)));
   }

   private static void onLoadStarted(AuthorListViewModel this_, ma.b_2 disposable) {
      this_.authors.n(Resource.companion.loading());
   }

   private static void onLoadFailed(AuthorListViewModel this_, Throwable error) {
      this_.authors.n(Resource.companion.error(error));
   }

   @Override
   protected void onCleared() {
      this.disposables.e();
   }

   /**
    * Starts with no value in authors until loadAuthors is called.
    */
   public AuthorListViewModel(AppDataRepository repository) {
      super();
      this.repository = repository;
      this.disposables = new a_2();
      this.authors = new MutableLiveData<>();
   }
}
