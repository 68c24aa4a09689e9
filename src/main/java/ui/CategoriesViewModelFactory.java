/*
 * Supplies CategoriesViewModel instances for dependency injection, holding one Provider per
 * constructor dependency.
 */
package ui;

import javax.inject.Provider;

import app.core.ContentsUtil;

import app.quotes.AppDataRepository;

import app.billing.PremiumAccessManager;

public final class CategoriesViewModelFactory implements Provider<CategoriesViewModel> {

    private final Provider<AppDataRepository> appDataRepositoryProvider;

    private final Provider<PremiumAccessManager> premiumAccessManagerProvider;

    private final Provider<ContentsUtil> contentsUtilProvider;

    public CategoriesViewModelFactory(Provider<AppDataRepository> appDataRepositoryProvider, Provider<PremiumAccessManager> premiumAccessManagerProvider, Provider<ContentsUtil> contentsUtilProvider) {
        this.appDataRepositoryProvider = appDataRepositoryProvider;
        this.premiumAccessManagerProvider = premiumAccessManagerProvider;
        this.contentsUtilProvider = contentsUtilProvider;
    }

    public static CategoriesViewModel newInstance(Provider<AppDataRepository> appDataRepository, Provider<PremiumAccessManager> premiumAccessManager, Provider<ContentsUtil> contentsUtil) {
        // Each call asks every provider for its value at that moment and builds a new view model.
        // A provider that yields null makes CategoriesViewModel's parameter check throw.
        return new CategoriesViewModel(appDataRepository.get(), premiumAccessManager.get(), contentsUtil.get());
    }

    public static CategoriesViewModelFactory create(Provider<AppDataRepository> appDataRepositoryProvider, Provider<PremiumAccessManager> premiumAccessManagerProvider, Provider<ContentsUtil> contentsUtilProvider) {
        // Static counterpart of the constructor. It only stores the providers, so none is queried
        // until get.
        return new CategoriesViewModelFactory(appDataRepositoryProvider, premiumAccessManagerProvider, contentsUtilProvider);
    }

    @Override
    public CategoriesViewModel get() {
        // No instance is cached here; each get returns a new CategoriesViewModel.
        return newInstance(this.appDataRepositoryProvider, this.premiumAccessManagerProvider, this.contentsUtilProvider);
    }
}
