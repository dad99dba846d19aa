/*
 * Wraps an android.media.audiofx.Equalizer bound to one audio session. The effect exists only
 * while it is enabled and the RECORD_AUDIO permission is granted. Band levels are stored as
 * fractions and mapped onto the device's band range, so they can be applied again after the effect
 * is recreated. init must run first to register the permission listener, which rebuilds the effect
 * when that permission changes, and release unregisters the listener and frees the effect.
 */
package app.platform.equalizer

import android.Manifest
import android.content.Context
import android.media.audiofx.Equalizer
import android.util.Log
import app.domain.equalizer.EqualizerInterface
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import shared.perms.Perms

class AndroidSoundEqualizer(
    val appContext: Context,
    val priority: Int,
    val androidAudioSessionId: Int
) : EqualizerInterface {
    private var equalizer: Equalizer? = null
    private var isEnabled = false

    /**
     * These band fields stay empty and zero until the first Equalizer is created.
     */
    private var bandsLevels = FloatArray(0) //0f to 1f
    private var bandLevelMin = 0f
    private var bandLevelMax = 0f
    private var bandLevelDelta = 0f

    /**
     * Any change to the record permission, whether granted or revoked, causes the effect to be
     * torn down or created again.
     */
    private val permsListener = { perm: String, granted: Boolean ->
        if (perm == Manifest.permission.RECORD_AUDIO) updateEffect()
    }

    override fun init() {
        Perms.addListener(permsListener)
    }

    override fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
        updateEffect()
    }

    /**
     * An invalid band index, including any index before the first effect exists, or a failing
     * effect call, is handled by dropping the current effect and rebuilding it.
     */
    override fun setBandLevel(band: Int, level: Float) {
        try {
            bandsLevels[band] = level
            setAndroidEqualizerBandLevel(band, level)
        } catch (e: Exception) {
            try {
                equalizer?.enabled = false
                equalizer?.release()
            } catch (e: Exception) {
            }
            equalizer = null
            updateEffect()
        }
    }

    private fun setAndroidEqualizerBandLevel(band: Int, level: Float) {
        if (equalizer != null) {
            // This maps a fraction linearly onto the device range. For example, a range of -1500
            // to 1500 with a level of 0.5 gives 0.
            val equalizerLevel = (bandLevelMin + (bandLevelDelta) * level).toInt().toShort()
            equalizer?.setBandLevel(band.toShort(), equalizerLevel)
        }
    }

    private val _bandsCount = MutableStateFlow(0)
    override val bandsCount = _bandsCount.asStateFlow()
    fun getEnabled(): Boolean = isEnabled

    private fun updateEffect() {
        // The effect is released whenever it is disabled or the permission is missing, so the
        // creation step below runs only when both conditions hold.
        if (!isEnabled || !Perms.checkRecord(appContext)) {
            try {
                equalizer?.enabled = false
                equalizer?.release()
            } catch (e: Exception) {
            }
            equalizer = null
        }

        try {
            if (equalizer == null && isEnabled && Perms.checkRecord(appContext)) {
                Equalizer(priority, androidAudioSessionId).also {
                    equalizer = it
                    it.enabled = isEnabled

                    bandLevelMin = it.bandLevelRange[0].toFloat()
                    bandLevelMax = it.bandLevelRange[1].toFloat()
                    bandLevelDelta = bandLevelMax - bandLevelMin

                    _bandsCount.value = it.numberOfBands.toInt()
                    // When the band count changes, the stored levels are replaced with zeros and
                    // are not applied. When it matches, the saved fractions are pushed onto the
                    // new effect.
                    if (bandsLevels.size != _bandsCount.value) {
                        bandsLevels = FloatArray(_bandsCount.value)
                    } else {
                        bandsLevels.indices.forEach { index ->
                            setAndroidEqualizerBandLevel(index, bandsLevels[index])
                        }
                    }
                }
            }
            equalizer?.enabled = isEnabled
        } catch (e: Exception) {
            Log.e("AndroidVolumeBooster", e.stackTraceToString())
        }
    }

    override fun release() {
        Perms.removeListener(permsListener)

        // Clearing isEnabled here means any later updateEffect call will not create the effect
        // again.
        isEnabled = false
        try {
            equalizer?.enabled = false
            equalizer?.release()
        } catch (e: Exception) {
        }
        equalizer = null
    }


}
