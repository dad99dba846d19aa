/*
 * Registers BoosterScreenViewModel with Hilt's ViewModel lookup. KeyModule adds the class name to
 * the key set, and BindsModule maps that same name to the view model, typed as ViewModel.
 */
package app.ui.screen.booster;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class BoosterScreenViewModel_HiltModules {
  private BoosterScreenViewModel_HiltModules() {
  }

  /**
   * A Dagger module
   */
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // This string must match the StringKey on binds character for character. Otherwise the
      // key-set entry and the map entry name different view models.
      return "app.ui.screen.booster.BoosterScreenViewModel";
    }
  }

  /**
   * A Dagger module
   */
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("app.ui.screen.booster.BoosterScreenViewModel")
    public abstract ViewModel binds(BoosterScreenViewModel vm);
  }
}
