/*
 * Builds App by passing a Context to AppModule.INSTANCE.provideApp. Each create wraps its own
 * provider, and get reads that provider again on every call.
 */
package app.di;

import android.content.Context;

import app.App;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class AppModule_ProvideAppFactory implements Factory<App> {
  private final Provider<Context> appContextProvider;

  public AppModule_ProvideAppFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public App get() {
    // The Context is fetched at call time, not at construction, so the provider is only queried
    // when an App is requested.
    return provideApp(appContextProvider.get());
  }

  public static AppModule_ProvideAppFactory create(Provider<Context> appContextProvider) {
    return new AppModule_ProvideAppFactory(appContextProvider);
  }

  public static App provideApp(Context appContext) {
    // A null App from the module makes this throw instead of being injected.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideApp(appContext));
  }
}
