/*
 * Sets the navigation dependency on an ActivityMain that already exists. injectMembers takes one
 * AppNavigation from the provider this injector was built with and writes it into the activity's
 * appNavigation field.
 */
package app.ui.activity;

import app.AppNavigation;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityMain_MembersInjector implements MembersInjector<ActivityMain> {
  private final Provider<AppNavigation> appNavigationProvider;

  public ActivityMain_MembersInjector(Provider<AppNavigation> appNavigationProvider) {
    this.appNavigationProvider = appNavigationProvider;
  }

  public static MembersInjector<ActivityMain> create(Provider<AppNavigation> appNavigationProvider) {
    return new ActivityMain_MembersInjector(appNavigationProvider);
  }

  @Override
  public void injectMembers(ActivityMain instance) {
    // The provider is asked again on every injection. The activity's field gets nothing from this
    // class until injectMembers has run.
    injectAppNavigation(instance, appNavigationProvider.get());
  }

  public static void injectAppNavigation(ActivityMain instance, AppNavigation appNavigation) {
    instance.appNavigation = appNavigation;
  }
}
