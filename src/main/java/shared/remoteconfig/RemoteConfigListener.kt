package shared.remoteconfig

interface RemoteConfigListener {
    /** A fetch succeeded and its values are active. */
    fun onRemoteUpdated() {}

    /** A fetch finished, with or without success. */
    fun onRemoteFetched(isSuccess: Boolean) {}

    fun onRemoteDestroyed() {}
}
