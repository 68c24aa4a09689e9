/*
 * Supplies a new QuoteListViewModel on each get call, taking each of its five dependencies from
 * its own provider at that moment. create only wraps the providers in a factory, newInstance
 * builds the view model, and get delegates to newInstance with the stored providers. Dependencies
 * are resolved once per view model, not once when the factory is made.
 */
package app.quotes3;

import javax.inject.Provider;

import app.core.ContentsUtil;
import app.prefs.LocalPreference;
import app.billing.PremiumAccessManager;
import app.quotes.AppDataRepository;
import app.quotes.UserDataRepository;

public final class QuoteListViewModelFactory implements Provider<QuoteListViewModel> {
    private final Provider<AppDataRepository> appDataRepositoryProvider;
    private final Provider<UserDataRepository> userDataRepositoryProvider;
    private final Provider<LocalPreference> localPreferenceProvider;
    private final Provider<PremiumAccessManager> premiumAccessManagerProvider;
    private final Provider<ContentsUtil> contentsUtilProvider;

    /**
     * Stores the providers without calling them, so no dependency is built until get runs.
     */
    public QuoteListViewModelFactory(Provider<AppDataRepository> appDataRepositoryProvider, Provider<UserDataRepository> userDataRepositoryProvider, Provider<LocalPreference> localPreferenceProvider, Provider<PremiumAccessManager> premiumAccessManagerProvider, Provider<ContentsUtil> contentsUtilProvider) {
        this.appDataRepositoryProvider = appDataRepositoryProvider;
        this.userDataRepositoryProvider = userDataRepositoryProvider;
        this.localPreferenceProvider = localPreferenceProvider;
        this.premiumAccessManagerProvider = premiumAccessManagerProvider;
        this.contentsUtilProvider = contentsUtilProvider;
    }

    /**
     * Calls get on each provider in constructor-argument order; the view model constructor then
     * rejects any null dependency.
     */
    public static QuoteListViewModel newInstance(Provider<AppDataRepository> appDataRepositoryProvider, Provider<UserDataRepository> userDataRepositoryProvider, Provider<LocalPreference> localPreferenceProvider, Provider<PremiumAccessManager> premiumAccessManagerProvider, Provider<ContentsUtil> contentsUtilProvider) {
        return new QuoteListViewModel(appDataRepositoryProvider.get(), userDataRepositoryProvider.get(), localPreferenceProvider.get(), premiumAccessManagerProvider.get(), contentsUtilProvider.get());
    }

    /**
     * Equivalent to calling the constructor directly.
     */
    public static QuoteListViewModelFactory create(Provider<AppDataRepository> appDataRepositoryProvider, Provider<UserDataRepository> userDataRepositoryProvider, Provider<LocalPreference> localPreferenceProvider, Provider<PremiumAccessManager> premiumAccessManagerProvider, Provider<ContentsUtil> contentsUtilProvider) {
        return new QuoteListViewModelFactory(appDataRepositoryProvider, userDataRepositoryProvider, localPreferenceProvider, premiumAccessManagerProvider, contentsUtilProvider);
    }

    @Override
    public QuoteListViewModel get() {
        return QuoteListViewModelFactory.newInstance(this.appDataRepositoryProvider, this.userDataRepositoryProvider, this.localPreferenceProvider, this.premiumAccessManagerProvider, this.contentsUtilProvider);
    }
}
