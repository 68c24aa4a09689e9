/*
 * create and the constructor only store the three providers. get passes them to newInstance, which
 * calls each provider's get in constructor order (remote store, app data, analytics) and hands the
 * results to the view model constructor.
 */
package app.melrilio;

import app.analytics.AnalyticsEvents;
import app.quotes.AppDataRepository;
import app.quotes.FirestoreQuoteRepository;

import javax.inject.Provider;

/**
 * Builds a new ZalveFenDetailViewModel on each get. Each dependency is pulled from its provider
 * at that moment.
 */
public final class ZalveFenDetailViewModel_Factory implements Provider<ZalveFenDetailViewModel> {
  /**
   * Whether repeated get calls on this provider return one shared store or new ones depends on how
   * the provider was built.
   */
  private final Provider<FirestoreQuoteRepository> userRemoteDataStoreProvider;

  private final Provider<AppDataRepository> appDataRepositoryProvider;

  private final Provider<AnalyticsEvents> analyticsServiceProvider;

  public ZalveFenDetailViewModel_Factory(
      Provider<FirestoreQuoteRepository> userRemoteDataStoreProvider,
      Provider<AppDataRepository> appDataRepositoryProvider,
      Provider<AnalyticsEvents> analyticsServiceProvider) {
    this.userRemoteDataStoreProvider = userRemoteDataStoreProvider;
    this.appDataRepositoryProvider = appDataRepositoryProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  @Override
  public ZalveFenDetailViewModel get() {
    // Delegates to newInstance so the instance path and the static path build the view model the
    // same way.
    return newInstance(userRemoteDataStoreProvider, appDataRepositoryProvider, analyticsServiceProvider);
  }

  public static ZalveFenDetailViewModel_Factory create(
      Provider<FirestoreQuoteRepository> userRemoteDataStoreProvider,
      Provider<AppDataRepository> appDataRepositoryProvider,
      Provider<AnalyticsEvents> analyticsServiceProvider) {
    return new ZalveFenDetailViewModel_Factory(userRemoteDataStoreProvider,appDataRepositoryProvider,analyticsServiceProvider);
  }

  public static ZalveFenDetailViewModel newInstance(
      Provider<FirestoreQuoteRepository> userRemoteDataStoreProvider,
      Provider<AppDataRepository> appDataRepositoryProvider,
      Provider<AnalyticsEvents> analyticsServiceProvider) {
    // The providers are called here in argument order; if one throws, construction stops before
    // the view model exists.
    return new ZalveFenDetailViewModel(userRemoteDataStoreProvider.get(),appDataRepositoryProvider.get(),analyticsServiceProvider.get());
  }
}
