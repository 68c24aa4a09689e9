package app.quotes3;

import bb.a_2;

import app.core.ContentsUtil;
import app.preference.LocalPreference;
import app.premium.PremiumAccessManager;
import app.quotes.AppDataRepository;
import app.quotes.UserDataRepository;

/**
 * Builds QuoteListViewModel from five stored sources. Each source is read when an instance is
 * made, not when the factory is created.
 */
public final class QuoteListViewModelFactory implements a_2 {
    private final a_2<AppDataRepository> appDataRepositoryProvider;
    private final a_2<UserDataRepository> userDataRepositoryProvider;
    private final a_2<LocalPreference> localPreferenceProvider;
    private final a_2<PremiumAccessManager> premiumAccessManagerProvider;
    private final a_2<ContentsUtil> contentsUtilProvider;

    public QuoteListViewModelFactory(a_2<AppDataRepository> appDataRepositoryProvider, a_2<UserDataRepository> userDataRepositoryProvider, a_2<LocalPreference> localPreferenceProvider, a_2<PremiumAccessManager> premiumAccessManagerProvider, a_2<ContentsUtil> contentsUtilProvider) {
        this.appDataRepositoryProvider = appDataRepositoryProvider;
        this.userDataRepositoryProvider = userDataRepositoryProvider;
        this.localPreferenceProvider = localPreferenceProvider;
        this.premiumAccessManagerProvider = premiumAccessManagerProvider;
        this.contentsUtilProvider = contentsUtilProvider;
    }

    /**
     * Calls get() on each source in constructor order and passes the results straight to the
     * constructor.
     */
    public static QuoteListViewModel newInstance(a_2<AppDataRepository> appDataRepositoryProvider, a_2<UserDataRepository> userDataRepositoryProvider, a_2<LocalPreference> localPreferenceProvider, a_2<PremiumAccessManager> premiumAccessManagerProvider, a_2<ContentsUtil> contentsUtilProvider) {
        return new QuoteListViewModel(appDataRepositoryProvider.get(), userDataRepositoryProvider.get(), localPreferenceProvider.get(), premiumAccessManagerProvider.get(), contentsUtilProvider.get());
    }

    /**
     * Only stores the sources. Nothing is resolved until get() is called.
     */
    public static QuoteListViewModelFactory create(a_2<AppDataRepository> appDataRepositoryProvider, a_2<UserDataRepository> userDataRepositoryProvider, a_2<LocalPreference> localPreferenceProvider, a_2<PremiumAccessManager> premiumAccessManagerProvider, a_2<ContentsUtil> contentsUtilProvider) {
        return new QuoteListViewModelFactory(appDataRepositoryProvider, userDataRepositoryProvider, localPreferenceProvider, premiumAccessManagerProvider, contentsUtilProvider);
    }

    @Override
    public QuoteListViewModel get() {
        return QuoteListViewModelFactory.newInstance(this.appDataRepositoryProvider, this.userDataRepositoryProvider, this.localPreferenceProvider, this.premiumAccessManagerProvider, this.contentsUtilProvider);
    }
}
