/*
 * Lets AppComponent2 treat DataModule's Firestore repository method as a Provider. The instance
 * holds the module and a Firestore provider, and each get() builds a new repository through the
 * static path. AppComponent2 wraps it in single(), so in practice one repository is built.
 */
package app.di;

import com.google.firebase.firestore.FirebaseFirestore;

import app.quotes.FirestoreQuoteRepository;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a FirestoreQuoteRepository from DataModule, built on the FirebaseFirestore that
 * firestoreProvider returns.
 */
public final class FirestoreQuoteRepositoryFactory implements Provider<FirestoreQuoteRepository> {
    private final DataModule module;

    private final Provider<FirebaseFirestore> firestoreProvider;

    public FirestoreQuoteRepositoryFactory(DataModule module,
            Provider<FirebaseFirestore> firestoreProvider) {
        this.module = module;
        this.firestoreProvider = firestoreProvider;
    }

    /**
     * Resolves firestoreProvider on each call and keeps no reference to the result between calls.
     */
    @Override
    public FirestoreQuoteRepository get() {
        return provideFirestoreClient(module, firestoreProvider.get());
    }

    public static FirestoreQuoteRepository provideFirestoreClient(DataModule instance,
            FirebaseFirestore firestore) {
        // Throws NullPointerException with this message if DataModule returns null.
        return Preconditions.checkNotNull(instance.provideFirestoreClient(firestore), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static FirestoreQuoteRepositoryFactory create(DataModule module,
            Provider<FirebaseFirestore> firestoreProvider) {
        // Only stores the arguments; firestoreProvider is not read until get().
        return new FirestoreQuoteRepositoryFactory(module, firestoreProvider);
    }

    public static FirestoreQuoteRepository provideInstance(DataModule instance,
            Provider<FirebaseFirestore> firestoreProvider) {
        // The static form of get(), for callers that hold the module and provider but no factory.
        return provideFirestoreClient(instance, firestoreProvider.get());
    }
}
