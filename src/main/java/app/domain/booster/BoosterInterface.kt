/*
 * Booster operations driven by BoosterCase: init, then enabled and level updates, then release.
 */
package app.domain.booster

interface BoosterInterface {

    fun init()
    fun setEnabled(enabled: Boolean)
    fun setLevel(level: Float)
    fun release()
}
