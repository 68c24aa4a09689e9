/*
 * Provider that builds a SearchViewModel from three providers, one for each constructor argument.
 * get delegates to newInstance, which resolves each provider at that moment. Every get call
 * therefore returns a new view model holding whatever instances those providers give then. create
 * is a static shortcut to the constructor.
 */
package app.quotes.search;

import javax.inject.Provider;

import app.core.ContentsUtil;
import app.quotes.AppDataRepository;

import app.billing.PremiumAccessManager;

public final class SearchViewModel_Factory implements Provider<SearchViewModel> {
   private final Provider<AppDataRepository> repositoryProvider;
   private final Provider<PremiumAccessManager> premiumAccessProvider;
   private final Provider<ContentsUtil> contentsUtilProvider;

   public SearchViewModel_Factory(Provider<AppDataRepository> repositoryProvider, Provider<PremiumAccessManager> premiumAccessProvider, Provider<ContentsUtil> contentsUtilProvider) {
      this.repositoryProvider = repositoryProvider;
      this.premiumAccessProvider = premiumAccessProvider;
      this.contentsUtilProvider = contentsUtilProvider;
   }

   @Override
   public SearchViewModel get() {
      return newInstance(this.repositoryProvider, this.premiumAccessProvider, this.contentsUtilProvider);
   }

   public static SearchViewModel_Factory create(Provider<AppDataRepository> repositoryProvider, Provider<PremiumAccessManager> premiumAccessProvider, Provider<ContentsUtil> contentsUtilProvider) {
      return new SearchViewModel_Factory(repositoryProvider, premiumAccessProvider, contentsUtilProvider);
   }

   public static SearchViewModel newInstance(Provider<AppDataRepository> repositoryProvider, Provider<PremiumAccessManager> premiumAccessProvider, Provider<ContentsUtil> contentsUtilProvider) {
      // The providers are resolved in constructor order: repository, premium access manager, then
      // contents util.
      return new SearchViewModel(repositoryProvider.get(), premiumAccessProvider.get(), contentsUtilProvider.get());
   }
}
