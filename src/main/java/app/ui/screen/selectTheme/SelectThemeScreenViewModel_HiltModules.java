/*
 * Registers SelectThemeScreenViewModel with Hilt's view-model lookup through two Dagger modules.
 * BindsModule puts the view model into a map of ViewModel bindings keyed by its fully qualified
 * class name, and KeyModule adds the same string to a key set.
 */
package app.ui.screen.selectTheme;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SelectThemeScreenViewModel_HiltModules {
    private SelectThemeScreenViewModel_HiltModules() {
    }

    @dagger.Module
    public abstract static class BindsModule {
        private BindsModule() {
        }

        @Binds
        @IntoMap
    @HiltViewModelMap
        @StringKey("app.ui.screen.selectTheme.SelectThemeScreenViewModel")
        public abstract ViewModel binds(SelectThemeScreenViewModel vm);
    }

    @dagger.Module
    public static final class KeyModule {
        private KeyModule() {
        }

        @IntoSet
    @HiltViewModelMap.KeySet
        @Provides
        public static String provide() {
            // This string must match the StringKey in BindsModule exactly, because the key set and
            // the map are paired by this value.
            return "app.ui.screen.selectTheme.SelectThemeScreenViewModel";
        }
    }
}
