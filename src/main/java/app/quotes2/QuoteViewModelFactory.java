/*
 * Creates QuoteViewModel instances for dependency injection. Both repositories are resolved from
 * their providers on each get or newInstance call, and every call returns a new ViewModel.
 */
package app.quotes2;

import javax.inject.Provider;

import app.quotes.AppDataRepository;
import app.quotes.UserDataRepository;

public final class QuoteViewModelFactory implements Provider {
  private final Provider<AppDataRepository> appDataRepository;

  private final Provider<UserDataRepository> userDataRepository;

  public QuoteViewModelFactory(Provider<AppDataRepository> appDataRepository, Provider<UserDataRepository> userDataRepository) {
    this.appDataRepository = appDataRepository;
    this.userDataRepository = userDataRepository;
  }

  @Override
  public QuoteViewModel get() {
    return newInstance(appDataRepository, userDataRepository);
  }

  public static QuoteViewModelFactory create(Provider<AppDataRepository> appDataRepository,
      Provider<UserDataRepository> userDataRepository) {
    return new QuoteViewModelFactory(appDataRepository, userDataRepository);
  }

  public static QuoteViewModel newInstance(Provider<AppDataRepository> appDataRepository,
      Provider<UserDataRepository> userDataRepository) {
    // Each call invokes get on both providers, so whether the repositories are shared or fresh
    // depends on those providers.
    return new QuoteViewModel(appDataRepository.get(), userDataRepository.get());
  }
}
