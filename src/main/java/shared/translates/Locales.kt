/*
 * Keeps the app's chosen UI language as a code in a private SharedPreferences file named "locale"
 * and applies it to Android resource configurations. init captures the process default locale and
 * the list of selectable languages once, then initForContext pushes the stored locale into
 * Locale.setDefault and into a context's resources. setCurrentLocale and reset write or clear the
 * stored code and reapply it, and getString resolves a string in a chosen locale without touching
 * any context. Preference reads and writes go through a weak reference to the application context,
 * so before init or initForContext they return an empty code or do nothing.
 */
package shared.translates

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.seldenex.shared.R
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * The lint warning concerns the stored context; it is held only through a WeakReference and is
 * always set to an application context.
 */
@SuppressLint("StaticFieldLeak")
object Locales {

    /**
     * One selectable language: code goes straight into Locale(code), originalName is the label
     * shown, and the default flagRes of -1 makes ViewSelectLanguageItem.setFlag hide the flag.
     */
    data class LocaleItem(
        val code: String,
        val originalName: String? = null,
        @DrawableRes val flagRes: Int = -1
    )

    /**
     * Set only on the first init; ViewSelectLanguage builds one row per entry, and a row's
     * position in this list is its selection id.
     */
    var localesList: List<LocaleItem> = listOf()
        private set

    /**
     * Captured in init before any Locale.setDefault call here, so it keeps the system locale after
     * initForContext overwrites the process default; null until the first init.
     */
    private var localeDefault: Locale? = null
    private var appContext = WeakReference<Context?>(null)

    /**
     * The labels come from the context's strings at first init, so they stay in whatever language
     * that context had then. The first entry's empty code is the "default" choice: storing it
     * makes getCurrentLocale fall back to localeDefault.
     */
    private fun createDefaultLocalesList(context: Context) = listOf(
        LocaleItem("", context.getString(R.string.t_default)),
        LocaleItem("ar", context.getString(R.string.language_name_ar_original), R.drawable.ic_flag_ar),
        LocaleItem("bn", context.getString(R.string.language_name_bn_original), R.drawable.ic_flag_bn),
        LocaleItem("ca", context.getString(R.string.language_name_ca_original), R.drawable.ic_flag_ca),
        LocaleItem("cs", context.getString(R.string.language_name_cs_original), R.drawable.ic_flag_cs),
        LocaleItem("da", context.getString(R.string.language_name_da_original), R.drawable.ic_flag_da),
        LocaleItem("de", context.getString(R.string.language_name_de_original), R.drawable.ic_flag_de),
        LocaleItem("el", context.getString(R.string.language_name_el_original), R.drawable.ic_flag_el),
        LocaleItem("en", context.getString(R.string.language_name_en_original), R.drawable.ic_flag_en),
        LocaleItem("es", context.getString(R.string.language_name_es_original), R.drawable.ic_flag_es),
        LocaleItem("fa", context.getString(R.string.language_name_fa_original), R.drawable.ic_flag_fa),
        LocaleItem("fi", context.getString(R.string.language_name_fi_original), R.drawable.ic_flag_fi),
        LocaleItem("fr", context.getString(R.string.language_name_fr_original), R.drawable.ic_flag_fr),
        LocaleItem("hi", context.getString(R.string.language_name_hi_original), R.drawable.ic_flag_hi),
        LocaleItem("hr", context.getString(R.string.language_name_hr_original), R.drawable.ic_flag_hr),
        LocaleItem("hu", context.getString(R.string.language_name_hu_original), R.drawable.ic_flag_hu),
        LocaleItem("in", context.getString(R.string.language_name_in_original), R.drawable.ic_flag_in),
        LocaleItem("it", context.getString(R.string.language_name_it_original), R.drawable.ic_flag_it),
        LocaleItem("iw", context.getString(R.string.language_name_iw_original), R.drawable.ic_flag_iw),
        LocaleItem("ja", context.getString(R.string.language_name_ja_original), R.drawable.ic_flag_ja),
        LocaleItem("ko", context.getString(R.string.language_name_ko_original), R.drawable.ic_flag_ko),
        LocaleItem("ms", context.getString(R.string.language_name_ms_original), R.drawable.ic_flag_ms),
        LocaleItem("nl", context.getString(R.string.language_name_nl_original), R.drawable.ic_flag_nl),
        LocaleItem("no", context.getString(R.string.language_name_no_original), R.drawable.ic_flag_no),
        LocaleItem("pa", context.getString(R.string.language_name_pa_original), R.drawable.ic_flag_pa),
        LocaleItem("pl", context.getString(R.string.language_name_pl_original), R.drawable.ic_flag_pl),
        LocaleItem("pt", context.getString(R.string.language_name_pt_original), R.drawable.ic_flag_pt),
        LocaleItem("ro", context.getString(R.string.language_name_ro_original), R.drawable.ic_flag_ro),
        LocaleItem("ru", context.getString(R.string.language_name_ru_original), R.drawable.ic_flag_ru),
        LocaleItem("sk", context.getString(R.string.language_name_sk_original), R.drawable.ic_flag_sk),
        LocaleItem("sv", context.getString(R.string.language_name_sv_original), R.drawable.ic_flag_sv),
        LocaleItem("th", context.getString(R.string.language_name_th_original), R.drawable.ic_flag_th),
        LocaleItem("tr", context.getString(R.string.language_name_tr_original), R.drawable.ic_flag_tr),
        LocaleItem("uk", context.getString(R.string.language_name_uk_original), R.drawable.ic_flag_uk),
        LocaleItem("ur", context.getString(R.string.language_name_ur_original), R.drawable.ic_flag_ur),
        LocaleItem("vi", context.getString(R.string.language_name_vi_original), R.drawable.ic_flag_vi),
        LocaleItem("zh", context.getString(R.string.language_name_zh_original), R.drawable.ic_flag_zh)
    )

