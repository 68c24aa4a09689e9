/*
 * Wraps Firebase Remote Config to expose banner ad flags and interstitial thresholds. The
 * constructor sets a one-hour minimum fetch interval, loads in-app defaults from an XML resource
 * and starts a fetch-and-activate. All of these steps complete asynchronously, so the getters
 * return default values until fetched values are activated.
 */
package app.core;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import kotlin.jvm.internal.Intrinsics;
import pl.beltenex.quotes.R;

public final class RemoteConfigManager {
    private final FirebaseRemoteConfig remoteConfig;

    public RemoteConfigManager() {
        FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();
        Intrinsics.checkNotNullExpressionValue(instance, "getInstance()");
        this.remoteConfig = instance;
        // 3600 seconds means a fetch within an hour of the last one is served from the cache
        // rather than the network.
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L).build();
        Intrinsics.checkNotNullExpressionValue(settings, "Builder()\n              \u2026\n                .build()");
        this.remoteConfig.setConfigSettingsAsync(settings);
        this.remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // The returned Task is not waited on, so fetched values apply only to getter calls made
        // after activation completes.
        this.remoteConfig.fetchAndActivate();
    }

    public final boolean isBannerAdsLevel1Enabled() {
        // A key present in neither the fetched config nor the XML defaults reads as false here and
        // as 0 from the long getters.
        return this.remoteConfig.getBoolean("banner_ads_level_1_enabled");
    }

    public final boolean isBannerAdsLevel2Enabled() {
        return this.remoteConfig.getBoolean("banner_ads_level_2_enabled");
    }

    public final boolean isBannerAdsLevel3Enabled() {
        return this.remoteConfig.getBoolean("banner_ads_level_3_enabled");
    }

    public final long getInterstitialMinInteractions() {
        return this.remoteConfig.getLong("interstitial_ads_min_interactions");
    }

    public final long getInterstitialMinTime() {
        return this.remoteConfig.getLong("interstitial_ads_min_time");
    }
}
