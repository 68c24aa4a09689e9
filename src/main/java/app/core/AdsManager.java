/*
 * Decides when banner and interstitial ads may appear and reports each load outcome to analytics.
 * Both ad kinds are skipped for premium users and unsupported countries, and banners also need
 * their level enabled in remote config. An interstitial is shown only when three things hold: the
 * minutes since the last show exceed a remote-config limit, the interactions since then exceed
 * another, and a preloaded ad is held. interactionCount, lastShownTime and interstitialAd are the
 * shared state. Loads fill or clear the ad, the delayed show resets the counters, and each
 * maybeShowInterstitial call that passes the first checks starts a fresh load.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.analytics.AnalyticsEvents;
import common.UpgradePrompt;
import app.billing.PremiumAccessManager;

import kotlin.NoWhenBranchMatchedException;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import kotlin.jvm.internal.Intrinsics;

public final class AdsManager {

    private final PremiumAccessManager premiumAccessManager;
    private final LocationRepository locationManager;
    private final AnalyticsEvents analyticsService;
    private final RemoteConfigManager remoteConfigService;

    /**
     * Interactions since the last show; reset to 0 only in showInterstitial.
     */
    private int interactionCount;
    /**
     * Epoch millis of the last show; it starts at 0, so the first interval check measures from the
     * epoch and passes.
     */
    private long lastShownTime;
    private InterstitialAd interstitialAd;

    public static final AdsManagerCompanion companion = new AdsManagerCompanion(null);

    public AdsManager(PremiumAccessManager premiumAccessManager, LocationRepository locationManager, AnalyticsEvents analyticsService,
                      RemoteConfigManager remoteConfigService) {
        Intrinsics.checkNotNullParameter(premiumAccessManager, "premiumAccessManager");
        Intrinsics.checkNotNullParameter(locationManager, "locationManager");
        Intrinsics.checkNotNullParameter(analyticsService, "analyticsService");
        Intrinsics.checkNotNullParameter(remoteConfigService, "remoteConfigService");

        this.premiumAccessManager = premiumAccessManager;
        this.locationManager = locationManager;
        this.analyticsService = analyticsService;
        this.remoteConfigService = remoteConfigService;
    }

    /**
     * Counts the current call as well: with interactionCount 3 and a limit of 3, 4 > 3 passes,
     * while a count of 2 gives 3 > 3 and fails.
     */
    private final boolean shouldShowByInteractions() {
        int interaction = this.interactionCount + 1;
        long interactionsLimit = this.remoteConfigService.getInterstitialMinInteractions();

        Log.d("AdsManager", "Interactions lapsed: " + interaction + " | limit: " + interactionsLimit);

        return interaction > interactionsLimit;
    }

    private final boolean shouldShowByInterval() {
        long interval = System.currentTimeMillis() - this.lastShownTime;
        // Remote config gives minutes; a value of 5 becomes 5 * 60 * 1000 = 300000 ms.
        long intervalLimitInMillis = this.remoteConfigService.getInterstitialMinTime() * 60 * 1000;

        Log.d("AdsManager", "Interval lapsed: " + interval + " | limit: " + intervalLimitInMillis);

        return interval > intervalLimitInMillis;
    }

    private final boolean isLevelEnabled(AdLevel adLevel) {
        boolean status;
        switch (adLevel) {
            case LEVEL_1:
                status = this.remoteConfigService.isBannerAdsLevel1Enabled();
                break;
            case LEVEL_2:
                status = this.remoteConfigService.isBannerAdsLevel2Enabled();
                break;
            case LEVEL_3:
                status = this.remoteConfigService.isBannerAdsLevel3Enabled();
                break;
            default:
                // Reached only for an AdLevel constant without a case above, so a new level needs
                // its own remote-config flag here.
                throw new NoWhenBranchMatchedException();
        }
        return status;
    }

    private final void loadInterstitial(Context context) {
        AdRequest request = new AdRequest.Builder().build();
        Intrinsics.checkNotNullExpressionValue(request, "Builder().build()");

        // Loading is asynchronous; the callback either stores the ad for maybeShowInterstitial or
        // clears the field, so a failed load is treated as not ready.
        InterstitialAd.load(context, this.interstitialAdUnitId(), request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        Intrinsics.checkNotNullParameter(interstitialAd, "interstitialAd");
                        AdsManager.this.interstitialAd = interstitialAd;
                        Log.d("AdsManager", "I onAdLoaded");
                        AdsManager.this.analyticsService.logInterstitialStatus("AD_LOADED");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Intrinsics.checkNotNullParameter(adError, "adError");
                        AdsManager.this.interstitialAd = null;
                        Log.d("AdsManager", "I onAdFailedToLoad: " + adError.getCode());
                        AdsManager.this.analyticsService.logInterstitialStatus(
                                AdsManager.this.errorCodeName(adError.getCode()));
                    }
                });
    }

    private final String interstitialAdUnitId() {
        return "YOUR_INTERSTITIAL_AD_UNIT_ID";
    }

    /**
     * Returns null when the user is premium, the country is unsupported or the level is disabled,
     * so callers must handle a missing view.
     */
    public final View createBannerAd(Context context, AdLevel adLevel) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(adLevel, "adLevel");

        if (this.premiumAccessManager.isPremium()) {
            return null;
        }

        if (!this.locationManager.isSupportedCountry()) {
            return null;
        }

        if (!isLevelEnabled(adLevel)) {
            return null;
        }

        AdView adView = new AdView(context);

        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(this.bannerAdUnitId());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Intrinsics.checkNotNullParameter(adError, "p0");
                Log.d("AdsManager", "onAdFailedToLoad: " + adError.getCode());
                AdsManager.this.analyticsService.logAdBannerStatus(
                        AdsManager.this.errorCodeName(adError.getCode()));
            }

            @Override
            public void onAdLoaded() {
                Log.d("AdsManager", "onAdLoaded");
                AdsManager.this.analyticsService.logAdBannerStatus("AD_LOADED");
            }
        });

        AdRequest request = new AdRequest.Builder().build();
        Intrinsics.checkNotNullExpressionValue(request, "Builder().build()");
        adView.loadAd(request);

        // Logged right after the request starts, before either listener callback reports a result.
        this.analyticsService.logAdBannerStatus("AD_REQUESTED");

        return adView;
    }

    private final String bannerAdUnitId() {
        return "YOUR_BANNER_AD_UNIT_ID";
    }

    /**
     * Maps the four AdRequest error constants to names; any other code is logged as its decimal
     * text, e.g. 42 becomes "42".
     */
    private final String errorCodeName(int errorCode) {
        String code;
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                code =  "ERROR_INTERNAL";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                code = "ERROR_INVALID_REQUEST";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                code = "ERROR_NETWORK";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                code = "ERROR_NO_FILL";
                break;
            default:
                code = String.valueOf(errorCode);
                break;
        }
        return code;
    }

    public final void maybeShowInterstitial(final Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");

        if (this.premiumAccessManager.isPremium()) {
            return;
        }

        if (!this.locationManager.isSupportedCountry()) {
            return;
        }

        // && short-circuits, so the interaction check and its log run only once the interval has
        // passed.
        boolean shouldShowInterstitial = this.shouldShowByInterval() && this.shouldShowByInteractions();
        if (shouldShowInterstitial) {
            // When an ad is ready the counter is not incremented here; showInterstitial resets it
            // after the 2000 ms delay, during which the dialog is visible.
            if (this.interstitialAd != null) {
                final AlertDialog adDialog = UpgradePrompt.companion.showAdDialog(activity);
                new Handler(Looper.getMainLooper()).postDelayed(() -> showInterstitial(this, activity, adDialog), 2000);
            } else {
                // The thresholds were met but no ad was loaded, so the interaction still counts
                // and the next call tries again.
                ++this.interactionCount;
                this.analyticsService.logInterstitialStatus("AD_NOT_READY");
            }
        } else {
            ++this.interactionCount;
        }

        // Runs on every call past the premium and country checks, including right after a show is
        // scheduled; showInterstitial reads whichever ad the field holds when it runs.
        this.loadInterstitial(activity);
    }

    /**
     * Runs on the main looper from the delayed lambda. Stamping the time and zeroing the count
     * restarts both thresholds, and the dialog is dismissed whether or not an ad is still held.
     */
    private static final void showInterstitial(AdsManager this$0, Activity activity, AlertDialog adDialog) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(adDialog, "$adDialog");

        this$0.analyticsService.logInterstitialStatus("AD_LOADED");

        this$0.lastShownTime = System.currentTimeMillis();
        this$0.interactionCount = 0;
        InterstitialAd interstitialAd = this$0.interstitialAd;
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }

        adDialog.dismiss();
    }

    public static final class AdsManagerCompanion {
        private AdsManagerCompanion() {
        }

        public AdsManagerCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
