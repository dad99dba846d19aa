/*
 * Gathers Android UI extension functions: dp/px conversion, visibility and click shortcuts,
 * activity launch and transition options, system bar icon tint, fullscreen and cutout mode,
 * keyboard hiding, context unwrapping and view capture. Most Context and View overloads only
 * forward to an Activity or Window version, and do nothing or return null or false when the
 * context is not an Activity. In the orientation group, setOrientation stores the new requested
 * orientation and asks orientationWillRecreateActivityBySystem whether a recreation should follow.
 * The RunAfterRecreate variants use that answer to run their block at once or after a one second
 * main-thread delay.
 */
package shared.viewsUi

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.WindowCompat
import androidx.core.view.drawToBitmap
import androidx.lifecycle.Lifecycle
import shared.SharedApp
import shared.utils.isNight

/**
 * Uses the system display density, not a given context's resources, so every caller gets the same
 * factor.
 */
val Float.dpToPx: Float
    get() = this * Resources.getSystem().displayMetrics.density

val Float.pxToDp: Float
    get() = this / Resources.getSystem().displayMetrics.density

/**
 * Both Int conversions truncate toward zero: at density 2.75, 10.dpToPx is 27.5 and becomes 27.
 */
val Int.pxToDp: Int get() = (this / Resources.getSystem().displayMetrics.density).toInt()
val Int.dpToPx: Int get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Passes the lambda straight to setOnClickListener, so it replaces any listener set earlier.
 */
fun View.onClick(action: (View) -> Unit) {
    setOnClickListener(action)
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * A false value gives GONE, so the view leaves the layout and frees its space.
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * A false value gives INVISIBLE, so the view stays measured and keeps its space.
 */
fun View.setVisibleOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}




/**
 * Returns an options Bundle for startActivity that cross-fades the old and new screens using the
 * platform fade animations.
 */
fun Context.fadeIn(): Bundle? {
    return ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle()
}

@Suppress("unused")
fun View.fadeIn(): Bundle? {
    return context.fadeIn()
}

/**
 * Passing 0 for both animation resources asks for no transition animation at all.
 */
fun Context.noAnim(): Bundle? {
    return ActivityOptionsCompat.makeCustomAnimation(this, 0, 0).toBundle()
}

@Suppress("unused")
fun View.noAnim(): Bundle? {
    return context.noAnim()
}

/**
 * overridePendingTransition only affects a transition when called right after startActivity or
 * finish; any non-Activity context is silently ignored.
 */
fun Context.activityFadeInOut() {
 if(this is Activity){
     overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
 }
}

@Suppress("unused")
fun View.activityFadeInOut() {
    context.activityFadeInOut()
}

fun Context.activityNoAnim() {
    if(this is Activity){
        overridePendingTransition(0, 0);
    }
}

@Suppress("unused")
fun View.activityNoAnim() {
    context.activityNoAnim()
}

/**
 * The reified type builds an explicit Intent for T; extras are copied in only when non-null, and
 * options go to startActivity as given.
 */
inline fun <reified T : Activity> Context.showActivity(options: Bundle? = null, extras: Bundle? = null) =
    startActivity(Intent(this, T::class.java).apply {
        extras?.let { putExtras(it) }
    }, options)

@Suppress("unused")
inline fun <reified T : Activity> View.showActivity(options: Bundle? = null, extras: Bundle? = null) =
    context.startActivity(Intent(context, T::class.java).apply {
        extras?.let { putExtras(it) }
    }, options)


/**
 * In night mode the foreground is set light (light icons on a dark bar); invert flips this, so
 * invert = true in night mode gives dark icons.
 */
fun Window.setStatusBarLightFGAuto(invert:Boolean=false) {
    val night=isNight(context)
    setStatusBarLightFG(if(invert) !night else night)
}

fun Window.setNavBarLightFGAuto(invert:Boolean=false) {
    val night=isNight(context)
    setNavBarLightFG(if(invert) !night else night)
}

/**
 * The insets controller flag means dark icons, hence the negation: isLightForeground = true clears
 * it and gives light icons.
 */
fun Window.setStatusBarLightFG(isLightForeground: Boolean = true) {
    WindowCompat.getInsetsController(this, decorView).isAppearanceLightStatusBars = !isLightForeground
}

fun Window.setNavBarLightFG(isLightForeground: Boolean = true) {
    WindowCompat.getInsetsController(this, decorView).isAppearanceLightNavigationBars  = !isLightForeground
    // When dark navigation icons are wanted, API 26 and later also get the legacy light-navigation
    // flag OR-ed into systemUiVisibility.
    if (!isLightForeground) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
    }
}

