/*
 * Exposes the equalizer view model's key string to Dagger as a Factory<String>. Both get and
 * provide go through KeyModule.provide, with a null result rejected by checkNotNullFromProvides.
 * create returns a single shared factory.
 */
package app.ui.screen.equalizer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EqualizerScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static EqualizerScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(EqualizerScreenViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * The holder class is initialized only when create first reads it, giving one instance built
     * on demand.
     */
    private static final EqualizerScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EqualizerScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
