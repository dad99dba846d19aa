/*
 * Keeps one process-wide state for a debug widget: the selected tab plus a list of every remote
 * config value, fed by UI events. The flow lives in the companion object, so every instance reads
 * and writes the same state. On creation the list is loaded and a listener is registered that
 * reloads it after each fetch and empties it on destroy. Edits pass through the config's
 * test-value override before one list entry is replaced.
 */
package shared.debugWidget

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import shared.SharedRate
import shared.onboardPaywall.OnboardsPaywalls
import shared.remoteconfig.RemoteConfig
import shared.remoteconfig.RemoteConfigListener
import shared.remoteconfig.values.RemoteBoolean
import shared.remoteconfig.values.RemoteDouble
import shared.remoteconfig.values.RemoteFloat
import shared.remoteconfig.values.RemoteInt
import shared.remoteconfig.values.RemoteLong

class DebugWidgetViewModel : ViewModel() {
    /**
     * Held weakly; the show events do nothing while it is unset or its activity has been
     * collected.
     */
    var weakActivity = WeakReference<Activity?>(null)

    companion object {
        // Outlives any one view model, so a new instance first sees the values the last one left
        // until its own load replaces them.
        private val mutableState = MutableStateFlow(DebugWidgetState())
        val state: StateFlow<DebugWidgetState> = mutableState.asStateFlow()
    }

    /** Removed in onCleared, so a cleared view model is not kept by the config. */
    private lateinit var remoteConfigListener: RemoteConfigListener

    init {
        updateRemoteConfigList()
        RemoteConfig.addListener(object : RemoteConfigListener {
            override fun onRemoteFetched(isSuccess: Boolean) {
                updateRemoteConfigList()
            }

            override fun onRemoteDestroyed() {
                // Only the values are emptied; the selected tab is kept.
                mutableState.update { state ->
                    state.copy(
                        values = emptyList()
                    )
                }
            }
        }.also { remoteConfigListener = it })
    }

    override fun onCleared() {
        super.onCleared()
        RemoteConfig.removeListener(remoteConfigListener)
    }

    fun updateRemoteConfigList() {
        viewModelScope.launch {
            updateRemoteConfigListWork()
        }
    }

    /**
     * Reset reuses the change path with a null value, which is handed to the config as the new
     * test value.
     */
    fun obtainEvent(event: DebugWidgetEvent) {
        when (event) {
            is DebugWidgetEvent.TabChanged -> {
                mutableState.update { state ->
                    state.copy(
                        tab = event.tab
                    )
                }
            }

            is DebugWidgetEvent.RemoteValueChanged -> {
                onRemoteValueChanged(event.index, event.newValue)
            }

            is DebugWidgetEvent.RemoteValueReset -> {
                onRemoteValueChanged(event.index, null)
            }

            is DebugWidgetEvent.ShowOnboard -> weakActivity.get()?.let { OnboardsPaywalls.showOnboard(it) }

            is DebugWidgetEvent.ShowPaywall -> weakActivity.get()?.let { OnboardsPaywalls.showPaywall(it) }

            is DebugWidgetEvent.ShowRate -> (weakActivity.get() as? AppCompatActivity)?.let { SharedRate.tryShowRateRightNow(it) }
        }
    }

    /**
     * The index refers to the current values list, so it must be in range or the list access
     * throws.
     */
    fun onRemoteValueChanged(index: Int, newValue: String?) {
        var tempState = mutableState.value.values.toMutableList()
        val configValue = RemoteConfig.getValueByKey(tempState[index].key)

        // A key the config no longer knows gives null, which is recorded as not set, while the
        // typed text is still stored as the test value.
        val isOverriden = configValue?.trySetTestValueString(newValue)
        tempState[index] = tempState[index].copy(
            testValueSet = isOverriden ?: false,
            testValue = newValue
        )
        mutableState.update { state ->
            state.copy(
                values = tempState
            )
        }
    }

    /**
     * Lists every registered remote value with its current, test and default values.
     */
    private fun updateRemoteConfigListWork() {
        // Types not matched below, including any other subclass, are labelled "string".
        val list = RemoteConfig.getValues().map { value ->
            RemoteValueData(
                key = value.key,
                type = when (value) {
                    is RemoteInt -> "int"
                    is RemoteLong -> "long"
                    is RemoteFloat -> "float"
                    is RemoteDouble -> "double"
                    is RemoteBoolean -> "boolean"
                    else -> "string"
                },
                value = value.valueString,
                testValue = value.testValueString,
                defaultValue = value.default.toString(),
                testValueSet = value.testValueAny != null,
            )
        }
        // Replaces the whole list, keeping the tab.
        mutableState.update { it.copy(values = list) }
    }
}
