package app.core;

import com.google.firebase.auth.FirebaseAuth;

import g1.w_2;

/**
 * Each get() builds a new AuthActivitySubcomponentImpl, resolving both providers at that moment.
 * Keep the argument order: the w_2 provider comes first, then FirebaseAuth.
 */
public final class AuthRepositoryFactory implements bb.a_2 {
    private final bb.a_2<FirebaseAuth> firebaseAuthProvider;
    private final bb.a_2<w_2> repositoryProvider;

    public AuthRepositoryFactory(bb.a_2<w_2> provider, bb.a_2<FirebaseAuth> provider2) {
        this.repositoryProvider = provider;
        this.firebaseAuthProvider = provider2;
    }

    public static AuthRepositoryFactory create(bb.a_2<w_2> provider, bb.a_2<FirebaseAuth> provider2) {
        return new AuthRepositoryFactory(provider, provider2);
    }

    public static AuthActivitySubcomponentImpl createRepository(bb.a_2<w_2> provider, bb.a_2<FirebaseAuth> provider2) {
        return new AuthActivitySubcomponentImpl(provider.get(), provider2.get());
    }

    @Override
    public AuthActivitySubcomponentImpl get() {
        return createRepository(this.repositoryProvider, this.firebaseAuthProvider);
    }
}
