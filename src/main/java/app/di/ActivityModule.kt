package app.di

import app.AppNavigation

import dagger.Module
import dagger.Provides

@Module
object ActivityModule {

    /**
     * Unscoped, so every injection gets a new AppNavigation.
     */
    @Provides
    fun provideAppNavigation(): AppNavigation {
        return AppNavigation()
    }

}
