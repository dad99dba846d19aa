/*
 * Contract for a source that pushes FFT byte frames to a listener.
 */
package app.domain.visualizer

interface VisualizerInterface {
    fun init()
    fun release()
    fun setEnabled(enabled:Boolean)
    fun setFFTListener(listener: ((ByteArray)->Unit)?)
}
