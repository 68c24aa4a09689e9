/*
 * Sets the iapBilling field of the given PremiumActivity directly to the supplied IapBilling.
 */
package app.promo;

import com.beltenex.quotes.ui.premium.PremiumActivity;

import app.billing.IapBilling;

public final class PremiumActivityInjector {
    public static void injectIapBilling(PremiumActivity premiumActivity, IapBilling iapBilling) {
        premiumActivity.iapBilling = iapBilling;
    }
}
