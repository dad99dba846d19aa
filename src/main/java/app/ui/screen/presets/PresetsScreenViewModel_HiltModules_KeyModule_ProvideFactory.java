/*
 * Gives Dagger the presets view model's key string as a Factory<String>. provide delegates to
 * KeyModule.provide and throws on a null result. create hands back one shared instance.
 */
package app.ui.screen.presets;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PresetsScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PresetsScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PresetsScreenViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * Created the first time create reads the holder class, so there is only one lazily built
     * instance.
     */
    private static final PresetsScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PresetsScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
