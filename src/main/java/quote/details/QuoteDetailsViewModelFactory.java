/*
 * Builds QuoteDetailsViewModel instances for dependency injection from four providers that the
 * factory holds. get delegates to newInstance, which calls get on each provider at that moment, so
 * every view model receives whatever the providers return then. create is a static shortcut for
 * the constructor, and neither of them calls the providers.
 */
package quote.details;

import app.analytics.ResourceProvider;
import app.prefs.LocalPreference;
import app.quotes.AppDataRepository;
import app.quotes.UserDataRepository;

import javax.inject.Provider;

public final class QuoteDetailsViewModelFactory implements Provider<QuoteDetailsViewModel> {

  /**
   * Stored unresolved, so the repository is fetched only when a view model is built.
   */
  private final Provider<AppDataRepository> appDataRepositoryProvider;

  private final Provider<UserDataRepository> userDataRepositoryProvider;

  private final Provider<ResourceProvider> resourceProviderProvider;

  private final Provider<LocalPreference> localPreferenceProvider;

  public QuoteDetailsViewModelFactory(
          Provider<AppDataRepository> appDataRepositoryProvider,
          Provider<UserDataRepository> userDataRepositoryProvider,
          Provider<ResourceProvider> resourceProviderProvider,
          Provider<LocalPreference> localPreferenceProvider) {
    this.appDataRepositoryProvider = appDataRepositoryProvider;
    this.userDataRepositoryProvider = userDataRepositoryProvider;
    this.resourceProviderProvider = resourceProviderProvider;
    this.localPreferenceProvider = localPreferenceProvider;
  }

  /**
   * Resolves the providers in the constructor's parameter order: app data repository, user data
   * repository, resource provider, then local preference.
   */
  public static QuoteDetailsViewModel newInstance(Provider<AppDataRepository> appDataRepositoryProvider,
                                                  Provider<UserDataRepository> userDataRepositoryProvider,
                                                  Provider<ResourceProvider> resourceProviderProvider,
                                                  Provider<LocalPreference> localPreferenceProvider) {
    return new QuoteDetailsViewModel(
            appDataRepositoryProvider.get(),
            userDataRepositoryProvider.get(),
            resourceProviderProvider.get(),
            localPreferenceProvider.get());
  }

  public static QuoteDetailsViewModelFactory create(
          Provider<AppDataRepository> appDataRepositoryProvider,
          Provider<UserDataRepository> userDataRepositoryProvider,
          Provider<ResourceProvider> resourceProviderProvider,
          Provider<LocalPreference> localPreferenceProvider) {
    return new QuoteDetailsViewModelFactory(
            appDataRepositoryProvider,
            userDataRepositoryProvider,
            resourceProviderProvider,
            localPreferenceProvider);
  }

  /**
   * Returns a new QuoteDetailsViewModel on every call, since no instance is cached here.
   */
  @Override
  public QuoteDetailsViewModel get() {
    return newInstance(appDataRepositoryProvider,
            userDataRepositoryProvider,
            resourceProviderProvider,
            localPreferenceProvider);
  }
}
