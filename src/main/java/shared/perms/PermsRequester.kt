/*
 * Checks and requests a configured set of Android permissions and reports the result to registered
 * listeners. update runs check, tells every listener the current state and, if anything is
 * missing, starts request. request walks a counter through nine fixed slots and then one slot per
 * otherPermissions entry, asking Perms only for enabled slots. Each Perms callback goes to
 * onOneRequestComplete, which either moves to the next slot or stops at the first denial.
 * isRequest keeps a second update from starting a parallel sequence.
 */
package shared.perms

import android.content.Context

class PermsRequester(
    val manageStorage: Boolean = false,

    val read: Boolean = false,
    val readVideo: Boolean = false,
    val readImage: Boolean = false,
    val readAudio: Boolean = false,

    val write: Boolean = false,
    val camera: Boolean = false,
    val record: Boolean = false,

    val notifications: Boolean = false,

    val otherPermissions: List<String>? = null
) {
    var onLog: ((String, String) -> Unit)? = null
    var requestShowingCompleted = false

    fun update(context: Context) {
        val isGranted = check(context)
        onLog?.invoke("PermsRequester", "update | isGranted $isGranted")

        // Iterating a copy lets a listener add or remove listeners from inside its callback
        // without changing the list being looped over.
        listeners.toList().forEach {
            it.onStateUpdated(isGranted)
        }

        if (!isGranted) {
            // When the sequence ends, requestShowingCompleted is set and each listener gets
            // onStateUpdated followed by onRequestComplete, both with the same result.
            this.request(context = context, onComplete = { isGranted ->
                requestShowingCompleted = true
                listeners.toList().forEach {
                    it.onStateUpdated(isGranted)
                    it.onRequestComplete(isGranted)
                }
            })
        }
    }

    /**
     * Returns false at the first enabled permission that Perms reports missing and skips disabled
     * flags, so with every flag false and no otherPermissions it returns true.
     */
    fun check(context: Context): Boolean {
        if (manageStorage && !Perms.checkManageStorage(context))  return false;
        if (read && !Perms.checkRead(context))  return false;
        if (readVideo && !Perms.checkReadVideo(context)) return false;
        if (readImage && !Perms.checkReadImages(context)) return false;
        if (readAudio && !Perms.checkReadAudio(context)) return false;
        if (write && !Perms.checkWrite(context)) return false;
        if (camera && !Perms.checkCam(context)) return false;
        if (record && !Perms.checkRecord(context)) return false;
        if (notifications && !Perms.checkNotif(context)) return false;

        otherPermissions?.forEach { if (!Perms.check(context, it)) return false }
        return true
    }


    //region Request
    private var isRequest = false
    private var requestPermId: Int = 0
    private val requestBasePermsIdsCount = 9
    /**
     * Fixed at construction. For example, two other permissions give 11 slots: 0 to 8 for the
     * flags and 9 to 10 for the list.
     */
    private val requestPermsIdsCount = requestBasePermsIdsCount + (otherPermissions?.size ?: 0)
    private var requestIsGranted = false
    private var onRequestComplete: ((Boolean) -> Unit)? = null

    private fun request(context: Context, onComplete: (Boolean) -> Unit) {
        if (isRequest) {
            onLog?.invoke("PermsRequester", "request already started")
            return
        }
        isRequest = true
        onLog?.invoke("PermsRequester", "request")
        // The wrapper clears isRequest before calling onComplete, so a later update can start a
        // new sequence.
        onRequestComplete = { isGranted ->
            isRequest = false
            onComplete.invoke(isGranted)
        }

        // Starting at -1 makes the first increment in requestNext land on slot 0. requestIsGranted
        // starts true, and only a denial clears it.
        requestPermId = -1
        requestIsGranted = true
        onLog?.invoke("PermsRequester", "requestNext from request")
        requestNext(context)
    }

    // Requests the enabled permissions one by one, in a fixed order, followed by the other permissions
    private fun requestNext(context: Context) {
        requestPermId++;
        onLog?.invoke("PermsRequester", "requestNext | requestPermId $requestPermId count $requestPermsIdsCount")

        if (requestPermId >= requestPermsIdsCount) {
            onLog?.invoke("PermsRequester", "requestNext | onRequestComplete granted $requestIsGranted requestPermId >= requestPermsIdsCount")
            onRequestComplete?.invoke(requestIsGranted)
            return
        }


        // A slot whose flag is false falls through to the else branch. For slots 0 to 8, otherId
        // is negative, so getOrNull gives null and requestNext recurses to skip the slot. For
        // example, with only camera set, slots 0 to 5 are skipped this way and slot 6 makes the
        // request.
        if (requestPermId == 0 && manageStorage) Perms.withManageStorage(context) {isGranted -> onOneRequestComplete(context, isGranted) }
        else if (requestPermId == 1 && read) Perms.withRead(context) {isGranted -> onOneRequestComplete(context, isGranted) }
        else if (requestPermId == 2 && readVideo) Perms.withReadVideo(context) {isGranted -> onOneRequestComplete(context, isGranted) }
        else if (requestPermId == 3 && readImage) Perms.withReadImages(context) {isGranted -> onOneRequestComplete(context, isGranted) }
        else if (requestPermId == 4 && readAudio) Perms.withReadAudio(context) {isGranted -> onOneRequestComplete(context, isGranted) }
        else if (requestPermId == 5 && write) Perms.withWrite(context) {isGranted -> onOneRequestComplete(context, isGranted) }
        else if (requestPermId == 6 && camera) Perms.withCam(context) {isGranted -> onOneRequestComplete(context, isGranted) }
        else if (requestPermId == 7 && record) Perms.withRecord(context) {isGranted -> onOneRequestComplete(context, isGranted) }
        else if (requestPermId == 8 && notifications) Perms.withNotif(context) {isGranted -> onOneRequestComplete(context, isGranted) }
        else {
            val otherId = requestPermId - requestBasePermsIdsCount
            val otherPermission = otherPermissions?.getOrNull(otherId)
            if (otherPermission == null) {
                onLog?.invoke("PermsRequester", "requestNext from otherPermission == null")
                // Skipped slots recurse directly, so a run of skips adds one stack frame per slot
                // until a request is made or the count is reached.
                requestNext(context)
            } else {
                Perms.with(context, otherPermission) {isGranted -> onOneRequestComplete(context, isGranted) }
            }
        }
    }

    private fun onOneRequestComplete(context: Context, isGranted: Boolean) {
        onLog?.invoke("PermsRequester", "onOneRequestComplete isGranted $isGranted")
        // A denial ends the sequence at once, and the remaining slots are never asked.
        if (isGranted) {
            onLog?.invoke("PermsRequester", "requestNext | from onOneRequestComplete")
            requestNext(context)
        } else {
            requestIsGranted = false
            onLog?.invoke("PermsRequester", "onOneRequestComplete | onRequestComplete granted $requestIsGranted")
            onRequestComplete?.invoke(false)
        }
    }
    //endregion


    //region Listener
    private var listeners: MutableList<Listener> = mutableListOf()

    interface Listener {
        fun onStateUpdated(isGranted: Boolean) {}

        fun onRequestComplete(isGranted: Boolean) {}
    }

    fun addListener(listener: Listener) {
        // Uses equals to check, so adding the same listener twice keeps one entry.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener);
    }


    /**
     * Clears only the listeners. onLog and any running request sequence are left as they are.
     */
    fun release() {
        listeners.clear();
    }
    //endregion
}
