package shared.premium

interface PremiumListener {
    fun onPremiumChanged(isPremium: Boolean, isPremiumForTime: Boolean) {}
}
