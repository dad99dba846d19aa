/*
 * Entry point on the activity component. Hilt_ActivityMain casts its component to this type and
 * calls injectActivityMain to fill ActivityMain's injected members.
 */
package app.ui.activity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ActivityMain.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ActivityMain_GeneratedInjector {
  void injectActivityMain(ActivityMain activityMain);
}
