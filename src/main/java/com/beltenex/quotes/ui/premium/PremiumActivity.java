/*
 * Shows the monthly and yearly prices of a subscription product and starts the purchase flow for
 * whichever plan the user taps. onCreate wires the click handlers and then observes the product
 * details that IapBilling publishes. Each update replaces the cached product, picks the monthly
 * and yearly offers, stores their formatted prices and shows the screen. The purchase handlers
 * read that cached state, so a tap does nothing until details have arrived.
 */
package com.beltenex.quotes.ui.premium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.analytics.ViewIds;
import app.billing.IapBilling;

import com.android.billingclient.api.ProductDetails;
import com.beltenex.quotes.ui.BaseActivity;

import javax.inject.Inject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.beltenex.quotes.R;

public final class PremiumActivity extends BaseActivity {

	public static final PremiumActivity.Companion Companion = new PremiumActivity.Companion((DefaultConstructorMarker)null);
	@Inject
	public IapBilling iapBilling;
	private ProductDetails productDetails;
	private List<ProductDetails.SubscriptionOfferDetails> productDetailsList;
	private ProductDetails.SubscriptionOfferDetails monthlyOffer;
	private ProductDetails.SubscriptionOfferDetails yearlyOffer;
	private String monthlyPrice;
	private String yearlyPrice;
	/**
	 * Views already found by findCachedView, keyed by view id.
	 */
	public Map<Integer, View> viewCache = new LinkedHashMap<>();

	public final IapBilling getIapBilling() {
		return this.iapBilling;
	}

	private final void observeProductDetails() {
		this.getIapBilling().getProductDetails().observe(this, list -> this.onProductDetailsChanged(list));
	}

	/**
	 * Runs on every emission of the product-details stream and rebuilds all cached offer and price
	 * state from scratch, so a later emission with an empty list or null clears everything. Only
	 * the first product in the list is used.
	 */
	private final void onProductDetailsChanged(List<ProductDetails> list) {
		ProductDetails details;
		if (list != null) {
			details = CollectionsKt.getOrNull(list, 0);
		} else {
			details = null;
		}

		this.productDetails = details;
		List<ProductDetails.SubscriptionOfferDetails> offers;
		if (details != null) {
			offers = details.getSubscriptionOfferDetails();
		} else {
			offers = null;
		}

		this.productDetailsList = offers;

		// The monthly and yearly offers are told apart by the billing period of their first pricing phase.
		ProductDetails.SubscriptionOfferDetails monthly = null;
		if (offers != null) {
			Iterator<ProductDetails.SubscriptionOfferDetails> iterator = offers.iterator();
			while (iterator.hasNext()) {
				ProductDetails.SubscriptionOfferDetails offer = iterator.next();
				ProductDetails.PricingPhase firstPhase = CollectionsKt.firstOrNull(offer.getPricingPhases().getPricingPhaseList());
				// The comparison ignores case and stops at the first match, so if two offers share
				// a period the earlier one wins.
				if (StringsKt.equals(firstPhase != null ? firstPhase.getBillingPeriod() : null, IapBilling.Companion.getMonthlyBillingPeriod(), true)) {
					monthly = offer;
					break;
				}
			}
		}

		this.monthlyOffer = monthly;
		List<ProductDetails.SubscriptionOfferDetails> allOffers = this.productDetailsList;
		ProductDetails.SubscriptionOfferDetails yearly = null;
		if (allOffers != null) {
			Iterator<ProductDetails.SubscriptionOfferDetails> iterator = allOffers.iterator();
			while (iterator.hasNext()) {
				ProductDetails.SubscriptionOfferDetails offer = iterator.next();
				ProductDetails.PricingPhase firstPhase = CollectionsKt.firstOrNull(offer.getPricingPhases().getPricingPhaseList());
				if (StringsKt.equals(firstPhase != null ? firstPhase.getBillingPeriod() : null, IapBilling.Companion.getYearlyBillingPeriod(), true)) {
					yearly = offer;
					break;
				}
			}
		}

		this.yearlyOffer = yearly;
		ProductDetails.SubscriptionOfferDetails monthlyDetails = this.monthlyOffer;
		ProductDetails.PricingPhases monthlyPhases;
		List<ProductDetails.PricingPhase> monthlyPhaseList;
		ProductDetails.PricingPhase monthlyPhase;
		String monthlyPriceText;
		// The price is taken from the first pricing phase only; with no offer or no phases it
		// stays null, and showPrices still runs with that null.
		if (monthlyDetails != null && (monthlyPhases = monthlyDetails.getPricingPhases()) != null
				&& (monthlyPhaseList = monthlyPhases.getPricingPhaseList()) != null
				&& (monthlyPhase = CollectionsKt.firstOrNull(monthlyPhaseList)) != null) {
			monthlyPriceText = monthlyPhase.getFormattedPrice();
		} else {
			monthlyPriceText = null;
		}

		this.monthlyPrice = monthlyPriceText;
		String yearlyPriceText = null;
		ProductDetails.SubscriptionOfferDetails yearlyDetails = this.yearlyOffer;
		if (yearlyDetails != null) {
			ProductDetails.PricingPhases yearlyPhases = yearlyDetails.getPricingPhases();
			if (yearlyPhases != null) {
				List<ProductDetails.PricingPhase> yearlyPhaseList = yearlyPhases.getPricingPhaseList();
				if (yearlyPhaseList != null) {
					ProductDetails.PricingPhase yearlyPhase = CollectionsKt.firstOrNull(yearlyPhaseList);
					if (yearlyPhase != null) {
						yearlyPriceText = yearlyPhase.getFormattedPrice();
					}
				}
			}
		}

		this.yearlyPrice = yearlyPriceText;
		this.showPrices();
	}

