/*
 * Full-screen screen that shows one photo quote by URL, with its like count, a like toggle,
 * sharing, a banner ad and tap-to-hide controls. The URL from the launch intent is drawn at once
 * with Glide, while the view model loads the quote's details by id and publishes Resource states.
 * Each success stores viewData, rebinds the like UI and, 700 ms later, reloads the image bitmap
 * from viewData's URL. Like and share clicks go through the view model, and a share request comes
 * back as a SharePhotoEvent, which triggers downloading, watermarking and sharing the image.
 * viewData and immersiveMode are the state these handlers share, and views are found through a
 * per-activity cache.
 */
package com.beltenex.quotes.photo.ui.details;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.beltenex.quotes.ui.BaseActivity;

import app.analytics.Resource;
import app.analytics.ViewIds;

import app.core.AdLevel;
import app.core.AdsManager;
import app.core.AuthorImages;
import app.core.CrashLogger;
import app.core.ShareUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

import app.melrilio.ZalveFenDetailEvent;
import app.melrilio.ZalveFenDetailViewData;
import app.melrilio.ZalveFenDetailViewModel;
import app.melrilio.SharePhotoEvent;

import pl.beltenex.quotes.R;

import common.ViewUtils;

public final class ZalveFenDetailActivity extends BaseActivity {

    /**
     * Single shared instance; its extra keys "quote_id" and "quote_url" must match the keys
     * onCreate reads.
     */
    public static final ZalveFenIntents factory = new ZalveFenIntents();

    @Inject
    public AdsManager adManager;

    @Inject
    public ViewModelProvider.Factory viewModelFactory;

    /**
     * Set in onCreate before any listener is registered; the click handlers call it without a null
     * check.
     */
    private ZalveFenDetailViewModel viewModel;

    /**
     * Null until the first SUCCESS state arrives, then replaced by each later success; LOADING and
     * ERROR states keep the last successful data.
     */
    private ZalveFenDetailViewData viewData;

    /**
     * True while the system bars and the photo's controls are hidden; each tap on the main
     * container flips it.
     */
    private boolean immersiveMode;

    /**
     * Maps view ids to views already found, so repeated lookups skip findViewById.
     */
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();

    public static final class ZalveFenIntents {

        private ZalveFenIntents() {
        }

        public final Intent create(Context context, String quoteId, String quoteUrl) {
            Intent intent = new Intent(context, ZalveFenDetailActivity.class);
            intent.putExtra("quote_id", quoteId);
            intent.putExtra("quote_url", quoteUrl);
            return intent;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getThemeManager().applyFullscreen(this);
        getThemeManager().applyStatusBar(this, true, ContextCompat.getColor(this, R.color.black));
        setContentView(R.layout.v4_fragment_photo_quote_detail);

        // args
        String quoteId = getIntent().getStringExtra("quote_id");
        String quoteUrl = getIntent().getStringExtra("quote_url");

        // The URL from the intent is shown straight away, before the view model returns any data;
        // a missing URL is passed to Glide unchanged.
        Glide.with(this).load(quoteUrl).into((ImageView) _$_findCachedViewById(ViewIds.zalveFenImageView));

        // ViewModelProviders keeps the same view model across configuration changes, so after a
        // rotation the LiveData delivers its last state to the new observers.
        viewModel = ViewModelProviders.of(this, getViewModelFactory()).get(ZalveFenDetailViewModel.class);

        // state
        viewModel.getState().observe(this, this::onZalveFenResult);

        // One-off action events; only SharePhotoEvent is acted on, and any other event is ignored.
        viewModel.getActionEvents().observe(this, this::onShareResult);

        // kickoff
        if (quoteId != null) {
            // Without an id in the intent, nothing is requested from the view model, so no state
            // arrives from this call.
            viewModel.loadZalveFen(quoteId, true);
        }

        // listeners
        _$_findCachedViewById(ViewIds.faveButton).setOnClickListener(view -> onFaveClicked());
        // quoteId is captured from the launch intent, so a retry reloads the same quote.
        _$_findCachedViewById(ViewIds.retryButton).setOnClickListener(view -> onRetryClicked(quoteId));
        _$_findCachedViewById(ViewIds.shareButton).setOnClickListener(view -> onShareClicked());
        _$_findCachedViewById(ViewIds.mainContainer).setOnClickListener(view -> onMainContainerClicked());

        // ads
        View admobView = getAdManager().createBannerAd(this, AdLevel.LEVEL_3);
        if (admobView != null) {
            LinearLayout adViewHolder = (LinearLayout) _$_findCachedViewById(ViewIds.adViewHolder);
            adViewHolder.setVisibility(View.VISIBLE);
            adViewHolder.addView(admobView);
            adViewHolder.setBackgroundColor(Color.TRANSPARENT);
        }

        // Whether an interstitial actually appears is decided inside AdsManager.
        getAdManager().maybeShowInterstitial(this);
    }

