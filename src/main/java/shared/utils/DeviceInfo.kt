package shared.utils

import android.os.Build
import java.util.Locale

import shared.SharedApp

/**
 * The device, system and app version, appended to feedback mail.
 */
fun getUserDeviceInfo(): String = "\n\n-----\n" +
    "Device: ${Build.MANUFACTURER} ${Build.MODEL}\n" +
    "Android: ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})\n" +
    "App: ${SharedApp.appParams.appVersionName} (${SharedApp.appParams.appVersionCode})\n" +
    "Locale: ${Locale.getDefault()}"
