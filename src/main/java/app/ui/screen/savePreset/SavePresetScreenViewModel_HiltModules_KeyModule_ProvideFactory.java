/*
 * Supplies the save-preset view model's key string to Dagger as a Factory<String>. get and provide
 * both call KeyModule.provide, and checkNotNullFromProvides throws if it returns null. create
 * returns one shared factory.
 */
package app.ui.screen.savePreset;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SavePresetScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SavePresetScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SavePresetScreenViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * Initialized only when create first touches the holder class, so the single instance is built
     * lazily.
     */
    private static final SavePresetScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SavePresetScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
