package app.today;

import bb.a_2;

import app.quotes.AppDataRepository;
import repository.UserDataRepository;

import preferences.LocalPreference;

import common.ThemeManager;

import app.analytics.AnalyticsEvents;
import core.ResourceProvider;

/**
 * Builds a new TodayQuotesViewModel on every get() and asks each of the six providers for its
 * value at that moment. Nothing is cached.
 */
public final class TodayQuotesViewModelFactory implements a_2 {
  private final a_2<AppDataRepository> appDataRepositoryProvider;

  private final a_2<UserDataRepository> userDataRepositoryProvider;

  private final a_2<ResourceProvider> resourceProviderProvider;

  private final a_2<LocalPreference> localPreferenceProvider;

  private final a_2<ThemeManager> themeManagerProvider;

  private final a_2<AnalyticsEvents> analyticsServiceProvider;

  /**
   * The providers are stored as given and are read only when get() runs.
   */
  public TodayQuotesViewModelFactory(a_2<AppDataRepository> appDataRepositoryProvider,
      a_2<UserDataRepository> userDataRepositoryProvider,
      a_2<ResourceProvider> resourceProviderProvider,
      a_2<LocalPreference> localPreferenceProvider,
      a_2<ThemeManager> themeManagerProvider,
      a_2<AnalyticsEvents> analyticsServiceProvider) {
    this.appDataRepositoryProvider = appDataRepositoryProvider;
    this.userDataRepositoryProvider = userDataRepositoryProvider;
    this.resourceProviderProvider = resourceProviderProvider;
    this.localPreferenceProvider = localPreferenceProvider;
    this.themeManagerProvider = themeManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Takes providers rather than values. It calls get() once on each, in constructor order: app
   * data, user data, resources, local preferences, theme, analytics.
   */
  public static TodayQuotesViewModel newInstance(
      a_2<AppDataRepository> appDataRepositoryProvider,
      a_2<UserDataRepository> userDataRepositoryProvider,
      a_2<ResourceProvider> resourceProviderProvider,
      a_2<LocalPreference> localPreferenceProvider,
      a_2<ThemeManager> themeManagerProvider,
      a_2<AnalyticsEvents> analyticsServiceProvider) {
    return new TodayQuotesViewModel(appDataRepositoryProvider.get(), userDataRepositoryProvider.get(), resourceProviderProvider.get(), localPreferenceProvider.get(), themeManagerProvider.get(), analyticsServiceProvider.get());
  }

  /**
   * Only stores the providers. No provider is called until get().
   */
  public static TodayQuotesViewModelFactory create(
      a_2<AppDataRepository> appDataRepositoryProvider,
      a_2<UserDataRepository> userDataRepositoryProvider,
      a_2<ResourceProvider> resourceProviderProvider,
      a_2<LocalPreference> localPreferenceProvider,
      a_2<ThemeManager> themeManagerProvider,
      a_2<AnalyticsEvents> analyticsServiceProvider) {
    return new TodayQuotesViewModelFactory(appDataRepositoryProvider, userDataRepositoryProvider, resourceProviderProvider, localPreferenceProvider, themeManagerProvider, analyticsServiceProvider);
  }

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
