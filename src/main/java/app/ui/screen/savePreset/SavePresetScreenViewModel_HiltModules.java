/*
 * Makes SavePresetScreenViewModel available through Hilt's ViewModel lookup. KeyModule places its
 * class name in the key set, and BindsModule maps that same name to the view model as a ViewModel.
 */
package app.ui.screen.savePreset;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SavePresetScreenViewModel_HiltModules {
  private SavePresetScreenViewModel_HiltModules() {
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
      // Needs to match the StringKey on binds below exactly. If it does not, the key-set entry
      // points at a name with no map entry.
      return "app.ui.screen.savePreset.SavePresetScreenViewModel";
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
    @StringKey("app.ui.screen.savePreset.SavePresetScreenViewModel")
    public abstract ViewModel binds(SavePresetScreenViewModel vm);
  }
}
