/*
 * Exposes ActivityModule's AppNavigation through Dagger's Factory interface. The factory holds no
 * state, so create returns one shared instance.
 */
package app.di;

import app.AppNavigation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ActivityModule_ProvideAppNavigationFactory implements Factory<AppNavigation> {
  @Override
  public AppNavigation get() {
    return provideAppNavigation();
  }

  public static ActivityModule_ProvideAppNavigationFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppNavigation provideAppNavigation() {
    // Each call asks the module again, and a null result is rejected.
    return Preconditions.checkNotNullFromProvides(ActivityModule.INSTANCE.provideAppNavigation());
  }

  // The holder class is initialized only on the first create call.
  private static final class InstanceHolder {
    private static final ActivityModule_ProvideAppNavigationFactory INSTANCE = new ActivityModule_ProvideAppNavigationFactory();
  }
}
