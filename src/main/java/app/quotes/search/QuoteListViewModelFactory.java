/*
 * Builds QuoteListViewModel instances from five javax.inject providers, one for each constructor
 * dependency. Each get() call asks every provider for a value and constructs a new view model.
 * Nothing is cached here, so whether dependencies are shared depends on the providers.
 * provideInstance does the same construction without a factory object, and create wraps the
 * providers in a factory.
 */
package app.quotes.search;

import javax.inject.Provider;

import app.core.ContentsUtil;
import app.billing.PremiumAccessManager;
import app.prefs.LocalPreference;
import app.quotes.AppDataRepository;
import app.quotes.UserDataRepository;

public final class QuoteListViewModelFactory implements Provider<QuoteListViewModel> {

    private final Provider<AppDataRepository> appDataRepositoryProvider;
    private final Provider<UserDataRepository> userDataRepositoryProvider;
    private final Provider<LocalPreference> localPreferenceProvider;
    private final Provider<PremiumAccessManager> premiumAccessManagerProvider;
    private final Provider<ContentsUtil> contentsUtilProvider;

    public QuoteListViewModelFactory(
            Provider<AppDataRepository> appDataRepositoryProvider,
            Provider<UserDataRepository> userDataRepositoryProvider,
            Provider<LocalPreference> localPreferenceProvider,
            Provider<PremiumAccessManager> premiumAccessManagerProvider,
            Provider<ContentsUtil> contentsUtilProvider
    ) {
        // Providers are stored unresolved and none is called until a view model is built. Null
        // providers are not checked here, so a null one fails only at that point.
        this.appDataRepositoryProvider = appDataRepositoryProvider;
        this.userDataRepositoryProvider = userDataRepositoryProvider;
        this.localPreferenceProvider = localPreferenceProvider;
        this.premiumAccessManagerProvider = premiumAccessManagerProvider;
        this.contentsUtilProvider = contentsUtilProvider;
    }

    @Override
    public QuoteListViewModel get() {
        // Providers are read in constructor order. A provider that returns null makes the view
        // model constructor throw, because that constructor checks each argument.
        return new QuoteListViewModel(
                appDataRepositoryProvider.get(),
                userDataRepositoryProvider.get(),
                localPreferenceProvider.get(),
                premiumAccessManagerProvider.get(),
                contentsUtilProvider.get()
        );
    }

    /**
     * Static counterpart of get() for callers that hold the providers but no factory; it builds a
     * fresh view model on each call.
     */
    public static QuoteListViewModel provideInstance(
            Provider<AppDataRepository> appDataRepositoryProvider,
            Provider<UserDataRepository> userDataRepositoryProvider,
            Provider<LocalPreference> localPreferenceProvider,
            Provider<PremiumAccessManager> premiumAccessManagerProvider,
            Provider<ContentsUtil> contentsUtilProvider
    ) {
        return new QuoteListViewModel(
                appDataRepositoryProvider.get(),
                userDataRepositoryProvider.get(),
                localPreferenceProvider.get(),
                premiumAccessManagerProvider.get(),
                contentsUtilProvider.get()
        );
    }

    public static QuoteListViewModelFactory create(
            Provider<AppDataRepository> appDataRepositoryProvider,
            Provider<UserDataRepository> userDataRepositoryProvider,
            Provider<LocalPreference> localPreferenceProvider,
            Provider<PremiumAccessManager> premiumAccessManagerProvider,
            Provider<ContentsUtil> contentsUtilProvider
    ) {
        // Returns a new factory on every call, and factories built from the same providers behave
        // identically.
        return new QuoteListViewModelFactory(
                appDataRepositoryProvider,
                userDataRepositoryProvider,
                localPreferenceProvider,
                premiumAccessManagerProvider,
                contentsUtilProvider
        );
    }
}
