package app.core;

import app.quotes.UserDataRepository;

import kotlin.jvm.internal.Intrinsics;

import tc.b_2;

public final class AuthStateSyncer {
    private final UserDataRepository userDataRepository;

    public AuthStateSyncer(UserDataRepository userDataRepository) {
        Intrinsics.checkNotNullParameter(userDataRepository, "userDataRepository");
        this.userDataRepository = userDataRepository;
    }

    /**
     * Every SIGNED_IN event starts a new favourites migration; other auth states are ignored.
     */
    public final void observeAuthState() {
        b_2<AuthState> observable = a3.a_2.e.a().f(AuthState.class);
        Intrinsics.checkNotNull(observable, "bus.ofType(T::class.java)");
        tc.f_2 disposable = observable.i((vc.b_2<AuthState>) state -> onAuthStateChanged(this, state));
        Intrinsics.checkNotNullExpressionValue(disposable, "Bus.observe<RxBusAction>\u2026          }\n            }");
        a3.b_2.a(disposable, this);
    }

    private static final void onAuthStateChanged(AuthStateSyncer authStateSyncer, AuthState state) {
        Intrinsics.checkNotNullParameter(authStateSyncer, "this$0");
        if (state == AuthState.SIGNED_IN) {
            authStateSyncer.userDataRepository
                    .migrateFavourites()
                    .k(za.a_2.a())
                    .f(la.a_2.a())
                    .i(() -> onSyncSuccess(), error -> onSyncError(error));
        }
    }

    private static final void onSyncSuccess() {
    }

    /**
     * Migration failures are swallowed, and nothing here retries them.
     */
    private static final void onSyncError(Throwable th) {
    }
}
