package app.quotes.search;

import bb.a_2;

import app.core.ContentsUtil;
import app.quotes.AppDataRepository;

import premium.PremiumAccessManager;

/**
 * Builds SearchViewModel from three providers. Each get() asks every provider again and returns a
 * new view model. Whether the repository, premium access manager and contents util are shared
 * depends on those providers.
 */
public final class SearchViewModel_Factory implements a_2 {
   private final a_2<AppDataRepository> repositoryProvider;
   private final a_2<PremiumAccessManager> premiumAccessProvider;
   private final a_2<ContentsUtil> contentsUtilProvider;

   public SearchViewModel_Factory(a_2<AppDataRepository> repositoryProvider, a_2<PremiumAccessManager> premiumAccessProvider, a_2<ContentsUtil> contentsUtilProvider) {
      this.repositoryProvider = repositoryProvider;
      this.premiumAccessProvider = premiumAccessProvider;
      this.contentsUtilProvider = contentsUtilProvider;
   }

   @Override
   public SearchViewModel get() {
      return newInstance(this.repositoryProvider, this.premiumAccessProvider, this.contentsUtilProvider);
   }

   public static SearchViewModel_Factory create(a_2<AppDataRepository> repositoryProvider, a_2<PremiumAccessManager> premiumAccessProvider, a_2<ContentsUtil> contentsUtilProvider) {
      return new SearchViewModel_Factory(repositoryProvider, premiumAccessProvider, contentsUtilProvider);
   }

   /**
    * Arguments go in the constructor's order: repository, premium access, contents util.
    */
   public static SearchViewModel newInstance(a_2<AppDataRepository> repositoryProvider, a_2<PremiumAccessManager> premiumAccessProvider, a_2<ContentsUtil> contentsUtilProvider) {
      return new SearchViewModel(repositoryProvider.get(), premiumAccessProvider.get(), contentsUtilProvider.get());
   }
}
