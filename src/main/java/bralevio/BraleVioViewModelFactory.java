/*
 * Supplies BraleVioViewModel instances to a javax.inject graph by holding one Provider per
 * constructor dependency. create and the constructor only store the providers. get delegates to
 * the static provideInstance, which can also be called directly with other providers.
 */
package bralevio;

import app.prefs.LocalPreference;

import app.quotes.AppDataRepository;
import app.quotes.UserDataRepository;

import javax.inject.Provider;

/**
 * Each get() builds a new BraleVioViewModel and resolves all three dependencies from their
 * providers at that moment.
 */
public final class BraleVioViewModelFactory implements Provider<BraleVioViewModel> {
   /**
    * Providers are kept unresolved, so whether dependencies are shared between view models depends
    * on how each provider is scoped.
    */
   private final Provider<AppDataRepository> appDataRepository;
   private final Provider<UserDataRepository> userDataRepository;
   private final Provider<LocalPreference> localPreference;
   
      public static BraleVioViewModel provideInstance(Provider<AppDataRepository> appDataRepository, Provider<UserDataRepository> userDataRepository, Provider<LocalPreference> localPreference) {
         // The providers are resolved in argument order: app repository, user repository, then
         // preferences.
         return new BraleVioViewModel(appDataRepository.get(), userDataRepository.get(), localPreference.get());
      }
   
      /**
       * Same as calling the constructor. The providers are not checked here, so a null one fails
       * only when get() runs.
       */
      public static BraleVioViewModelFactory create(Provider<AppDataRepository> appDataRepository, Provider<UserDataRepository> userDataRepository, Provider<LocalPreference> localPreference) {
         return new BraleVioViewModelFactory(appDataRepository, userDataRepository, localPreference);
      }
   
      @Override
      public BraleVioViewModel get() {
         return provideInstance(this.appDataRepository, this.userDataRepository, this.localPreference);
      }
   
      public BraleVioViewModelFactory(Provider<AppDataRepository> appDataRepository, Provider<UserDataRepository> userDataRepository, Provider<LocalPreference> localPreference) {
         this.appDataRepository = appDataRepository;
         this.userDataRepository = userDataRepository;
         this.localPreference = localPreference;
      }
}
