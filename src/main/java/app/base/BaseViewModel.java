/*
 * Holds the repositories and one CompositeDisposable that subclasses reach through getters, so
 * every subscription they start ends in onCleared. Favourite and view writes run on the io
 * scheduler and drop their results and errors. The mark-read setting is read again from
 * LocalPreference on each call, so a change in the profile settings shows on the next call.
 */
package app.base;

import androidx.lifecycle.ViewModel;

import app.prefs.LocalPreference;
import app.quotes.AppDataRepository;
import app.quotes.UserDataRepository;
import app.settings.ProfileSettingsFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import model.Quote;

/**
 * Base of the quote list and detail view models: the repositories, the subscriptions that end
 * with the view model, the read-quotes setting and the favourite and view bookkeeping.
 */
public abstract class BaseViewModel extends ViewModel {
    private final AppDataRepository appDataRepository;
    private final UserDataRepository userDataRepository;
    private final LocalPreference localPreference;
    /**
     * Shared with subclasses; they add their own subscriptions here so onCleared ends them too.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BaseViewModel(AppDataRepository appDataRepository, UserDataRepository userDataRepository, LocalPreference localPreference) {
        this.appDataRepository = appDataRepository;
        this.userDataRepository = userDataRepository;
        this.localPreference = localPreference;
    }

    public final AppDataRepository getAppDataRepository() {
        return appDataRepository;
    }

    public final UserDataRepository getUserDataRepository() {
        return userDataRepository;
    }

    public final CompositeDisposable getDisposables() {
        return disposables;
    }

    /**
     * Whether read quotes are highlighted in the lists (the profile's mark-read setting).
     */
    public final boolean isMarkReadQuotesEnabled() {
        return localPreference.isEnabled(ProfileSettingsFragment.Companion.getMarkReadQuotesKey());
    }

    /**
     * Stores the quote's favourite flag, which the list or menu has already flipped.
     */
    public void toggleFavorite(Quote quote) {
        // The flag is written as it stands on the quote, so the caller must flip isLiked first; a
        // failed write reaches no one.
        disposables.add(userDataRepository.setFavourite(quote.getId(), quote.isLiked())
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { }, e -> { }));
    }

    /**
     * Shows the quote's new state: the list items hold this same quote object, and liked and state
     * are not stored in the catalogue, so nothing more is written.
     */
    public void updateQuote(Quote quote) {
    }

    /**
     * Records that the quote was seen now, which orders the history and the random picks.
     */
    public final void trackQuoteView(Quote quote) {
        disposables.add(appDataRepository.getViewCount(quote.getId())
                .subscribeOn(Schedulers.io())
                .subscribe(count -> { }, e -> { }));
    }

    @Override
    protected void onCleared() {
        // clear disposes every subscription, a favourite write still running included, and leaves
        // the container usable.
        disposables.clear();
    }
}
