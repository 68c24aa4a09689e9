/*
 * Listens on the application-wide RxBus for AuthState events and, on each sign-in, starts
 * migrating favourites through UserDataRepository. Nothing is observed until observeAuthState is
 * called. The bus subscription is registered keyed by this instance. Each migration runs on the
 * RxJava io scheduler, and its outcome is delivered on the Android main thread.
 */
package app.core;

import app.quotes.UserDataRepository;

import kotlin.jvm.internal.Intrinsics;

import rx.Observable;

public final class AuthStateSyncer {
    private final UserDataRepository userDataRepository;

    public AuthStateSyncer(UserDataRepository userDataRepository) {
        Intrinsics.checkNotNullParameter(userDataRepository, "userDataRepository");
        this.userDataRepository = userDataRepository;
    }

    public final void observeAuthState() {
        // ofType narrows the shared bus stream to AuthState values, so other event types posted on
        // the bus never reach this subscriber.
        Observable<AuthState> observable = com.eightbitlab.rxbus.Bus.INSTANCE.getBus().ofType(AuthState.class);
        Intrinsics.checkNotNull(observable, "bus.ofType(T::class.java)");
        rx.Subscription disposable = observable.subscribe(state -> onAuthStateChanged(this, state));
        Intrinsics.checkNotNullExpressionValue(disposable, "Bus.observe<RxBusAction>\u2026          }\n            }");
        com.eightbitlab.rxbus.BusKt.registerInBus(disposable, this);
    }

    private static final void onAuthStateChanged(AuthStateSyncer authStateSyncer, AuthState state) {
        Intrinsics.checkNotNullParameter(authStateSyncer, "this$0");
        // Only SIGNED_IN starts work, and every repeated SIGNED_IN event starts another migration.
        // All other states are dropped.
        if (state == AuthState.SIGNED_IN) {
            authStateSyncer.userDataRepository
                    .migrateFavourites()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(() -> onSyncSuccess(), error -> onSyncError(error));
        }
    }

    private static final void onSyncSuccess() {
    }

    private static final void onSyncError(Throwable error) {
    }
}
