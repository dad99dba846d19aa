/*
 * Builds SelectThemeScreenViewModel instances for Dagger: the factory keeps two providers, and
 * each get call takes an App and an AppNavigation from them and passes both to newInstance, which
 * calls the constructor directly.
 */
package app.ui.screen.selectTheme;

import app.App;
import app.AppNavigation;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelectThemeScreenViewModel_Factory implements Factory<SelectThemeScreenViewModel> {
    private final Provider<App> appProvider;

    private final Provider<AppNavigation> navigationProvider;

public SelectThemeScreenViewModel_Factory(Provider<App> appProvider,
                                          Provider<AppNavigation> navigationProvider) {
    this.appProvider = appProvider;
    this.navigationProvider = navigationProvider;
}

    @Override
    public SelectThemeScreenViewModel get() {
        // The providers are read on every call, not when the factory is built, so each view model
        // gets whatever the providers return at that moment.
        return newInstance(appProvider.get(), navigationProvider.get());
    }

    public static SelectThemeScreenViewModel_Factory create(Provider<App> appProvider,
                                                            Provider<AppNavigation> navigationProvider) {
        return new SelectThemeScreenViewModel_Factory(appProvider, navigationProvider);
    }

    public static SelectThemeScreenViewModel newInstance(App app, AppNavigation navigation) {
        return new SelectThemeScreenViewModel(app, navigation);
    }
}
