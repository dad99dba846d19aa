package app.di

import app.AppNavigation

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.scopes.ActivityRetainedScoped

@Module
@InstallIn(ActivityRetainedComponent::class)
object ActivityModule {

    /**
     * One AppNavigation per retained activity, shared by the activity and its view models.
     */
    @Provides
    @ActivityRetainedScoped
    fun provideAppNavigation(): AppNavigation {
        return AppNavigation()
    }

}
