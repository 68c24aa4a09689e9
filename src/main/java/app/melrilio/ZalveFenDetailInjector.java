/*
 * Two static setters, each assigning one field of the given activity without checking it; whether
 * they are called, and in what order, is up to the caller.
 */
package app.melrilio;

import androidx.lifecycle.ViewModelProvider;

import app.core.AdsManager;

import com.beltenex.quotes.photo.ui.details.ZalveFenDetailActivity;

/**
 * Hands already-built dependencies to ZalveFenDetailActivity by writing its fields directly.
 */
public final class ZalveFenDetailInjector {

    public static void injectDependency(ZalveFenDetailActivity activity, AdsManager adsManager) {
        activity.adManager = adsManager;
    }

    public static void injectViewModelFactory(ZalveFenDetailActivity activity,
                                              ViewModelProvider.Factory factory) {
        activity.viewModelFactory = factory;
    }
}
