package ui;

import bb.a_2;

import app.core.ContentsUtil;

import app.quotes.AppDataRepository;

import premium.PremiumAccessManager;

/**
 * Each get() builds a new CategoriesViewModel and calls get() on all three providers again.
 */
public final class CategoriesViewModelFactory implements a_2<CategoriesViewModel> {

    private final a_2<AppDataRepository> appDataRepositoryProvider;

    private final a_2<PremiumAccessManager> premiumAccessManagerProvider;

    private final a_2<ContentsUtil> contentsUtilProvider;

    public CategoriesViewModelFactory(a_2<AppDataRepository> appDataRepositoryProvider, a_2<PremiumAccessManager> premiumAccessManagerProvider, a_2<ContentsUtil> contentsUtilProvider) {
        this.appDataRepositoryProvider = appDataRepositoryProvider;
        this.premiumAccessManagerProvider = premiumAccessManagerProvider;
        this.contentsUtilProvider = contentsUtilProvider;
    }

    /**
     * The arguments go in constructor order: repository, premium access, contents util.
     */
    public static CategoriesViewModel newInstance(a_2<AppDataRepository> appDataRepository, a_2<PremiumAccessManager> premiumAccessManager, a_2<ContentsUtil> contentsUtil) {
        return new CategoriesViewModel(appDataRepository.get(), premiumAccessManager.get(), contentsUtil.get());
    }

    /**
     * Only stores the providers; nothing is resolved until get().
     */
    public static CategoriesViewModelFactory create(a_2<AppDataRepository> appDataRepositoryProvider, a_2<PremiumAccessManager> premiumAccessManagerProvider, a_2<ContentsUtil> contentsUtilProvider) {
        return new CategoriesViewModelFactory(appDataRepositoryProvider, premiumAccessManagerProvider, contentsUtilProvider);
    }

    @Override
    public CategoriesViewModel get() {
        return newInstance(this.appDataRepositoryProvider, this.premiumAccessManagerProvider, this.contentsUtilProvider);
    }
}
