// Stand-in for Google Play Billing's BillingClient (a billing service: not served here, not
// rebuilt). It answers unpaid: the purchase flow ends cancelled and there are no purchases, unless a
// test's own call to setPurchasesForTest sets some. Product details come from this stand-in's own
// list: every subscription asked for has a monthly and a yearly offer. Callbacks run on the main
// thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    /** The stand-in's own offers: base plan id, ISO billing period, price in micros (US dollars). */
    private static final Object[][] OFFERS = {
            {"monthly", "P1M", 1_990_000L},
            {"yearly", "P1Y", 14_990_000L},
    };

    private static List<Purchase> testPurchases = Collections.emptyList();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; Play Billing's builder requires a non-null one.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Stand-in only: a test's own call sets the purchases that queryPurchasesAsync answers. */
    public static synchronized void setPurchasesForTest(List<Purchase> purchases) {
        testPurchases = new ArrayList<>(purchases);
    }

    /**
     * Setup always succeeds here and onBillingServiceDisconnected is never called, whereas Play
     * Billing can fail or drop the connection.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(BillingResult.ok()));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            if (!ProductType.SUBS.equals(product.getProductType())) continue;
            List<ProductDetails.SubscriptionOfferDetails> offers = new ArrayList<>();
            for (Object[] offer : OFFERS) {
                ProductDetails.PricingPhase phase = new ProductDetails.PricingPhase((String) offer[1], (Long) offer[2], "USD");
                offers.add(new ProductDetails.SubscriptionOfferDetails((String) offer[0],
                        product.getProductId() + ":" + offer[0], Collections.singletonList(phase)));
            }
            found.add(new ProductDetails(product.getProductId(), ProductType.SUBS, offers));
        }
        BillingResult result = ready ? BillingResult.ok() : disconnected();
        List<ProductDetails> answer = ready ? found : Collections.emptyList();
        main.post(() -> responseListener.onProductDetailsResponse(result, answer));
    }

    /** No store here: the flow opens and ends as if the user closed it, unpaid. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return disconnected();
        main.post(() -> {
            if (listener != null) {
                listener.onPurchasesUpdated(BillingResult.newBuilder()
                        .setResponseCode(BillingResponseCode.USER_CANCELED).setDebugMessage("No store on this machine").build(), null);
            }
        });
        return BillingResult.ok();
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            if (ready) {
                for (Purchase p : testPurchases) {
                    if (params.getProductType().equals(p.getProductType())) found.add(p);
                }
            }
        }
        BillingResult result = ready ? BillingResult.ok() : disconnected();
        main.post(() -> responseListener.onQueryPurchasesResponse(result, found));
    }

    /**
     * Unlike Play Billing, this answers even when not connected; an unknown token gives
     * ITEM_UNAVAILABLE, and every test purchase with a matching token is marked.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        boolean known = false;
        synchronized (BillingClient.class) {
            for (Purchase p : testPurchases) {
                if (p.getPurchaseToken().equals(params.getPurchaseToken())) {
                    p.acknowledge();
                    known = true;
                }
            }
        }
        BillingResult result = known ? BillingResult.ok()
                : BillingResult.newBuilder().setResponseCode(BillingResponseCode.ITEM_UNAVAILABLE).build();
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    private static BillingResult disconnected() {
        return BillingResult.newBuilder().setResponseCode(BillingResponseCode.SERVICE_DISCONNECTED)
                .setDebugMessage("Not connected").build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Play Billing's build throws without a listener or without enablePendingPurchases; this
         * stub builds anyway, and launchBillingFlow then reports nothing when the listener is
         * null.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
