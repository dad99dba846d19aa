/*
 * Builds EqualizerScreenViewModel objects from a provider of App and a provider of AppNavigation.
 * get pulls one value from each provider and passes both to newInstance, which calls the
 * constructor directly. create only wraps the two providers in a new factory.
 */
package app.ui.screen.equalizer;

import app.App;
import app.AppNavigation;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EqualizerScreenViewModel_Factory implements Factory<EqualizerScreenViewModel> {
  private final Provider<App> appProvider;

  private final Provider<AppNavigation> navigationProvider;

  public EqualizerScreenViewModel_Factory(Provider<App> appProvider,
      Provider<AppNavigation> navigationProvider) {
    this.appProvider = appProvider;
    this.navigationProvider = navigationProvider;
  }

  @Override
  public EqualizerScreenViewModel get() {
    // Both providers are queried again on every call, and a separate view model is returned each
    // time. The arguments follow the constructor's order, app before navigation.
    return newInstance(appProvider.get(), navigationProvider.get());
  }

  public static EqualizerScreenViewModel_Factory create(Provider<App> appProvider,
      Provider<AppNavigation> navigationProvider) {
    return new EqualizerScreenViewModel_Factory(appProvider, navigationProvider);
  }

  public static EqualizerScreenViewModel newInstance(App app, AppNavigation navigation) {
    return new EqualizerScreenViewModel(app, navigation);
  }
}
