/*
 * Supplies AuthRepository instances for dependency injection, built from a WorkManager and a
 * FirebaseAuth that are pulled from two stored providers. The instance path, create followed by
 * get, and the static createRepository share one construction step. The constructor only stores
 * the providers, so neither dependency is resolved when the factory is made.
 */
package app.core;

import com.google.firebase.auth.FirebaseAuth;

import androidx.work.WorkManager;

/**
 * Each get() builds a new AuthRepository, resolving both providers at that moment.
 * Keep the argument order: the WorkManager provider comes first, then FirebaseAuth.
 */
public final class AuthRepositoryFactory implements javax.inject.Provider {
    private final javax.inject.Provider<FirebaseAuth> firebaseAuthProvider;
    private final javax.inject.Provider<WorkManager> workManagerProvider;

    public AuthRepositoryFactory(javax.inject.Provider<WorkManager> workManagerProvider, javax.inject.Provider<FirebaseAuth> firebaseAuthProvider) {
        this.workManagerProvider = workManagerProvider;
        this.firebaseAuthProvider = firebaseAuthProvider;
    }

    public static AuthRepositoryFactory create(javax.inject.Provider<WorkManager> workManagerProvider, javax.inject.Provider<FirebaseAuth> firebaseAuthProvider) {
        return new AuthRepositoryFactory(workManagerProvider, firebaseAuthProvider);
    }

    public static AuthRepository createRepository(javax.inject.Provider<WorkManager> workManagerProvider, javax.inject.Provider<FirebaseAuth> firebaseAuthProvider) {
        // Each provider is asked once per call, so the providers' own scoping decides whether
        // repositories share a WorkManager or FirebaseAuth.
        return new AuthRepository(workManagerProvider.get(), firebaseAuthProvider.get());
    }

    @Override
    public AuthRepository get() {
        return createRepository(this.workManagerProvider, this.firebaseAuthProvider);
    }
}
