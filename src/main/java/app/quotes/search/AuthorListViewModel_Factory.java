/*
 * Provider that builds an AuthorListViewModel. Each get call goes through newInstance, which
 * fetches the repository from its provider at that moment and returns a new view model.
 */
package app.quotes.search;

import javax.inject.Provider;

import app.quotes.AppDataRepository;

public final class AuthorListViewModel_Factory implements Provider<AuthorListViewModel> {
   private final Provider<AppDataRepository> repositoryProvider;

   public AuthorListViewModel_Factory(Provider<AppDataRepository> repositoryProvider) {
      this.repositoryProvider = repositoryProvider;
   }

   @Override
   public AuthorListViewModel get() {
      return newInstance(this.repositoryProvider);
   }

   public static AuthorListViewModel_Factory create(Provider<AppDataRepository> repositoryProvider) {
      return new AuthorListViewModel_Factory(repositoryProvider);
   }

   public static AuthorListViewModel newInstance(Provider<AppDataRepository> repositoryProvider) {
      // The repository is taken from the provider when the view model is made, not when the
      // factory is made.
      return new AuthorListViewModel(repositoryProvider.get());
   }
}
