/*
 * Assigns dependencies straight into fields of QuoteDetailsActivity, with one static method per
 * field. Run these after the activity exists and before it reads adManager or
 * dispatchingAndroidInjector.
 */
package quote.details;

import androidx.fragment.app.Fragment;

import app.core.AdsManager;

import com.beltenex.quotes.ui.details.QuoteDetailsActivity;

import dagger.android.DispatchingAndroidInjector;

public final class QuoteDetailsInjector {

  public static void injectAdManager(
          QuoteDetailsActivity instance, AdsManager adManager) {
    instance.adManager = adManager;
  }

  public static void injectFragmentInjector(QuoteDetailsActivity instance,
                                            DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector) {
    instance.dispatchingAndroidInjector = dispatchingAndroidInjector;
  }
}
