package app.quotes.search;

import bb.a_2;

import app.quotes.AppDataRepository;

/**
 * Builds AuthorListViewModel, asking the provider for the repository on every get(), so each get()
 * returns a new view model.
 */
public final class AuthorListViewModel_Factory implements a_2 {
   private final a_2<AppDataRepository> repositoryProvider;

   public AuthorListViewModel_Factory(a_2<AppDataRepository> repositoryProvider) {
      this.repositoryProvider = repositoryProvider;
   }

   @Override
   public AuthorListViewModel get() {
      return newInstance(this.repositoryProvider);
   }

   public static AuthorListViewModel_Factory create(a_2<AppDataRepository> repositoryProvider) {
      return new AuthorListViewModel_Factory(repositoryProvider);
   }

   public static AuthorListViewModel newInstance(a_2<AppDataRepository> repositoryProvider) {
      return new AuthorListViewModel(repositoryProvider.get());
   }
}
