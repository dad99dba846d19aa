package shared.rate

/**
 * The user's way through a rate dialog; every member is optional.
 */
interface RateListener {
    fun onShow() {}
    fun onYes() {}
    fun onNo() {}
    fun onRate(rate: Int?) {}
    fun onToStore() {}
    fun onFeedback(feedback: String, rate: Int? = null) {}
    fun onEnd() {}
}
