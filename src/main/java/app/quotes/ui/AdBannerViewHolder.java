/*
 * Holds a RecyclerView row that hosts a banner ad. The constructor creates an AdView from the
 * row's context and appends it to the row, which must be a ViewGroup. It also attaches a listener
 * that logs the error code through CrashLogger when an ad fails to load.
 */
package app.quotes.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.core.CrashLogger;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public final class AdBannerViewHolder extends RecyclerView.ViewHolder {
    private final String tag;
    private final AdView adView;

    public AdBannerViewHolder(View view) {
        super(view);
        this.tag = "BannerAdViewHolder";
        this.adView = new AdView(view.getContext());

        ((ViewGroup) view).addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                CrashLogger.instance.logDebug(AdBannerViewHolder.this.getTag(), "Code: " + adError.getCode());
            }
        });

    }
    public final void recycle() {
    }
    public final String getTag() {
        return this.tag;
    }
}
