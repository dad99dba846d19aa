/*
 * Builds PresetsScreenViewModel objects from an App provider and an AppNavigation provider. get
 * resolves both providers and forwards the values to newInstance, which calls the constructor. The
 * static create method just wraps the two providers in a new factory.
 */
package app.ui.screen.presets;

import app.App;
import app.AppNavigation;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PresetsScreenViewModel_Factory implements Factory<PresetsScreenViewModel> {
  private final Provider<App> appProvider;

  private final Provider<AppNavigation> navigationProvider;

  public PresetsScreenViewModel_Factory(Provider<App> appProvider,
      Provider<AppNavigation> navigationProvider) {
    this.appProvider = appProvider;
    this.navigationProvider = navigationProvider;
  }

  @Override
  public PresetsScreenViewModel get() {
    // Every get makes a new view model from fresh provider calls. The argument order, app then
    // navigation, matches the constructor.
    return newInstance(appProvider.get(), navigationProvider.get());
  }

  public static PresetsScreenViewModel_Factory create(Provider<App> appProvider,
      Provider<AppNavigation> navigationProvider) {
    return new PresetsScreenViewModel_Factory(appProvider, navigationProvider);
  }

  public static PresetsScreenViewModel newInstance(App app, AppNavigation navigation) {
    return new PresetsScreenViewModel(app, navigation);
  }
}
