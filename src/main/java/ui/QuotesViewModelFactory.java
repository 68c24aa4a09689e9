package ui;

import bb.a_2;

import app.quotes.AppDataRepository;
import data.UserDataRepository;

import preferences.LocalPreference;

/**
 * Each get() builds a new QuotesViewModel and calls get() on all three providers again.
 */
public final class QuotesViewModelFactory implements a_2<QuotesViewModel> {

    private final a_2<AppDataRepository> appDataRepositoryProvider;

    private final a_2<UserDataRepository> userDataRepositoryProvider;

    private final a_2<LocalPreference> localPreferenceProvider;

    public QuotesViewModelFactory(a_2<AppDataRepository> appDataRepositoryProvider, a_2<UserDataRepository> userDataRepositoryProvider, a_2<LocalPreference> localPreferenceProvider) {
        this.appDataRepositoryProvider = appDataRepositoryProvider;
        this.userDataRepositoryProvider = userDataRepositoryProvider;
        this.localPreferenceProvider = localPreferenceProvider;
    }

    /**
     * The arguments go in constructor order: app data, user data, local preference.
     */
    public static QuotesViewModel newInstance(a_2<AppDataRepository> appDataRepository, a_2<UserDataRepository> userDataRepository, a_2<LocalPreference> localPreference) {
        return new QuotesViewModel(appDataRepository.get(), userDataRepository.get(), localPreference.get());
    }

    /**
     * Only stores the providers; nothing is resolved until get().
     */
    public static QuotesViewModelFactory create(a_2<AppDataRepository> appDataRepositoryProvider, a_2<UserDataRepository> userDataRepositoryProvider, a_2<LocalPreference> localPreferenceProvider) {
        return new QuotesViewModelFactory(appDataRepositoryProvider, userDataRepositoryProvider, localPreferenceProvider);
    }

    @Override
    public QuotesViewModel get() {
        return newInstance(this.appDataRepositoryProvider, this.userDataRepositoryProvider, this.localPreferenceProvider);
    }
}
