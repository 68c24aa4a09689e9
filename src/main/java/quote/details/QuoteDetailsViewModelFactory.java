package quote.details;

import app.analytics.ResourceProvider;
import app.preferences.LocalPreference;
import app.quotes.AppDataRepository;
import app.quotes.UserDataRepository;

import bb.a_2;

/**
 * No view model is cached here. Every get() builds a new QuoteDetailsViewModel and asks each of
 * the four providers for a value again.
 */
public final class QuoteDetailsViewModelFactory implements a_2 {

  private final a_2<AppDataRepository> appDataRepositoryProvider;

  private final a_2<UserDataRepository> userDataRepositoryProvider;

  private final a_2<ResourceProvider> resourceProviderProvider;

  private final a_2<LocalPreference> localPreferenceProvider;

  public QuoteDetailsViewModelFactory(
          a_2<AppDataRepository> appDataRepositoryProvider,
          a_2<UserDataRepository> userDataRepositoryProvider,
          a_2<ResourceProvider> resourceProviderProvider,
          a_2<LocalPreference> localPreferenceProvider) {
    this.appDataRepositoryProvider = appDataRepositoryProvider;
    this.userDataRepositoryProvider = userDataRepositoryProvider;
    this.resourceProviderProvider = resourceProviderProvider;
    this.localPreferenceProvider = localPreferenceProvider;
  }

  /**
   * Providers are resolved in constructor order: app data, user data, resources, preferences. Each
   * one is called exactly once per instance.
   */
  public static QuoteDetailsViewModel newInstance(a_2<AppDataRepository> appDataRepositoryProvider,
                                                  a_2<UserDataRepository> userDataRepositoryProvider,
                                                  a_2<ResourceProvider> resourceProviderProvider,
                                                  a_2<LocalPreference> localPreferenceProvider) {
    return new QuoteDetailsViewModel(
            appDataRepositoryProvider.get(),
            userDataRepositoryProvider.get(),
            resourceProviderProvider.get(),
            localPreferenceProvider.get());
  }

  /**
   * Only wraps the providers; none of them is asked for a value until get() runs.
   */
  public static QuoteDetailsViewModelFactory create(
          a_2<AppDataRepository> appDataRepositoryProvider,
          a_2<UserDataRepository> userDataRepositoryProvider,
          a_2<ResourceProvider> resourceProviderProvider,
          a_2<LocalPreference> localPreferenceProvider) {
    return new QuoteDetailsViewModelFactory(
            appDataRepositoryProvider,
            userDataRepositoryProvider,
            resourceProviderProvider,
            localPreferenceProvider);
  }

  /**
   * Repeated calls return distinct instances, so any sharing has to happen where get() is called.
   */
  @Override
  public QuoteDetailsViewModel get() {
    return newInstance(appDataRepositoryProvider,
            userDataRepositoryProvider,
            resourceProviderProvider,
            localPreferenceProvider);
  }
}
