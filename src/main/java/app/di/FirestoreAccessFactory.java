package app.di;

import com.google.firebase.firestore.FirebaseFirestore;

import app.quotes.QuoteRemoteSource;
import bb.a_2;

/**
 * Supplies a QuoteRemoteSource; it takes the same FirebaseFirestore input as
 * FirestoreClientFactory but calls provideQuoteRemoteSource.
 */
public final class FirestoreAccessFactory implements a_2<QuoteRemoteSource> {
    private final DataModule module;

    private final a_2<FirebaseFirestore> firestoreProvider;

    public FirestoreAccessFactory(DataModule module,
            a_2<FirebaseFirestore> firestoreProvider) {
        this.module = module;
        this.firestoreProvider = firestoreProvider;
    }

    /**
     * Resolves firestoreProvider on every call, and nothing is stored between calls.
     */
    @Override
    public QuoteRemoteSource get() {
        return provideFirestoreAccess(module, firestoreProvider.get());
    }

    public static QuoteRemoteSource provideFirestoreAccess(DataModule instance,
            FirebaseFirestore firestore) {
        return v9.d_2.b(instance.provideQuoteRemoteSource(firestore), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static FirestoreAccessFactory create(DataModule module,
            a_2<FirebaseFirestore> firestoreProvider) {
        return new FirestoreAccessFactory(module, firestoreProvider);
    }

    public static QuoteRemoteSource provideInstance(DataModule instance,
            a_2<FirebaseFirestore> firestoreProvider) {
        return provideFirestoreAccess(instance, firestoreProvider.get());
    }
}
