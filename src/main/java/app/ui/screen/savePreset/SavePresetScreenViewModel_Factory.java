/*
 * Builds SavePresetScreenViewModel objects from a provider of App and a provider of AppNavigation.
 * get asks each provider for a value and passes both to newInstance, which calls the constructor
 * directly. create wraps the two providers in a new factory instance.
 */
package app.ui.screen.savePreset;

import app.App;
import app.AppNavigation;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SavePresetScreenViewModel_Factory implements Factory<SavePresetScreenViewModel> {
  private final Provider<App> appProvider;

  private final Provider<AppNavigation> navigationProvider;

  public SavePresetScreenViewModel_Factory(Provider<App> appProvider,
      Provider<AppNavigation> navigationProvider) {
    this.appProvider = appProvider;
    this.navigationProvider = navigationProvider;
  }

  @Override
  public SavePresetScreenViewModel get() {
    // Neither the providers' results nor the view model are kept. Each call fetches app, then
    // navigation, and returns a new object built from them.
    return newInstance(appProvider.get(), navigationProvider.get());
  }

  public static SavePresetScreenViewModel_Factory create(Provider<App> appProvider,
      Provider<AppNavigation> navigationProvider) {
    return new SavePresetScreenViewModel_Factory(appProvider, navigationProvider);
  }

  public static SavePresetScreenViewModel newInstance(App app, AppNavigation navigation) {
    return new SavePresetScreenViewModel(app, navigation);
  }
}
