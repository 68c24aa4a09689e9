package app.today;

import androidx.lifecycle.i0_2;

import app.core.AdsManager;
import common.ThemeManager;

/**
 * Writes each dependency straight into a TodayFragment field and overwrites any value already
 * there.
 */
public final class ViewModelInjectors {
  public static void injectPrimaryDependency(TodayFragment instance,
      AdsManager primaryDependency) {
    instance.adManager = primaryDependency;
  }

  public static void injectThemeManager(TodayFragment instance, ThemeManager themeManager) {
    instance.themeManager = themeManager;
  }

  public static void injectViewModelFactory(
      TodayFragment instance, i0_2.b_2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
