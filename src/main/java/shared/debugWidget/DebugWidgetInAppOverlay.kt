/*
 * Shows a draggable, expandable debug panel as a full-screen layer inside the decor view of the
 * most recently started ComponentActivity, moving it from activity to activity. start registers
 * lifecycle callbacks. Each activity start removes the current overlay and posts its creation to
 * the main thread, retrying on a fixed delay schedule if creation throws. Destroying the last
 * ComponentActivity removes the overlay. createDebugWindow skips an activity that already holds
 * the overlay, is finishing or destroyed, or is refused by the optional filter, and waits for the
 * decor view to attach before adding a ComposeView. expanded and dragPosition live on this object,
 * so the panel keeps its open state and position across activities.
 */
package shared.debugWidget

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import shared.compose.FloatingExpandable

/**
 * DebugWidgetInAppOverlay
 *
 * Android-only overlay renderer for debug compose content.
 * Provide [moderateAllowShowInActivity] to keep this overlay visible only on specific activities.
 */
class DebugWidgetInAppOverlay(val app: Application) {
    /**
     * Replaced on each creation; removeDebugWindow removes only the latest instance, and must
     * check isInitialized because no overlay may have been built yet.
     */
    private lateinit var overlayView: FrameLayout
    /**
     * The activity that has claimed the overlay, or null when none has; it is set before the view
     * is attached, so a pending attach can see whether it was superseded.
     */
    private var activityWithOverlay: ComponentActivity? = null
    /**
     * Read when the posted block and delayed retries run, so they always target the newest started
     * activity rather than the one that scheduled them.
     */
    private lateinit var startedActivity: ComponentActivity
    /**
     * Counts created minus destroyed ComponentActivity instances; when it drops to 0 the overlay
     * is removed.
     */
    private var activityCount = 0
    /**
     * When null, every activity may show the overlay.
     */
    private var moderateAllowShowInActivityCallback: ((activity: Activity) -> Boolean)? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single shared Runnable lets one removeCallbacks call cancel every pending retry, and
     * clearing the claim on failure stops the next retry returning early.
     */
    val createDebugWindowRunnable = Runnable {
        try {
            createDebugWindow(startedActivity)
        } catch (_: Exception) {
            // Allow a later attempt to create the window
            activityWithOverlay = null
        }
    }

    /**
     * Held here rather than in the composition, so they survive each ComposeView being disposed
     * and rebuilt for a new activity.
     */
    var expanded = mutableStateOf(false)
    var dragPosition = mutableStateOf(Offset(0f, 0f))

    fun start() {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                if (activity is ComponentActivity) {
                    activityCount++
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (activity is ComponentActivity) {
                    activityCount--
                    if (activityCount == 0) {
                        removeDebugWindow()
                    }
                }
            }

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityStopped(activity: Activity) {}

            override fun onActivityStarted(activity: Activity) {
                if (activity is ComponentActivity) {
                    startedActivity = activity

                    // Drops retries scheduled by an earlier start before a new creation is queued.
                    handler.removeCallbacks(createDebugWindowRunnable)

                    removeDebugWindow()

                    // Runs after the current lifecycle dispatch; the cancel and remove repeat
                    // because a retry may have created an overlay in between.
                    handler.post {
                        handler.removeCallbacks(createDebugWindowRunnable)
                        removeDebugWindow()

                        try {
                            createDebugWindow(startedActivity)
                        } catch (_: Exception) {
                            // Allow the retries below to create the window
                            activityWithOverlay = null

                            // The window may not be ready yet, so retry after several delays

                            handler.postDelayed(createDebugWindowRunnable, 100)
                            // Delays count from now, so attempts run at 100, 500, 1200 and 3000
                            // ms; after one succeeds, the rest return early on the identity check.
                            handler.postDelayed(createDebugWindowRunnable, 500)
                            handler.postDelayed(createDebugWindowRunnable, 1_200)
                            handler.postDelayed(createDebugWindowRunnable, 3_000)
                        }
                    }
                }
            }
        })
    }

    private fun createDebugWindow(activity: ComponentActivity) {
        // Makes repeated retries for the same activity no-ops.
        if (activity == activityWithOverlay) {
            return
        }

        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        // Only an explicit false blocks the overlay; with no callback the result is null, so the
        // overlay is shown.
        if (moderateAllowShowInActivityCallback?.invoke(activity) == false) {
            return
        }

        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // Claimed before the view exists, so the attach path below can tell whether this activity
        // is still the target.
        activityWithOverlay = activity
        val context = activity

        overlayView = FrameLayout(context)
        val decorView = activity.window.decorView.rootView as? ViewGroup ?: return

        fun addOverlayView() {
            // A later activity may have taken the overlay before this one's decor view attached.
            if (activityWithOverlay != activity) return
            decorView.addView(overlayView, params)

            val composeView = ComposeView(context)
            // Disposes the composition when the activity's lifecycle is destroyed.
            composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            composeView.setContent {
                // Lets viewModel() calls inside the debug content resolve against this activity.
                CompositionLocalProvider(
                    LocalViewModelStoreOwner provides activity
                ) {
                    // Keeps the panel clear of the system bars and the keyboard, inset 20 dp at
                    // each side.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .systemBarsPadding()
                            .padding(horizontal = 20.dp)
                            .imePadding(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // remember keyed on each state object keeps the callbacks stable across
                        // recompositions.
                        FloatingExpandable(
                            title = "Debug",
                            expanded = expanded.value,
                            dragPosition = dragPosition.value,
                            onExpandClick = remember(expanded) { { expanded.value = !expanded.value } },
                            // The panel reports each drag step, which moves it on from where it is.
                            onDrag = remember(dragPosition) {
                                { delta: Offset -> dragPosition.value += delta }
                            },
                            content = {
                                DebugWidgetContent { }
                            }
                        )
                    }
                }
            }
            overlayView.addView(composeView)
        }

        if (decorView.isAttachedToWindow) {
            addOverlayView()
        } else {
            // The decor view can exist before it is attached; wait for the attach.
            decorView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {
                    // Unregisters first, so the overlay is added at most once per listener.
                    decorView.removeOnAttachStateChangeListener(this)
                    addOverlayView()
                }

                override fun onViewDetachedFromWindow(view: View) {}
            })
        }

    }

    private fun removeDebugWindow() {
        // Does nothing when no overlay was ever built or the last one was already removed.
        if (this::overlayView.isInitialized && activityWithOverlay != null) {
            val decorView = activityWithOverlay!!.window.decorView.rootView as? ViewGroup
            decorView?.removeView(overlayView)
            activityWithOverlay = null
        }
    }

    /**
     * Keeps overlay only for selected activities.
     */
    fun moderateAllowShowInActivity(moderateCode: ((activity: Activity) -> Boolean)? = null) {
        // Calling with no argument clears the filter; it applies from the next creation and does
        // not remove an overlay already shown.
        moderateAllowShowInActivityCallback = moderateCode
    }
}
