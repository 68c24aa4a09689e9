/*
 * Builds TodayQuotesViewModel instances from six dependency providers. create only stores the
 * providers. Each get() calls newInstance, which pulls one value from every provider and passes
 * them to the view model constructor in its parameter order. Nothing is cached here, so every
 * get() yields a new view model; whether the dependencies themselves are shared depends on how
 * each provider scopes its values.
 */
package app.today;

import javax.inject.Provider;

import app.quotes.AppDataRepository;
import app.quotes.UserDataRepository;

import app.prefs.LocalPreference;

import app.core.ThemeManager;

import app.analytics.AnalyticsEvents;
import app.analytics.ResourceProvider;

public final class TodayQuotesViewModelFactory implements Provider<TodayQuotesViewModel> {
  private final Provider<AppDataRepository> appDataRepositoryProvider;

  private final Provider<UserDataRepository> userDataRepositoryProvider;

  private final Provider<ResourceProvider> resourceProviderProvider;

  private final Provider<LocalPreference> localPreferenceProvider;

  private final Provider<ThemeManager> themeManagerProvider;

  private final Provider<AnalyticsEvents> analyticsServiceProvider;

  public TodayQuotesViewModelFactory(Provider<AppDataRepository> appDataRepositoryProvider,
      Provider<UserDataRepository> userDataRepositoryProvider,
      Provider<ResourceProvider> resourceProviderProvider,
      Provider<LocalPreference> localPreferenceProvider,
      Provider<ThemeManager> themeManagerProvider,
      Provider<AnalyticsEvents> analyticsServiceProvider) {
    this.appDataRepositoryProvider = appDataRepositoryProvider;
    this.userDataRepositoryProvider = userDataRepositoryProvider;
    this.resourceProviderProvider = resourceProviderProvider;
    this.localPreferenceProvider = localPreferenceProvider;
    this.themeManagerProvider = themeManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Resolves each provider exactly once per instance. A provider that returns null makes the view
   * model's constructor throw in its non-null parameter checks.
   */
  public static TodayQuotesViewModel newInstance(
      Provider<AppDataRepository> appDataRepositoryProvider,
      Provider<UserDataRepository> userDataRepositoryProvider,
      Provider<ResourceProvider> resourceProviderProvider,
      Provider<LocalPreference> localPreferenceProvider,
      Provider<ThemeManager> themeManagerProvider,
      Provider<AnalyticsEvents> analyticsServiceProvider) {
    return new TodayQuotesViewModel(appDataRepositoryProvider.get(), userDataRepositoryProvider.get(), resourceProviderProvider.get(), localPreferenceProvider.get(), themeManagerProvider.get(), analyticsServiceProvider.get());
  }

  /**
   * Stores the providers only; no dependency is resolved until get() is called.
   */
  public static TodayQuotesViewModelFactory create(
      Provider<AppDataRepository> appDataRepositoryProvider,
      Provider<UserDataRepository> userDataRepositoryProvider,
      Provider<ResourceProvider> resourceProviderProvider,
      Provider<LocalPreference> localPreferenceProvider,
      Provider<ThemeManager> themeManagerProvider,
      Provider<AnalyticsEvents> analyticsServiceProvider) {
    return new TodayQuotesViewModelFactory(appDataRepositoryProvider, userDataRepositoryProvider, resourceProviderProvider, localPreferenceProvider, themeManagerProvider, analyticsServiceProvider);
  }

  /**
   * Each call builds a new view model with freshly resolved dependencies, so callers that want one
   * instance must keep the result.
   */
  @Override
  public TodayQuotesViewModel get() {
    return newInstance(
        appDataRepositoryProvider,
        userDataRepositoryProvider,
        resourceProviderProvider,
        localPreferenceProvider,
        themeManagerProvider,
        analyticsServiceProvider);
  }
}
