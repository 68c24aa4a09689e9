package app.di;

import com.google.firebase.firestore.FirebaseFirestore;

import app.quotes.FirestoreQuoteRepository;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a FirestoreQuoteRepository from DataModule, built on the FirebaseFirestore that
 * firestoreProvider returns.
 */
public final class FirestoreClientFactory implements Provider<FirestoreQuoteRepository> {
    private final DataModule module;

    private final Provider<FirebaseFirestore> firestoreProvider;

    public FirestoreClientFactory(DataModule module,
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
        return Preconditions.checkNotNull(instance.provideFirestoreQuoteRepository(firestore), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static FirestoreClientFactory create(DataModule module,
            Provider<FirebaseFirestore> firestoreProvider) {
        return new FirestoreClientFactory(module, firestoreProvider);
    }

    public static FirestoreQuoteRepository provideInstance(DataModule instance,
            Provider<FirebaseFirestore> firestoreProvider) {
        return provideFirestoreClient(instance, firestoreProvider.get());
    }
}