	/**
	 * This is the only place in the file that makes the root visible, and it is only reached once
	 * product details have arrived.
	 */
	private final void showPrices() {
		((ConstraintLayout)this.findCachedView(ViewIds.root)).setVisibility(View.VISIBLE);
		((TextView)this.findCachedView(ViewIds.tvMonthlyPriceForMonthSub)).setText(this.getString(R.string.premium_price_per_month, this.monthlyPrice));
		((TextView)this.findCachedView(ViewIds.tvYearlyPriceForYearlySub)).setText(this.getString(R.string.premium_price_per_year, this.yearlyPrice));
	}

	/**
	 * Set up before observation starts, so a tap can come before any details exist; the buy
	 * methods return early in that case.
	 */
	private final void setupClickListeners() {
		((LinearLayout)this.findCachedView(ViewIds.monthlySubscriptionLayout)).setOnClickListener(view -> this.buyMonthlySubscription());
		((ConstraintLayout)this.findCachedView(ViewIds.yearlySubscriptionLayout)).setOnClickListener(view -> this.buyYearlySubscription());
	}

	/**
	 * Reports an error when billing is not ready or the purchase flow fails to launch. It returns
	 * without feedback when no product, offer or offer token is known yet.
	 */
	private final void buyMonthlySubscription() {
		if (!this.getIapBilling().isReady()) {
			this.showErrorDialog();
			return;
		}

		IapBilling billing = this.getIapBilling();
		ProductDetails details = this.productDetails;
		if (details == null) {
			return;
		}

		ProductDetails.SubscriptionOfferDetails offer = this.monthlyOffer;
		if (offer != null) {
			String offerToken = offer.getOfferToken();
			if (offerToken != null && !billing.launchPurchaseFlow(this, details, offerToken)) {
				this.showErrorDialog();
			}
		}
	}

	/**
	 * Same steps as the monthly purchase, using the yearly offer's token.
	 */
	private final void buyYearlySubscription() {
		if (!this.getIapBilling().isReady()) {
			this.showErrorDialog();
			return;
		}

		IapBilling billing = this.getIapBilling();
		ProductDetails details = this.productDetails;
		if (details == null) {
			return;
		}

		ProductDetails.SubscriptionOfferDetails offer = this.yearlyOffer;
		if (offer != null) {
			String offerToken = offer.getOfferToken();
			if (offerToken != null && !billing.launchPurchaseFlow(this, details, offerToken)) {
				this.showErrorDialog();
			}
		}
	}

	private final void showErrorDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.iap_error_title).setMessage(R.string.iap_error_details).setPositiveButton(R.string.close, (dialog, which) -> {
		}).create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_premium);
		this.getThemeManager().applyStatusBar(this, true, null);
		this.setupClickListeners();
		this.observeProductDetails();
	}

	// Looks each view up once and keeps it for later calls.
	public View findCachedView(int id) {
		Map<Integer, View> map = this.viewCache;
		View view = map.get(id);
		if (view == null) {
			view = this.findViewById(id);
			if (view != null) {
				map.put(id, view);
			}
		}
		return view;
	}

	public static final class Companion {
		/**
		 * Builds a plain launch intent with no extras.
		 */
		public final Intent createIntent(Context context) {
			return new Intent(context, PremiumActivity.class);
		}

		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

	}
}
