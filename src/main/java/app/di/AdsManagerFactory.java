/*
 * Adapts AppModule's ads-manager method to the Provider interface. An instance holds the module
 * and four providers; get() resolves them and passes the values on. The static methods give the
 * same build path without an instance. Every path ends in provideAdsManager, which rejects a null
 * result. The factory caches nothing, and AppComponent2 wraps it in single() to get one shared
 * instance.
 */
package app.di;

import app.analytics.AnalyticsEvents;
import app.billing.PremiumAccessManager;
import app.core.AdsManager;
import app.core.LocationRepository;
import app.core.RemoteConfigManager;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the AdsManager that AppModule.provideAdsManager builds from four inputs; the provider field names
 * describe those inputs, and billingProvider yields a PremiumAccessManager.
 */
public final class AdsManagerFactory implements Provider<AdsManager> {
    /**
     * Receives the call that actually builds the manager.
     */
    private final AppModule module;

    private final Provider<PremiumAccessManager> billingProvider;

    private final Provider<LocationRepository> locationProvider;

    private final Provider<AnalyticsEvents> analyticsProvider;

    private final Provider<RemoteConfigManager> remoteConfigProvider;

    /**
     * Stores the providers as given; a null provider only surfaces later, as a
     * NullPointerException in get().
     */
    public AdsManagerFactory(AppModule module, Provider<PremiumAccessManager> billingProvider,
            Provider<LocationRepository> locationProvider,
            Provider<AnalyticsEvents> analyticsProvider,
            Provider<RemoteConfigManager> remoteConfigProvider) {
        this.module = module;
        this.billingProvider = billingProvider;
        this.locationProvider = locationProvider;
        this.analyticsProvider = analyticsProvider;
        this.remoteConfigProvider = remoteConfigProvider;
    }

    /**
     * All four providers are read on each call, left to right in the order AppModule.provideAdsManager takes them;
     * nothing is resolved at construction or kept afterwards.
     */
    @Override
    public AdsManager get() {
        return provideAdsManager(module, billingProvider.get(), locationProvider.get(), analyticsProvider.get(), remoteConfigProvider.get());
    }

    public static AdsManager provideInstance(AppModule instance,
            Provider<PremiumAccessManager> billingProvider,
            Provider<LocationRepository> locationProvider,
            Provider<AnalyticsEvents> analyticsProvider,
            Provider<RemoteConfigManager> remoteConfigProvider) {
        // Same as get(), but takes the module and providers as arguments, so callers need no
        // factory instance.
        return provideAdsManager(instance, billingProvider.get(), locationProvider.get(), analyticsProvider.get(), remoteConfigProvider.get());
    }

    /**
     * Arguments go to AppModule.provideAdsManager in the same order as its parameters; all four types differ, so a
     * swap fails to compile.
     */
    public static AdsManager provideAdsManager(AppModule instance,
            PremiumAccessManager premiumAccessManager, LocationRepository locationManager,
            AnalyticsEvents analyticsService, RemoteConfigManager remoteConfigService) {
        // Preconditions.checkNotNull throws NullPointerException with this message if the module
        // returns null, so a null never reaches callers.
        return Preconditions.checkNotNull(instance.provideAdsManager(premiumAccessManager, locationManager, analyticsService, remoteConfigService), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static entry point matching the constructor, used where AppComponent2 builds the graph.
     */
    public static AdsManagerFactory create(AppModule module,
            Provider<PremiumAccessManager> billingProvider,
            Provider<LocationRepository> locationProvider,
            Provider<AnalyticsEvents> analyticsProvider,
            Provider<RemoteConfigManager> remoteConfigProvider) {
        return new AdsManagerFactory(module, billingProvider, locationProvider, analyticsProvider, remoteConfigProvider);
    }
}
