/*
 * Drives an Android audio-session Visualizer and passes its captured byte arrays to one optional
 * listener. The effect exists only while the object is enabled and record permission is granted.
 * Call init first so permission changes are tracked, then use setEnabled and setFFTListener. Each
 * of those, and each record-permission change, calls updateEffect, which creates, reconfigures or
 * frees the Visualizer. release unregisters from Perms, clears all state and frees the effect.
 */
package app.platform.visualizer

import android.Manifest
import android.content.Context
import android.media.audiofx.Visualizer
import android.util.Log
import app.domain.visualizer.VisualizerInterface
import shared.perms.Perms

class AndroidVolumeVisualizer(
    val appContext: Context,
    val androidAudioSessionId: Int
) : VisualizerInterface {

    private var enabled = false
    private var listener: ((ByteArray) -> Unit)? = null
    private var visualizer: Visualizer? = null

    // Re-evaluates the effect once the record permission changes
    private val permsListener = { perm: String, granted: Boolean ->
        if (perm == Manifest.permission.RECORD_AUDIO) {
            updateEffect()
        }
    }

    override fun init() {
        // Without this registration, granting record permission later never creates the effect;
        // release removes the same listener.
        Perms.addListener(permsListener)
    }

    @Suppress("DEPRECATION")
    private val dataCaptureListener = object : Visualizer.OnDataCaptureListener {
        override fun onWaveFormDataCapture(
            visualizer: Visualizer?,
            waveform: ByteArray?,
            samplingRate: Int
        ) {
            // Both callbacks forward only non-null, non-empty arrays, and only while a listener is
            // set.
            if (listener == null) return
            if (waveform != null && waveform.isNotEmpty()) {
                listener?.invoke(waveform)
            }
        }

        override fun onFftDataCapture(
            visualizer: Visualizer?,
            fft: ByteArray?,
            samplingRate: Int
        ) {
            if (listener == null) return
            if (fft != null && fft.isNotEmpty()) {
                listener?.invoke(fft)
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        updateEffect()
    }

    override fun setFFTListener(listener: ((ByteArray) -> Unit)?) {
        this.listener = listener
        updateEffect()
    }

    fun getEnabled(): Boolean = enabled

    fun getListener(): ((ByteArray) -> Unit)? = listener

    private fun updateEffect() {
        // The effect is freed whenever it is disabled or record permission is missing, so a
        // revoked permission also tears it down.
        if (!enabled || !Perms.checkRecord(appContext)) {
            visualizer?.release()
            visualizer = null
        }
        try {
            // The effect is created lazily, and capture size is set to the largest size the device
            // reports.
            if (visualizer == null && enabled && Perms.checkRecord(appContext)) {
                visualizer = Visualizer(androidAudioSessionId)
                visualizer?.measurementMode = Visualizer.MEASUREMENT_MODE_PEAK_RMS
                visualizer?.scalingMode = Visualizer.SCALING_MODE_NORMALIZED
                visualizer?.captureSize = Visualizer.getCaptureSizeRange().max()
            }
            // With no listener the callback is detached but the effect is kept; the flags request
            // FFT capture and not waveform.
            if (listener == null) {
                visualizer?.setDataCaptureListener(
                    null,
                    Visualizer.getMaxCaptureRate(),
                    false,
                    true
                )
            } else {
                visualizer?.setDataCaptureListener(
                    dataCaptureListener,
                    Visualizer.getMaxCaptureRate(),
                    false,
                    true
                )
                // The effect is switched on only after the callback is attached at the maximum
                // capture rate.
                visualizer?.enabled = enabled
            }
            if (!enabled) {
                visualizer?.enabled = false
            }
        } catch (e: Exception) {
            // Any failure here, for example in the constructor, is only logged, so callers are
            // never told.
            Log.e("AndroidVolumeBooster", e.stackTraceToString())
        }
    }

    override fun release() {
        Perms.removeListener(permsListener)
        enabled = false
        listener = null
        // Teardown errors are ignored, and the reference is cleared either way.
        try {
            visualizer?.enabled = false
            visualizer?.release()
        } catch (e: Exception) {
        }
        visualizer = null
    }
}
