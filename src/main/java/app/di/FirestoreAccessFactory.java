/*
 * Adapts DataModule.provideQuoteRemoteSource to a javax.inject Provider of QuoteRemoteSource.
 * get() resolves a FirebaseFirestore from firestoreProvider on each call and hands it to the
 * static provideFirestoreAccess. create builds the factory, and provideInstance gets one instance
 * straight from a provider without keeping a factory.
 */
package app.di;

import com.google.firebase.firestore.FirebaseFirestore;

import app.quotes.QuoteRemoteSource;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a QuoteRemoteSource; it takes the same FirebaseFirestore input as
 * FirestoreQuoteRepositoryFactory but calls provideQuoteRemoteSource.
 */
public final class FirestoreAccessFactory implements Provider<QuoteRemoteSource> {
    private final DataModule module;

    private final Provider<FirebaseFirestore> firestoreProvider;

    public FirestoreAccessFactory(DataModule module,
            Provider<FirebaseFirestore> firestoreProvider) {
        this.module = module;
        this.firestoreProvider = firestoreProvider;
    }

    @Override
    public QuoteRemoteSource get() {
        return provideFirestoreAccess(module, firestoreProvider.get());
    }

    public static QuoteRemoteSource provideFirestoreAccess(DataModule instance,
            FirebaseFirestore firestore) {
        // If the module returns null, this throws NullPointerException with this message, so a
        // missing remote source fails when it is resolved rather than at first use.
        return Preconditions.checkNotNull(instance.provideQuoteRemoteSource(firestore), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static FirestoreAccessFactory create(DataModule module,
            Provider<FirebaseFirestore> firestoreProvider) {
        return new FirestoreAccessFactory(module, firestoreProvider);
    }

    public static QuoteRemoteSource provideInstance(DataModule instance,
            Provider<FirebaseFirestore> firestoreProvider) {
        return provideFirestoreAccess(instance, firestoreProvider.get());
    }
}
