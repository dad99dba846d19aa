/*
 * Drives the rating flow through an observable page number and star count. show opens page 1, or
 * page 3 when toFeedback is set. yes moves to page 2, and no and rate move to page 3. Each action
 * calls applyDirtObservers on the listener handler before notifying every listener. rateInStore
 * and feedback finish by calling close, which sends onEnd.
 */
package shared.rate

import android.util.Log
import shared.viewsUi.ListenersHandler
import shared.viewsUi.ObservableData

class RateViewModel {

    var page: ObservableData<Int> = ObservableData(
        0
    )

    var rateStars = ObservableData(
        0
    )

    private val listeners = ListenersHandler<RateListener>()

    fun show(toFeedback: Boolean){
        toPage(if (toFeedback) 3 else 1)


        listeners.applyDirtObservers()
        listeners.listeners.forEach { it.onShow() }
    }

    fun yes(){
        toPage(2)

        listeners.applyDirtObservers()
        listeners.listeners.forEach { it.onYes() }
    }

    fun no(){
        toPage(3)

        listeners.applyDirtObservers()
        listeners.listeners.forEach { it.onNo() }
    }

    fun selectStar(star:Int){
        rateStars.set(star)
    }

    fun rate(){
        toPage(3)

        listeners.applyDirtObservers()
        listeners.listeners.forEach { it.onRate(rateStars.value) }
    }

    fun rateInStore(){
        listeners.applyDirtObservers()
        // Each listener receives onRate and then onToStore, before close sends onEnd.
        listeners.listeners.forEach { it.onRate(rateStars.value);it.onToStore() }
        close()
    }

    fun feedback(text:String,withRate:Boolean = true){
        listeners.applyDirtObservers()
        // When withRate is false, the star count is left out of the callback.
        listeners.listeners.forEach { if (!withRate) it.onFeedback(text) else it.onFeedback(text,rateStars.value) }
        close()
    }

    fun close(){
        listeners.applyDirtObservers()
        listeners.listeners.forEach { it.onEnd() }
    }

    /**
     * Returns early when the requested page is already current. Any value of -1 or below becomes
     * page 1, so -5 shows page 1.
     */
    fun toPage(page:Int){
        Log.e("RateViewModel", "toPage page $page current page ${this.page.value}")

        if (this.page.value == page) return
        var realPage = page
        if (page <= -1){
            realPage = 1
        }

        this.page.set(realPage)
    }

    fun addListener(listener: RateListener){
        listeners.addListener(listener)
    }

    fun release(){
        page.removeAllObservers()
        rateStars.removeAllObservers()
        listeners.removeAllListeners()
    }
}
