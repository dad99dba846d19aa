/*
 * Turns FFT frames from the wrapped visualizer into one 0–1 level that rises at once and falls
 * smoothly. Each frame's volume is clamped to 0–1, and a value above the current level is reported
 * right away. It then restarts an 800 ms ValueAnimator that brings the shared lastlevel down to 0,
 * reporting each step through the same listener. After release the animator is cancelled and never
 * rebuilt.
 */
package app.domain.visualizer

import android.animation.ValueAnimator
import shared.audioUtils.FFT

class VisualizerOneBandCase(val volumeVisualizer : VisualizerInterface){
    /**
     * Last reported level, written by both the FFT callback and the animator.
     */
    private var lastlevel = 0.0f
    var listener : ((Float)->Unit)? = null
    private var downAnimator : ValueAnimator? = null
    private var released = false

    init {
        volumeVisualizer.init()
        updateAnimator()
        // Set after the first animator start, so only values above 1.0 count as rises until the
        // animator's updates lower it.
        lastlevel = 1.0f
    }

    fun setEnabled(enabled:Boolean) {
        volumeVisualizer.setEnabled(enabled)
    }

    fun setLevelListener(listener: ((Float)->Unit)?) {
        this.listener = listener
        updateListeners()
    }

    private fun updateListeners(){
        if (listener == null) volumeVisualizer.setFFTListener(null)
        else volumeVisualizer.setFFTListener { fftData->
            val level = FFT.calculateVolume(fftData).toFloat().coerceIn(0.0f,1.0f)
            // only rises are reported here; the animator brings the level back down
            if (level > lastlevel) {
                lastlevel = level
                listener?.invoke(level)
                // Restarts the fall from the new peak, e.g. a jump to 0.7 fades from 0.7 to 0 over
                // 800 ms.
                updateAnimator()
            }
        }
    }

    private fun updateAnimator() {
        // After release, late FFT frames can't create or restart an animator.
        if (released) return
        if (downAnimator == null) {
            downAnimator = ValueAnimator.ofFloat(lastlevel, 0.0f)
                .setDuration(800L)
                .apply {
                    addUpdateListener {
                        val v = it.animatedValue as Float
                        lastlevel = v
                        listener?.invoke(v)
                    }
                }
        }
        // Re-targets the existing animator from the current level on every call instead of
        // building a new one.
        downAnimator?.setFloatValues(lastlevel, 0.0f)
        downAnimator?.start()
    }

    fun release() {
        released = true
        downAnimator?.cancel()
        downAnimator = null
        volumeVisualizer.release()
    }
}
