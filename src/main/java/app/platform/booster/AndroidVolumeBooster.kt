/*
 * Applies a boost level to an Android audio session through a LoudnessEnhancer that exists only
 * while the booster is enabled and RECORD_AUDIO is granted. setEnabled, setLevel and permission
 * changes all go through updateEffect. updateEffect drops the effect when either condition fails;
 * otherwise it creates the effect on demand and pushes the gain and the enabled flag. init
 * registers the permission listener, and release unregisters it, resets the state and frees the
 * effect.
 */
package app.platform.booster

import android.Manifest
import android.content.Context
import android.media.audiofx.LoudnessEnhancer
import android.util.Log
import app.domain.booster.BoosterInterface
import shared.perms.Perms

class AndroidVolumeBooster(val appContext: Context, val androidAudioSessionId:Int) : BoosterInterface {
    private var loudnessEnhancer : LoudnessEnhancer? = null
    private var enabled = false
    private var level = 0.0f

    /**
     * Granting or revoking RECORD_AUDIO creates or drops the effect without needing another setter
     * call.
     */
    private val permsListener = { permission:String, granted:Boolean ->
        if (permission == Manifest.permission.RECORD_AUDIO) {
            updateEffect()
        }
    }

    override fun init() {
        Perms.addListener(permsListener)
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        updateEffect()
    }

    override fun setLevel(level: Float) {
        this.level = level
        updateEffect()
    }

    private fun updateEffect() {
        if (!enabled || !Perms.checkRecord(appContext)) {
            loudnessEnhancer?.release()
            loudnessEnhancer = null
        }


        // Creating the effect or setting its gain can throw; the error is only logged and any
        // existing effect is kept.
        try {
            if (loudnessEnhancer == null && enabled && Perms.checkRecord(appContext)) {
                loudnessEnhancer = LoudnessEnhancer(androidAudioSessionId)
            }
            loudnessEnhancer?.setTargetGain(calculateGainFromLevel(level))
            loudnessEnhancer?.setEnabled(enabled)

        } catch (ex : Exception){
            Log.e("AndroidVolumeBooster", ex.stackTraceToString())
        }
    }


    override fun release() {
        Perms.removeListener(permsListener)
        enabled = false
        level = 0.0f
        // Failures while disabling or freeing are ignored, so the reference is still cleared
        // below.
        try {
            loudnessEnhancer?.setEnabled(false)
            loudnessEnhancer?.release()
        } catch (ex:Exception) {}
        loudnessEnhancer = null
    }

    /**
     * Level is not clamped and toInt truncates, e.g. 0.501 gives 1002 and 1.5 gives 3000.
     */
    private fun calculateGainFromLevel(level: Float): Int {
        // 0.0 -> 0
        // 0.5 -> 1000
        // 1.0 -> 2000
        return (level * 2000f).toInt()
    }

    fun getEnabled(): Boolean {
        return enabled
    }

    fun getLevel(): Float {
        return level
    }
}
