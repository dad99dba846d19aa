/*
 * Immutable app settings with defaults. The splash and UMP-skip timings are in milliseconds, and
 * the nullable links and texts stay null unless the app supplies them.
 */
package shared

data class SharedAppParams(
    val splashMs: Long = 6000L,
    val umpSkipMs: Long = 10000L,

    val termsUrl: String? = null,
    val privacyUrl: String? = null,
    val appName: String = "App",
    val appPackageBundle: String = "com.app.shared",
    val appVersionName: String = "0.0",
    val appVersionCode: Int = 0,
    val feedbackEmail: String? = null,
    val shareAppDescText: String? = null,
)