    /**
     * Compares full Locale objects: with a system locale of en_US and a stored code of "en",
     * Locale("en") has no country, so this returns false.
     */
    fun isDefault(context: Context) = getCurrentLocale() == localeDefault

    private var isFirst = true

    fun init(context: Context, localesList: List<LocaleItem>? = null) {
        this.appContext = WeakReference(context.applicationContext)
        // Only the first call captures the default locale and the list; a list passed to a later
        // call is ignored.
        if (isFirst){
            localeDefault = Locale.getDefault()
            Locales.localesList = localesList ?: createDefaultLocalesList(context)
            isFirst = false
        }
        // The application context and the passed context (for example an activity) each carry
        // their own Resources configuration, so both are updated.
        initForContext(context.applicationContext)
        initForContext(context)
    }

    fun initForContext(context: Context){
        // Repointing the reference here lets getCurrentLocale below read preferences even if init
        // never ran.
        appContext = WeakReference(context.applicationContext)
        val locale = getCurrentLocale()
        // Changes the default for the whole process, which also affects number and date
        // formatting.
        Locale.setDefault(locale)

        // Mutates the context's live configuration and pushes it back; setting the layout
        // direction makes right-to-left locales in the list mirror the layout.
        val configuration = context.resources.configuration
        configuration.locale = locale
        configuration.setLayoutDirection(locale)
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
    }

    /**
     * Yields an empty string when the context is gone or no code was ever stored.
     */
    fun getCurrentLocaleCode() = appContext.get()?.getSharedPreferences("locale", Context.MODE_PRIVATE)?.getString("code", "") ?: ""

    fun getCurrentLocale(): Locale {
        val code = getCurrentLocaleCode()
        // isBlank already covers the empty case. A stored "de" becomes Locale("de") with no
        // country; "  " falls back to localeDefault, or to the current default before init.
        return if (code.isEmpty() || code.isBlank()) localeDefault ?: Locale.getDefault()
        else Locale(code)
    }

    fun setCurrentLocale(item: LocaleItem){
        setCurrentLocale(item.code)
    }

    /**
     * Without a live context nothing is stored or applied. commit() writes synchronously, so
     * initForContext right after reads the new code; only the application context is reconfigured,
     * and other contexts keep their configuration until initForContext is called on them.
     */
    fun setCurrentLocale(localeCode: String) {
        appContext.get()?.let {
            it.getSharedPreferences("locale", Context.MODE_PRIVATE).edit().putString("code", localeCode).commit()
            initForContext(it)
        }
    }

    /**
     * Works on a copy of the configuration, so the passed context is unchanged; toString drops any
     * styling spans from the text.
     */
    fun getString(context: Context, @StringRes res: Int, locale: Locale): String {
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config).getText(res).toString()
    }

    fun getString(context: Context, @StringRes res: Int): String {
        return getString(context = context, res = res, locale = getCurrentLocale())
    }

    /**
     * Clears every key in the "locale" file, so the code reads back as empty and the default
     * locale is applied again.
     */
    fun reset() {
        appContext.get()?.let {
            it.getSharedPreferences("locale", Context.MODE_PRIVATE).edit().clear().commit()
            initForContext(it)
        }
    }
}