/**
 * Only a context that is itself an Activity is handled; a wrapped context does nothing, unlike
 * getActivity below.
 */
fun Context.setStatusBarLightFGAuto(invert:Boolean=false) {
    if(this is Activity){
        (window)?.setStatusBarLightFGAuto(invert)
    }
}

fun Context.setNavBarLightFGAuto(invert:Boolean=false) {
    if(this is Activity){
        (window)?.setNavBarLightFGAuto(invert)
    }
}

fun Context.setStatusBarLightFG(isLightForeground: Boolean = true) {
    if(this is Activity){
        (window)?.setStatusBarLightFG(isLightForeground)
    }
}

fun Context.setNavBarLightFG(isLightForeground: Boolean = true) {
    if(this is Activity){
        (window)?.setNavBarLightFG(isLightForeground)
    }
}

@Suppress("unused")
fun View.setStatusBarLightFGAuto(invert:Boolean=false) {
    // Checks the view's context directly, so a view inflated with a wrapped context does nothing.
    if(context is Activity){
        ((context as? Activity)?.window)?.setStatusBarLightFGAuto(invert)
    }
}

@Suppress("unused")
fun View.setNavBarLightFGAuto(invert:Boolean=false) {
    if(context is Activity){
        ((context as? Activity)?.window)?.setNavBarLightFGAuto(invert)
    }
}

@Suppress("unused")
fun View.setStatusBarLightFG(isLightForeground: Boolean = true) {
    if(context is Activity){
        ((context as? Activity)?.window)?.setStatusBarLightFG(isLightForeground)
    }
}

@Suppress("unused")
fun View.setNavBarLightFG(isLightForeground: Boolean = true) {
    if(context is Activity){
        ((context as? Activity)?.window)?.setNavBarLightFG(isLightForeground)
    }
}

/**
 * Each null argument keeps that side's current margin; a view whose params are not
 * MarginLayoutParams returns without change.
 */
@Suppress("unused")
fun View.trySetMargin(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    (this.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
        this.setMargins(left?:leftMargin,top?:topMargin,right?:rightMargin,bottom?:bottomMargin)
    } ?: return
    // Reassigning the same params object makes the view take up the changed margins in its next
    // layout.
    this@trySetMargin.layoutParams = (this@trySetMargin.layoutParams as? ViewGroup.MarginLayoutParams)
}



/**
 * Predicts, from the old and new requested orientation and whether the device is now landscape, if
 * the change will make the system recreate the activity.
 */
