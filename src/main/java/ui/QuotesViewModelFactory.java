/*
 * Supplies QuotesViewModel instances for dependency injection, holding one Provider per
 * constructor dependency and building a new view model on each get.
 */
package ui;

import javax.inject.Provider;

import app.quotes.AppDataRepository;
import app.quotes.UserDataRepository;

import app.prefs.LocalPreference;

public final class QuotesViewModelFactory implements Provider<QuotesViewModel> {

    private final Provider<AppDataRepository> appDataRepositoryProvider;

    private final Provider<UserDataRepository> userDataRepositoryProvider;

    private final Provider<LocalPreference> localPreferenceProvider;

    public QuotesViewModelFactory(Provider<AppDataRepository> appDataRepositoryProvider, Provider<UserDataRepository> userDataRepositoryProvider, Provider<LocalPreference> localPreferenceProvider) {
        this.appDataRepositoryProvider = appDataRepositoryProvider;
        this.userDataRepositoryProvider = userDataRepositoryProvider;
        this.localPreferenceProvider = localPreferenceProvider;
    }

    public static QuotesViewModel newInstance(Provider<AppDataRepository> appDataRepository, Provider<UserDataRepository> userDataRepository, Provider<LocalPreference> localPreference) {
        // Each provider is asked for its value when the view model is built, not when the factory
        // is created. Construction fails if any of them yields null.
        return new QuotesViewModel(appDataRepository.get(), userDataRepository.get(), localPreference.get());
    }

    public static QuotesViewModelFactory create(Provider<AppDataRepository> appDataRepositoryProvider, Provider<UserDataRepository> userDataRepositoryProvider, Provider<LocalPreference> localPreferenceProvider) {
        // Only stores the providers; nothing is queried until get.
        return new QuotesViewModelFactory(appDataRepositoryProvider, userDataRepositoryProvider, localPreferenceProvider);
    }

    @Override
    public QuotesViewModel get() {
        // No instance is cached, so every call returns a new QuotesViewModel.
        return newInstance(this.appDataRepositoryProvider, this.userDataRepositoryProvider, this.localPreferenceProvider);
    }
}
