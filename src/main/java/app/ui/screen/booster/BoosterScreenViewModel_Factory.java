/*
 * Builds BoosterScreenViewModel objects from two providers, one for App and one for AppNavigation.
 * get resolves both providers on each call and passes the results to newInstance, which calls the
 * constructor. create is the static entry point that wraps the two providers in a new factory.
 */
package app.ui.screen.booster;

import app.App;
import app.AppNavigation;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BoosterScreenViewModel_Factory implements Factory<BoosterScreenViewModel> {
  private final Provider<App> appProvider;

  private final Provider<AppNavigation> navigationProvider;

  public BoosterScreenViewModel_Factory(Provider<App> appProvider,
      Provider<AppNavigation> navigationProvider) {
    this.appProvider = appProvider;
    this.navigationProvider = navigationProvider;
  }

  @Override
  public BoosterScreenViewModel get() {
    // Each call builds a new view model, app first and then navigation, matching the constructor's
    // parameter order. Nothing is cached in this factory.
    return newInstance(appProvider.get(), navigationProvider.get());
  }

  public static BoosterScreenViewModel_Factory create(Provider<App> appProvider,
      Provider<AppNavigation> navigationProvider) {
    return new BoosterScreenViewModel_Factory(appProvider, navigationProvider);
  }

  public static BoosterScreenViewModel newInstance(App app, AppNavigation navigation) {
    return new BoosterScreenViewModel(app, navigation);
  }
}
