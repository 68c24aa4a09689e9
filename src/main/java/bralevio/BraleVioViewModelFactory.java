package bralevio;

import app.preferences.LocalPreference;

import app.quotes.AppDataRepository;
import app.quotes.UserDataRepository;

import bb.a_2;

/**
 * Each get() builds a new BraleVioViewModel and resolves all three dependencies from their
 * providers at that moment.
 */
public final class BraleVioViewModelFactory implements a_2<BraleVioViewModel> {
   private final a_2<AppDataRepository> appDataRepository;
   private final a_2<UserDataRepository> userDataRepository;
   private final a_2<LocalPreference> localPreference;
   
      public static BraleVioViewModel provideInstance(a_2<AppDataRepository> appDataRepository, a_2<UserDataRepository> userDataRepository, a_2<LocalPreference> localPreference) {
         // The argument order must match the view model constructor: app data, then user data,
         // then preference.
         BraleVioViewModel viewModel = new BraleVioViewModel(appDataRepository.get(), userDataRepository.get(), localPreference.get());
         return viewModel;
      }
   
      /**
       * Only stores the providers. Nothing is resolved until get() is called.
       */
      public static BraleVioViewModelFactory create(a_2<AppDataRepository> appDataRepository, a_2<UserDataRepository> userDataRepository, a_2<LocalPreference> localPreference) {
         return new BraleVioViewModelFactory(appDataRepository, userDataRepository, localPreference);
      }
   
      @Override
      public BraleVioViewModel get() {
         return provideInstance(this.appDataRepository, this.userDataRepository, this.localPreference);
      }
   
      public BraleVioViewModelFactory(a_2<AppDataRepository> appDataRepository, a_2<UserDataRepository> userDataRepository, a_2<LocalPreference> localPreference) {
         this.appDataRepository = appDataRepository;
         this.userDataRepository = userDataRepository;
         this.localPreference = localPreference;
      }
}
