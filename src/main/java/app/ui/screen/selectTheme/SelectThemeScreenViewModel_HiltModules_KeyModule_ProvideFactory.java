/*
 * Supplies the KeyModule key string to Dagger through a stateless Factory. create returns one
 * shared instance held in a lazily loaded holder class, and get and provide both return
 * KeyModule.provide's value after a not-null check.
 */
package app.ui.screen.selectTheme;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SelectThemeScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SelectThemeScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SelectThemeScreenViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final SelectThemeScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SelectThemeScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
