/*
 * Supplies UserDataRepository instances through the javax.inject Provider interface. It takes the
 * remote FirestoreQuoteRepository and the local UserQuoteRepository from the two stored providers.
 */
package app.quotes;

import javax.inject.Provider;

public final class UserDataRepositoryFactory implements Provider<UserDataRepository> {

    private final Provider<FirestoreQuoteRepository> remoteStoreProvider;

    private final Provider<UserQuoteRepository> localStoreProvider;

    public UserDataRepositoryFactory(Provider<FirestoreQuoteRepository> remoteStoreProvider, Provider<UserQuoteRepository> localStoreProvider) {
        this.remoteStoreProvider = remoteStoreProvider;
        this.localStoreProvider = localStoreProvider;
    }

    @Override
    public UserDataRepository get() {
        return provideUserDataRepository(remoteStoreProvider, localStoreProvider);
    }

    /**
     * Each call builds a new repository. Whether the two stores are shared between repositories
     * depends on what the injected providers return.
     */
    public static UserDataRepository provideUserDataRepository(Provider<FirestoreQuoteRepository> remoteStoreProvider, Provider<UserQuoteRepository> localStoreProvider) {
        return new UserDataRepository(remoteStoreProvider.get(), localStoreProvider.get());
    }

    public static UserDataRepositoryFactory create(Provider<FirestoreQuoteRepository> remoteStoreProvider, Provider<UserQuoteRepository> localStoreProvider) {
        return new UserDataRepositoryFactory(remoteStoreProvider, localStoreProvider);
    }
}
