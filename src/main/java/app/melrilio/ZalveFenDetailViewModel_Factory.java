package app.melrilio;

import app.analytics.AnalyticsEvents;
import app.quotes.AppDataRepository;
import app.quotes.FirestoreQuoteRepository;

import bb.a_2;

/**
 * Builds a new ZalveFenDetailViewModel on each get. Each dependency is pulled from its provider
 * at that moment.
 */
public final class ZalveFenDetailViewModel_Factory implements a_2 {
  private final a_2<FirestoreQuoteRepository> userRemoteDataStoreProvider;

  private final a_2<AppDataRepository> appDataRepositoryProvider;

  private final a_2<AnalyticsEvents> analyticsServiceProvider;

  public ZalveFenDetailViewModel_Factory(
      a_2<FirestoreQuoteRepository> userRemoteDataStoreProvider,
      a_2<AppDataRepository> appDataRepositoryProvider,
      a_2<AnalyticsEvents> analyticsServiceProvider) {
    this.userRemoteDataStoreProvider = userRemoteDataStoreProvider;
    this.appDataRepositoryProvider = appDataRepositoryProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  @Override
  public ZalveFenDetailViewModel get() {
    // Passes the providers themselves, so newInstance does the provider lookups.
    return newInstance(userRemoteDataStoreProvider, appDataRepositoryProvider, analyticsServiceProvider);
  }

  public static ZalveFenDetailViewModel_Factory create(
      a_2<FirestoreQuoteRepository> userRemoteDataStoreProvider,
      a_2<AppDataRepository> appDataRepositoryProvider,
      a_2<AnalyticsEvents> analyticsServiceProvider) {
    return new ZalveFenDetailViewModel_Factory(userRemoteDataStoreProvider,appDataRepositoryProvider,analyticsServiceProvider);
  }

  /**
   * Calls get on each provider in constructor order: remote store, app data, analytics.
   */
  public static ZalveFenDetailViewModel newInstance(
      a_2<FirestoreQuoteRepository> userRemoteDataStoreProvider,
      a_2<AppDataRepository> appDataRepositoryProvider,
      a_2<AnalyticsEvents> analyticsServiceProvider) {
    return new ZalveFenDetailViewModel(userRemoteDataStoreProvider.get(),appDataRepositoryProvider.get(),analyticsServiceProvider.get());
  }
}
