package app.core;

import com.google.firebase.auth.FirebaseAuth;

import androidx.work.WorkManager;

/**
 * Each get() builds a new AuthActivitySubcomponentImpl, resolving both providers at that moment.
 * Keep the argument order: the w_2 provider comes first, then FirebaseAuth.
 */
public final class AuthRepositoryFactory implements javax.inject.Provider {
    private final javax.inject.Provider<FirebaseAuth> firebaseAuthProvider;
    private final javax.inject.Provider<WorkManager> repositoryProvider;

    public AuthRepositoryFactory(javax.inject.Provider<WorkManager> provider, javax.inject.Provider<FirebaseAuth> provider2) {
        this.repositoryProvider = provider;
        this.firebaseAuthProvider = provider2;
    }

    public static AuthRepositoryFactory create(javax.inject.Provider<WorkManager> provider, javax.inject.Provider<FirebaseAuth> provider2) {
        return new AuthRepositoryFactory(provider, provider2);
    }

    public static AuthActivitySubcomponentImpl createRepository(javax.inject.Provider<WorkManager> provider, javax.inject.Provider<FirebaseAuth> provider2) {
        return new AuthActivitySubcomponentImpl(provider.get(), provider2.get());
    }

    @Override
    public AuthActivitySubcomponentImpl get() {
        return createRepository(this.repositoryProvider, this.firebaseAuthProvider);
    }
}
