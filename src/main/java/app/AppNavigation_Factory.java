/*
 * Supplies AppNavigation to Dagger through one shared factory, kept in a lazily loaded holder
 * class, that builds a new AppNavigation on every get call.
 */
package app;

import dagger.internal.Factory;

public final class AppNavigation_Factory implements Factory<AppNavigation> {
  @Override
  public AppNavigation get() {
    return newInstance();
  }

  public static AppNavigation_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppNavigation newInstance() {
    return new AppNavigation();
  }

  private static final class InstanceHolder {
    private static final AppNavigation_Factory INSTANCE = new AppNavigation_Factory();
  }
}
