package app.di;

import app.analytics.AnalyticsEvents;
import app.billing.PremiumAccessManager;
import app.core.AdsManager;
import app.core.LocationRepository;
import app.core.RemoteConfigManager;
import bb.a_2;

/**
 * Supplies the AdsManager that AppModule.a builds from four inputs; the provider field names
 * describe those inputs, and billingProvider yields a PremiumAccessManager.
 */
public final class SessionRepositoryFactory implements a_2<AdsManager> {
    private final AppModule module;

    private final a_2<PremiumAccessManager> billingProvider;

    private final a_2<LocationRepository> locationProvider;

    private final a_2<AnalyticsEvents> analyticsProvider;

    private final a_2<RemoteConfigManager> remoteConfigProvider;

    public SessionRepositoryFactory(AppModule module, a_2<PremiumAccessManager> billingProvider,
            a_2<LocationRepository> locationProvider,
            a_2<AnalyticsEvents> analyticsProvider,
            a_2<RemoteConfigManager> remoteConfigProvider) {
        this.module = module;
        this.billingProvider = billingProvider;
        this.locationProvider = locationProvider;
        this.analyticsProvider = analyticsProvider;
        this.remoteConfigProvider = remoteConfigProvider;
    }

    /**
     * All four providers are read on each call, left to right in the order AppModule.a takes them;
     * nothing is resolved at construction or kept afterwards.
     */
    @Override
    public AdsManager get() {
        return provideSessionRepository(module, billingProvider.get(), locationProvider.get(), analyticsProvider.get(), remoteConfigProvider.get());
    }

    public static AdsManager provideInstance(AppModule instance,
            a_2<PremiumAccessManager> billingProvider,
            a_2<LocationRepository> locationProvider,
            a_2<AnalyticsEvents> analyticsProvider,
            a_2<RemoteConfigManager> remoteConfigProvider) {
        return provideSessionRepository(instance, billingProvider.get(), locationProvider.get(), analyticsProvider.get(), remoteConfigProvider.get());
    }

    /**
     * Arguments go to AppModule.a in the same order as its parameters; all four types differ, so a
     * swap fails to compile.
     */
    public static AdsManager provideSessionRepository(AppModule instance,
            PremiumAccessManager premiumAccessManager, LocationRepository locationManager,
            AnalyticsEvents analyticsService, RemoteConfigManager remoteConfigService) {
        return v9.d_2.b(instance.a(premiumAccessManager, locationManager, analyticsService, remoteConfigService), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SessionRepositoryFactory create(AppModule module,
            a_2<PremiumAccessManager> billingProvider,
            a_2<LocationRepository> locationProvider,
            a_2<AnalyticsEvents> analyticsProvider,
            a_2<RemoteConfigManager> remoteConfigProvider) {
        return new SessionRepositoryFactory(module, billingProvider, locationProvider, analyticsProvider, remoteConfigProvider);
    }
}
