/*
 * Assigns the fragment injector, premium checker and preference store straight into
 * WidgetSettingsActivity's fields, so those fields cannot be private. Nothing is checked for null,
 * and the private constructor blocks instances.
 */
package com.beltenex.quotes.appwidget;

import androidx.fragment.app.Fragment;

import app.billing.PremiumAccessManager;
import app.prefs.LocalPreference;
import dagger.android.DispatchingAndroidInjector;

/** Sets the injected fields of WidgetSettingsActivity, for the app's component. */
public final class WidgetSettingsInjector {

    private WidgetSettingsInjector() {
    }

    public static void inject(WidgetSettingsActivity instance, DispatchingAndroidInjector<Fragment> fragmentInjector,
                              PremiumAccessManager premiumChecker, LocalPreference preferenceStore) {
        instance.fragmentInjector = fragmentInjector;
        instance.premiumChecker = premiumChecker;
        instance.preferenceStore = preferenceStore;
    }
}
