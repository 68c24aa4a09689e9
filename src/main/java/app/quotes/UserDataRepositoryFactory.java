package app.quotes;

import bb.a_2;

/**
 * Each get builds a new UserDataRepository from one instance of each store provider.
 */
public final class UserDataRepositoryFactory implements a_2 {

    private final a_2<FirestoreQuoteRepository> remoteStoreProvider;

    private final a_2<UserQuoteRepository> localStoreProvider;

    public UserDataRepositoryFactory(a_2<FirestoreQuoteRepository> remoteStoreProvider, a_2<UserQuoteRepository> localStoreProvider) {
        this.remoteStoreProvider = remoteStoreProvider;
        this.localStoreProvider = localStoreProvider;
    }

    @Override
    public UserDataRepository get() {
        return provideUserDataRepository(remoteStoreProvider, localStoreProvider);
    }

    /**
     * The providers are resolved on every call. Repeated calls share stores only if the providers
     * return shared instances.
     */
    public static UserDataRepository provideUserDataRepository(a_2<FirestoreQuoteRepository> remoteStoreProvider, a_2<UserQuoteRepository> localStoreProvider) {
        return new UserDataRepository(remoteStoreProvider.get(), localStoreProvider.get());
    }

    public static UserDataRepositoryFactory create(a_2<FirestoreQuoteRepository> remoteStoreProvider, a_2<UserQuoteRepository> localStoreProvider) {
        return new UserDataRepositoryFactory(remoteStoreProvider, localStoreProvider);
    }
}
