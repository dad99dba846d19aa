/*
 * Shows one row per entry of Locales.localesList and records the user's pick without applying it.
 * Each row's onChecked callback stores the row's index and code and unchecks the other rows, so at
 * most one row stays checked. applySelectedLanguage later writes the pick through
 * Locales.setCurrentLocale. Locales.init must run before this view is built; otherwise the list is
 * empty and no rows appear.
 */
package shared.translates

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.seldenex.shared.R

class ViewSelectLanguage : FrameLayout {

    /**
     * Inflated and attached to this view; rows are appended to container in list order.
     */
    val view = LayoutInflater.from(context).inflate(R.layout.translates_select_language, this, true)
    val container = view.findViewById<LinearLayout>(R.id.container)
    private val items = mutableListOf<ViewSelectLanguageItem>()

    /**
     * Read once at construction; it is empty when nothing is stored, which matches the default
     * entry's code.
     */
    var selectedLocaleCode = Locales.getCurrentLocaleCode()
    /**
     * -1 when the stored code is not in the list. It indexes both localesList and items, because
     * rows are added in list order.
     */
    var selectedLanguageId: Int = Locales.localesList.indexOfFirst { it.code == selectedLocaleCode }

    constructor (context: Context) : super(context) {
        // The same lookup as the field initializer, repeated in each constructor.
        selectedLanguageId = Locales.localesList.indexOfFirst { it.code == selectedLocaleCode }

        Locales.localesList.forEachIndexed { index, item ->
            val listItem = ViewSelectLanguageItem(context)
            // Falls back to the raw code when an entry has no name.
            listItem.setName(item.originalName ?: item.code)
            listItem.setFlag(item.flagRes)
            // setCheck(true) here runs before onChecked is assigned, so the initial check fires no
            // callback.
            listItem.setCheck(index == selectedLanguageId)
            // Runs when the row is clicked, through the row's setCheck(true).
            listItem.onChecked = {
                selectedLanguageId = index
                selectedLocaleCode = item.code
                clearCheck(listItem)
            }
            items.add(listItem)
            container.addView(listItem)
        }
    }

    /**
     * Builds the rows exactly as the single-argument constructor does; this is the constructor
     * used when the view is inflated from XML.
     */
    constructor (context: Context, attrs: AttributeSet) : super(context, attrs) {
        selectedLanguageId = Locales.localesList.indexOfFirst { it.code == selectedLocaleCode }

        Locales.localesList.forEachIndexed { index, item ->
            val listItem = ViewSelectLanguageItem(context)
            listItem.setName(item.originalName ?: item.code)
            listItem.setFlag(item.flagRes)
            listItem.setCheck(index == selectedLanguageId)
            listItem.onChecked = {
                selectedLanguageId = index
                selectedLocaleCode = item.code
                clearCheck(listItem)
            }
            items.add(listItem)
            container.addView(listItem)
        }
    }

    /**
     * Builds the rows exactly as the single-argument constructor does.
     */
    constructor (context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        selectedLanguageId = Locales.localesList.indexOfFirst { it.code == selectedLocaleCode }

        Locales.localesList.forEachIndexed { index, item ->
            val listItem = ViewSelectLanguageItem(context)
            listItem.setName(item.originalName ?: item.code)
            listItem.setFlag(item.flagRes)
            listItem.setCheck(index == selectedLanguageId)
            listItem.onChecked = {
                selectedLanguageId = index
                selectedLocaleCode = item.code
                clearCheck(listItem)
            }
            items.add(listItem)
            container.addView(listItem)
        }
    }

    /**
     * Builds the rows exactly as the single-argument constructor does.
     */
    constructor (context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        selectedLanguageId = Locales.localesList.indexOfFirst { it.code == selectedLocaleCode }

        Locales.localesList.forEachIndexed { index, item ->
            val listItem = ViewSelectLanguageItem(context)
            listItem.setName(item.originalName ?: item.code)
            listItem.setFlag(item.flagRes)
            listItem.setCheck(index == selectedLanguageId)
            listItem.onChecked = {
                selectedLanguageId = index
                selectedLocaleCode = item.code
                clearCheck(listItem)
            }
            items.add(listItem)
            container.addView(listItem)
        }
    }

    /**
     * setCheck(false) never invokes onChecked, so unchecking the other rows cannot start another
     * round of callbacks.
     */
    private fun clearCheck(except: ViewSelectLanguageItem? = null) {
        items.forEach {
            if (it != except) it.setCheck(false)
        }
    }

    fun applySelectedLanguage() {
        // -1 means the stored code is unknown and no row was tapped; for example, with a stored
        // "xx" and no tap, nothing is written.
        if (selectedLanguageId >= 0) {
            Locales.setCurrentLocale(selectedLocaleCode)
        }
    }
}