fun orientationWillRecreateActivityBySystem(deviceLandscape:Boolean,old:Int,i:Int):Boolean{
            //SCREEN_ORIENTATION_PORTRAIT                = 1
            //SCREEN_ORIENTATION_FULL_USER               = 13
            //SCREEN_ORIENTATION_LANDSCAPE               = 0
            //SCREEN_ORIENTATION_SENSOR_LANDSCAPE        = 6
            //SCREEN_ORIENTATION_REVERSE_PORTRAIT        = 9
            //SCREEN_ORIENTATION_REVERSE_LANDSCAPE       = 8
            //SCREEN_ORIENTATION_SENSOR_PORTRAIT         = 7
            //SCREEN_ORIENTATION_USER_LANDSCAPE          = 11
            //SCREEN_ORIENTATION_FULL_SENSOR             = 10
            //SCREEN_ORIENTATION_USER                    = 2
            //SCREEN_ORIENTATION_BEHIND                  = 3
            //SCREEN_ORIENTATION_SENSOR                  = 4
            //SCREEN_ORIENTATION_USER_PORTRAIT           = 12
            //SCREEN_ORIENTATION_LOCKED                  = 14
            //SCREEN_ORIENTATION_UNSPECIFIED             = -1
            //SCREEN_ORIENTATION_NOSENSOR                = 5

            fun isPortraitOri(orientation:Int):Boolean{
                return orientation==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        || orientation==ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                        || orientation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        || orientation==ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
            }

            fun isLandscapeOri(orientation:Int):Boolean{
                return orientation==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || orientation==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        || orientation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                        || orientation==ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
            }

            fun isBothOri(orientation:Int):Boolean{
                return orientation==ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
            }

    // An unchanged request never recreates; this also covers unknown strings mapped to the current
    // value.
    if (old == i) {
        return false
    }

    // Switching from a fixed orientation that already matches the device to FULL_SENSOR keeps the
    // current layout: landscape device, LANDSCAPE to FULL_SENSOR gives false.
    if(deviceLandscape){
        if(isLandscapeOri(old) && isBothOri(i)){
            return false
        }
    }else{
        if(isPortraitOri(old) && isBothOri(i)){
            return false
        }
    }

    // NOSENSOR on either side is treated as a recreation once the same-value and matching-sensor
    // cases have been ruled out.
    if (old == ActivityInfo.SCREEN_ORIENTATION_NOSENSOR) {
        return true
    }

    if (i == ActivityInfo.SCREEN_ORIENTATION_NOSENSOR) {
        return true
    }

    // Old values that follow the sensor, user or parent only recreate when the new request is
    // fixed to the orientation the device is not in.
    if (
        old == -1 ||
        old == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR ||
        old == ActivityInfo.SCREEN_ORIENTATION_USER ||
        old == ActivityInfo.SCREEN_ORIENTATION_BEHIND ||
        old == ActivityInfo.SCREEN_ORIENTATION_SENSOR ||
        old == ActivityInfo.SCREEN_ORIENTATION_FULL_USER ||
        old == ActivityInfo.SCREEN_ORIENTATION_LOCKED
    ) {
        // Example: portrait device, old -1 (UNSPECIFIED), new SENSOR_LANDSCAPE gives true; new
        // SENSOR_PORTRAIT falls through to false.
        if(!deviceLandscape){
            if (
                isLandscapeOri(i)
            ) {
                //device portrait
                //unspecified -> landscape
                return true
            }
        }else{
            if(
                isPortraitOri(i)
            ) {
                //device landscape
                //unspecified -> portrait
                return true
            }
        }
        return false
    }


    // Staying inside the same fixed family, such as PORTRAIT to SENSOR_PORTRAIT, keeps the layout
    // and gives false.
    if (isPortraitOri(old)) {
        if (isPortraitOri(i)) {
            return false
        }
    }
    if (isLandscapeOri(old)) {
        if (isLandscapeOri(i)) {
            return false
        }
    }
    // Anything else counts as a recreation, such as PORTRAIT to LANDSCAPE, or SENSOR_PORTRAIT to
    // USER.
    return true
}

 fun Activity.setOrientation(orientationInt:Int): Boolean {
    // The device orientation must be read before the new request is applied, because the
    // prediction depends on the current layout.
    val deviceLandscape = (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
   // The old value must also be captured before assignment; reading it afterwards would always
   // equal the new one and predict false.
   val oldOrientation=  this.requestedOrientation
    this.requestedOrientation=orientationInt
    val willRecreate= orientationWillRecreateActivityBySystem(deviceLandscape,oldOrientation, orientationInt)
    // Debug builds log the transition so predictions can be compared with actual recreations.
    if(SharedApp.appInterface.isDebug()){
        Log.e("setOrientation","oldOrientation $oldOrientation newOrientation $requestedOrientation willRecreateBySystem $willRecreate")
    }
     return willRecreate
}


 /**
  * Returns the prediction and runs block either at once or later, never both.
  */
 fun Activity.setOrientationAndRunAfterRecreate(orientation:Int,block:()->Unit): Boolean {
     val willRecreate=setOrientation(orientation)
     if(!willRecreate){
         block.invoke()
     }else{
         // The delayed block runs only if this activity instance is neither destroyed nor
         // finishing when the one second timer fires.
         Handler(Looper.getMainLooper()).postDelayed({
             if(!isDestroyed && !isFinishing){
                 block.invoke()
             }
         },1000)
     }
     return willRecreate
 }

/**
 * Returns null, rather than false, when the context is not directly an Activity, so callers can
 * tell that nothing was attempted.
 */
fun Context.setOrientationAndRunAfterRecreate(orientation:Int,block:()->Unit): Boolean? {
    return if(this is Activity)setOrientationAndRunAfterRecreate(orientation,block) else null
}

@Suppress("unused")
fun View.setOrientationAndRunAfterRecreate(orientation:Int,block:()->Unit): Boolean? {
    return context.setOrientationAndRunAfterRecreate(orientation,block)
}

/**
 * Both the short and long forms map to sensor-driven orientations, and "auto" and "both" both mean
 * FULL_SENSOR.
 */
fun Activity.setOrientation(orientationString: String): Boolean {
    val orientation = when (orientationString) {
        "hor", "h" -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        "vert", "v" -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        "both", "b" -> ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        "auto" -> ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        else -> requestedOrientation
    }
    return setOrientation(orientation)
}
/**
 * Returns false for a non-Activity context, the same result as an unchanged orientation.
 */
fun Context.setOrientation(orientationString: String): Boolean {
   return if(this is Activity)setOrientation(orientationString) else false
}

@Suppress("unused")
fun View.setOrientation(orientationString: String): Boolean {
    return context.setOrientation(orientationString)
}

/**
 * Same flow as the Int overload, but uses the string mapping to choose the orientation.
 */
fun Activity.setOrientationAndRunAfterRecreate(orientationString:String,block:()->Unit): Boolean {
    val willRecreate=setOrientation(orientationString)
    if(!willRecreate){
        block.invoke()
    }else{
        Handler(Looper.getMainLooper()).postDelayed({
            if(!isDestroyed && !isFinishing){
                block.invoke()
            }
        },1000)
    }
    return willRecreate
}
fun Context.setOrientationAndRunAfterRecreate(orientationString:String,block:()->Unit): Boolean? {
    return if(this is Activity)setOrientationAndRunAfterRecreate(orientationString,block) else null
}

@Suppress("unused")
fun View.setOrientationAndRunAfterRecreate(orientationString:String,block:()->Unit): Boolean? {
    return context.setOrientationAndRunAfterRecreate(orientationString,block)
}

/**Toggles immersive fullscreen (status and navigation bars hidden) and the display cutout mode.*/
@Suppress("DEPRECATION")
fun Window.setFullscreen(on: Boolean = true, shortEdges: Boolean = false) {
    if (on) {
        decorView.systemUiVisibility = (decorView.systemUiVisibility
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN) // hide status bar
    } else {
        // Clears just the six flags set above with AND of their inverses, leaving any other
        // systemUiVisibility bits as they were.
        decorView.systemUiVisibility = (decorView.systemUiVisibility
                and View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY.inv()
                and View.SYSTEM_UI_FLAG_LAYOUT_STABLE.inv()
                and View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION.inv() // show nav bar
                and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.inv() // show status bar
                and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv() // show nav bar
                and View.SYSTEM_UI_FLAG_FULLSCREEN.inv()) // show status bar
    }
    // The cutout mode exists only from API 28, so older devices change only the visibility flags.
    if (shortEdges) {
        if(Build.VERSION.SDK_INT>=28){
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    } else {
        if(Build.VERSION.SDK_INT>=28){
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
        }
    }
    // Set back, so a window already shown applies the changed attributes.
    attributes = attributes
}

@Suppress("unused")
fun Context.setFullscreen(on: Boolean = true, shortEdges: Boolean = false) {
    if(this is Activity){
        (window)?.setFullscreen(on,shortEdges)
    }
}

/**
 * Unwraps the context to its Activity for the window token; with no Activity found the token
 * passed is null.
 */
fun Context.hideSoftKeyboard(){
    val inputManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputManager.hideSoftInputFromWindow(getActivity()?.window?.decorView?.windowToken, 0)
}

/**
 * The Activity check must come before ContextWrapper, since Activity is itself a ContextWrapper;
 * the recursion then walks baseContext until it finds an Activity or reaches a context that is
 * neither.
 */
fun Context.getActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.getActivity()
    else -> null
}

fun Context.getActivityCompat(): AppCompatActivity? = when (this) {
    is AppCompatActivity -> this
    is ContextWrapper -> baseContext.getActivityCompat()
    else -> null
}

/**
 * Counts STARTED as foreground as well as RESUMED, and excludes any activity that is finishing or
 * destroyed whatever its lifecycle state.
 */
fun AppCompatActivity.isForeground(): Boolean {
    return !(isDestroyed || isFinishing) &&
            (lifecycle.currentState == Lifecycle.State.STARTED|| lifecycle.currentState == Lifecycle.State.RESUMED)
}

fun EditText.onDoneAction(callback: () -> Unit) {
    setOnEditorActionListener(object:TextView.OnEditorActionListener{
        override fun onEditorAction(
            v: TextView?,
            actionId: Int,
            event: KeyEvent?
        ): Boolean {
            // Consumes only the Done action; returning false for others lets the default editor
            // handling go on.
            return if (actionId == EditorInfo.IME_ACTION_DONE) {
                callback()
                true
            } else {
                false
            }
        }
    })
}

/**
 * drawToBitmap throws when the view has not been laid out, so on failure the view is measured and
 * laid out at its current size and drawn again.
 */
fun View.drawToBitmapFixed(): Bitmap? {
    try {
        return drawToBitmap()
    }catch (e:Exception){
        // retry after forcing a layout at the current size
        try{
            // Width and height are read before measure, so the exact specs keep the view at its
            // present size.
            val width = width
            val height = height
            this.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            )
            this.layout(0, 0, this.measuredWidth, this.measuredHeight)
            return drawToBitmap()
        }catch (e:Exception){
            // Any failure of the retry, including a zero-size view, ends with null instead of an
            // exception.
            return null
        }
    }
}
