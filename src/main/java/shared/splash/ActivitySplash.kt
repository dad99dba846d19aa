/*
 * Runs the launch screen. On Android 12 and later it keeps the system splash visible while the
 * view model's showSystemSplash flag is true; on older versions and in debug builds it fades in
 * its own animated logo instead. Lifecycle callbacks feed state into ActivitySplashViewModel,
 * which decides where to go next. Stopping or destroying the activity cancels that flow, and the
 * view model calls back into startOldSplashAnim, hideLogo and cancelled.
 */
package shared.splash

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.content.Intent
import android.widget.Toast
import android.graphics.drawable.AnimatedVectorDrawable
import androidx.activity.viewModels
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.seldenex.shared.databinding.SplashBinding
import shared.SharedApp
import shared.viewsUi.edgetoedge.ActivityEdgeToEdge
import shared.viewsUi.gone
import shared.viewsUi.setNavBarLightFG
import shared.viewsUi.setStatusBarLightFG
import shared.viewsUi.visible

class ActivitySplash : ActivityEdgeToEdge() {
    val viewModel: ActivitySplashViewModel by viewModels()
    private var handler: Handler? = null
    lateinit var binding: SplashBinding
    var isForeground: Boolean = true
    private var oldSplashStarted = false

    /**
     * The oldSplashStarted guard means that calls from onCreate, the consent skip callback and
     * onUmpComplete start the animation only once.
     */
    fun startOldSplashAnim() {
        if (!oldSplashStarted) {
            oldSplashStarted = true
            binding.logo.visible()
            val d = binding.logo.drawable
            (d as? AnimatedVectorDrawable)?.start()
            binding.logo.apply {
                alpha = 0f
                clearAnimation()
                // The logo starts fully transparent and fades in over 2000 ms, while the vector
                // animation plays if the drawable supports it.
                animate().alpha(1f).setStartDelay(0).setDuration(2000)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SharedApp.session.addHolder(this, true)
        setNavBarLightFG(false)
        setStatusBarLightFG(false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The system splash stays up until the view model clears showSystemSplash.
            installSplashScreen().setKeepOnScreenCondition { viewModel.showSystemSplash }
        }
        handler = Handler(Looper.getMainLooper())

        binding = SplashBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) startOldSplashAnim()
        if(SharedApp.appInterface.isDebug()) {
            viewModel.showSystemSplash = false
            startOldSplashAnim()
            Toast.makeText(this, "Custom splash is showing",Toast.LENGTH_SHORT).show()
        }
        // The view model survives recreation, so a new activity hides the logo again if a splash
        // ad already hid it.
        if(viewModel.isLogoHided) hideLogo()
        viewModel.onCreate(this)

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        viewModel.newIntent = intent
    }

    fun hideLogo() {
        binding.logo.gone()
    }

    override fun onStart() {
        super.onStart()
        isForeground = true
    }

    override fun onStop() {
        super.onStop()
        isForeground = false
        // Leaving the foreground cancels the whole splash flow.
        viewModel.cancel()
    }

    fun cancelled() {
        hideLogo()
        // The task is closed unless the view model has marked an ad as shown.
        if(!viewModel.adShowed) finishAffinity()
    }

    override fun onDestroy() {
        super.onDestroy()
        SharedApp.session.removeHolder(this)
        viewModel.cancel()
    }


}
