package app.di;

import com.google.firebase.firestore.FirebaseFirestore;

import app.quotes.FirestoreQuoteRepository;
import bb.a_2;

/**
 * Supplies a FirestoreQuoteRepository from DataModule, built on the FirebaseFirestore that
 * firestoreProvider returns.
 */
public final class FirestoreClientFactory implements a_2<FirestoreQuoteRepository> {
    private final DataModule module;

    private final a_2<FirebaseFirestore> firestoreProvider;

    public FirestoreClientFactory(DataModule module,
            a_2<FirebaseFirestore> firestoreProvider) {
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
        return v9.d_2.b(instance.provideFirestoreQuoteRepository(firestore), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static FirestoreClientFactory create(DataModule module,
            a_2<FirebaseFirestore> firestoreProvider) {
        return new FirestoreClientFactory(module, firestoreProvider);
    }

    public static FirestoreQuoteRepository provideInstance(DataModule instance,
            a_2<FirebaseFirestore> firestoreProvider) {
        return provideFirestoreClient(instance, firestoreProvider.get());
    }
}