    private void onRetryClicked(String quoteId) {
        if (quoteId != null) {
            // false is the view model's default for the second argument
            viewModel.loadZalveFen(quoteId, false);
        }
    }

    /**
     * Reads the current liked flag and asks for the opposite value; before the first success
     * viewData is null and the click does nothing.
     */
    private void onFaveClicked() {
        ZalveFenDetailViewData data = viewData;
        if (data != null) {
            viewModel.updateLike(!data.isLiked());
        }
    }

    private void onShareClicked() {
        viewModel.requestShare();
    }

    private void onShareResult(ZalveFenDetailEvent action) {
        if (Objects.equals(action, SharePhotoEvent.INSTANCE)) {
            sharePhoto();
        }
    }

    /**
     * The request is submitted rather than loaded into a view, so the listener may run off the
     * main thread; the toast is therefore posted with runOnUiThread.
     */
    private void sharePhoto() {
        Glide.with(this)
                .asBitmap()
                .load(viewData.getImageUrl())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        CrashLogger.instance.logError("ShareZalveFen", "Problem loading", e, null);
                        runOnUiThread(() -> showShareErrorToast());
                        // Returning false leaves the failure to Glide's normal handling; the
                        // returned future is not kept.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        try {
                            // The watermark is drawn before sharing; an exception from either step
                            // ends in the same error toast as a failed download.
                            Bitmap image = AuthorImages.helper.addWatermark(resource, "bquot.es");
                            ShareUtils.INSTANCE.shareBitmap(ZalveFenDetailActivity.this, image);
                        } catch (Exception ex) {
                            CrashLogger.instance.logError("ShareZalveFen", "Problem sharing", ex, null);
                            runOnUiThread(() -> showShareErrorToast());
                        }
                        return false;
                    }
                })
                .submit();
    }

    private void showShareErrorToast() {
        Toast.makeText(this, R.string.photo_quote_share_error, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * A null result is ignored; every status updates visibility, but only SUCCESS replaces
     * viewData and schedules a new image load.
     */
    private void onZalveFenResult(Resource<ZalveFenDetailViewData> result) {
        if (result != null) {
            // loading
            updateLoadingState(result.getStatus());

            // data
            if (result.getStatus() == Resource.Status.SUCCESS) {
                viewData = result.getData();
                bindLikeState();
                scheduleImageLoad();
            }
        }
    }

    /**
     * "%,d" groups digits using the default locale; for example, 1234567 becomes "1,234,567" in an
     * English locale.
     */
    private String formatLikeCount(long likedCount) {
        return String.format("%,d", likedCount);
    }

    private void bindLikeState() {
        ZalveFenDetailViewData data = viewData;
        if (data != null) {
            ((TextView) _$_findCachedViewById(ViewIds.likeCountView)).setText(formatLikeCount(data.getLikedCount()));

            ImageButton faveButton = (ImageButton) _$_findCachedViewById(ViewIds.faveButton);
            // The icon and its tint both follow isLiked; SRC_IN replaces the drawable's own colour
            // with the tint colour.
            if (data.isLiked()) {
                faveButton.setImageResource(R.drawable.v4_ic_favorite_on);
                faveButton.setColorFilter(
                        ContextCompat.getColor(this, R.color.norteVanLike),
                        PorterDuff.Mode.SRC_IN);
            } else {
                faveButton.setImageResource(R.drawable.v4_ic_favorite_off);
                faveButton.setColorFilter(
                        ContextCompat.getColor(this, R.color.norteVanUnLike),
                        PorterDuff.Mode.SRC_IN);
            }
        }
    }

    private void scheduleImageLoad() {
        // The full image load is deferred by 700 ms. Because the posted runnable can run after the
        // activity starts closing, loadZalveFenImage checks isFinishing first.
        _$_findCachedViewById(ViewIds.zalveFenImageView).postDelayed(this::loadZalveFenImage, 700L);
    }

    /**
     * viewData's URL is read when the runnable runs, so a success that arrives after scheduling
     * decides which image is loaded; every success posts another delayed load.
     */
    private void loadZalveFenImage() {
        if (isFinishing()) return;

        Glide.with(this)
                .asBitmap()
                .load(viewData.getImageUrl())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        CrashLogger.instance.logError("ZalveFen", "Problem loading photo quote", e, null);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // The bitmap is set through runOnUiThread because submit callbacks may
                        // arrive on a background thread.
                        if (resource != null) {
                            runOnUiThread(() -> ((ImageView) _$_findCachedViewById(ViewIds.zalveFenImageView)).setImageBitmap(resource));
                        }
                        return false;
                    }
                })
                .submit();
    }

    /**
     * Each status sets all five views explicitly, so the result never depends on the previous
     * state: retry shows only for ERROR, the spinner only for LOADING, and stats, share and like
     * only for SUCCESS.
     */
    private void updateLoadingState(Resource.Status status) {
        switch (status) {
            case LOADING:
                ViewUtils.hide(_$_findCachedViewById(ViewIds.retryButton));
                ViewUtils.show(_$_findCachedViewById(ViewIds.loadingIndicator));
                ViewUtils.hide(_$_findCachedViewById(ViewIds.statsContainer));
                ViewUtils.hide(_$_findCachedViewById(ViewIds.shareButton));
                ViewUtils.hide(_$_findCachedViewById(ViewIds.faveButton));
                break;
            case SUCCESS:
                ViewUtils.hide(_$_findCachedViewById(ViewIds.retryButton));
                ViewUtils.hide(_$_findCachedViewById(ViewIds.loadingIndicator));
                ViewUtils.show(_$_findCachedViewById(ViewIds.statsContainer));
                ViewUtils.show(_$_findCachedViewById(ViewIds.shareButton));
                ViewUtils.show(_$_findCachedViewById(ViewIds.faveButton));
                break;
            case ERROR:
                ViewUtils.show(_$_findCachedViewById(ViewIds.retryButton));
                ViewUtils.hide(_$_findCachedViewById(ViewIds.loadingIndicator));
                ViewUtils.hide(_$_findCachedViewById(ViewIds.statsContainer));
                ViewUtils.hide(_$_findCachedViewById(ViewIds.shareButton));
                ViewUtils.hide(_$_findCachedViewById(ViewIds.faveButton));
                break;
            default:
                break;
        }
    }

    /**
     * Each tap on the main container toggles between immersive and normal display.
     */
    private void onMainContainerClicked() {
        if (immersiveMode) {
            showControls();
        } else {
            hideControls();
        }
    }

    private void hideControls() {
        // This snippet hides the system bars.
        immersiveMode = true;
        getWindow().getDecorView().setSystemUiVisibility(
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide navigation bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // Hide status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        // Keep the bars hidden until swiped in
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        // The ad holder is hidden together with the photo's controls, whether or not a banner was
        // added to it.
        ViewUtils.makeInvisible(_$_findCachedViewById(ViewIds.statsContainer));
        ViewUtils.makeInvisible(_$_findCachedViewById(ViewIds.shareButton));
        ViewUtils.makeInvisible(_$_findCachedViewById(ViewIds.faveButton));
        ViewUtils.makeInvisible(_$_findCachedViewById(ViewIds.adViewHolder));
    }

    private void showControls() {
        // This snippet shows the system bars.
        immersiveMode = false;
        // The three layout flags are kept, so the content stays laid out under the bars and does
        // not jump when they reappear.
        getWindow().getDecorView().setSystemUiVisibility(
                // unset settings set in hideControls()
                0
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        // The photo's controls come back only once its data has loaded.
        if (viewData != null) {
            ViewUtils.show(_$_findCachedViewById(ViewIds.statsContainer));
            ViewUtils.show(_$_findCachedViewById(ViewIds.shareButton));
            ViewUtils.show(_$_findCachedViewById(ViewIds.faveButton));
        }
        // The ad holder is shown whether or not onCreate added a banner to it.
        ViewUtils.show(_$_findCachedViewById(ViewIds.adViewHolder));
    }

    /**
     * Returns the cached view or falls back to findViewById; a null lookup is not cached, so an id
     * that is missing is searched again on every call.
     */
    public View _$_findCachedViewById(int id) {
        Map<Integer, View> cache = _$_findViewCache;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    public final AdsManager getAdManager() {
        return adManager;
    }

    public final ViewModelProvider.Factory getViewModelFactory() {
        return viewModelFactory;
    }
}
