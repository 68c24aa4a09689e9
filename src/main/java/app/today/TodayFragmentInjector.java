/*
 * Static setters for TodayFragment's injected fields; they write those fields directly, so the
 * fields must be visible within app.today and must be set before the fragment first reads them.
 */
package app.today;

import androidx.lifecycle.ViewModelProvider;

import app.core.AdsManager;
import app.core.ThemeManager;

/**
 * Writes each dependency straight into a TodayFragment field and overwrites any value already
 * there.
 */
public final class TodayFragmentInjector {
  public static void injectAdManager(TodayFragment instance,
      AdsManager adManager) {
    instance.adManager = adManager;
  }

  public static void injectThemeManager(TodayFragment instance, ThemeManager themeManager) {
    instance.themeManager = themeManager;
  }

  public static void injectViewModelFactory(
      TodayFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
