/*
 * Stores a one-day discount window in the "discount" preferences; startDiscount writes the started
 * flag and the end time, and the other methods read them back.
 */
package shared.onboardPaywall._old

import android.content.Context
import android.content.SharedPreferences

object DiscountPaywall {
    /**
     * 86400 seconds, multiplied by 1000 wherever it is compared with milliseconds.
     */
    val discountTimeSec = 3600 * 24 * 1L       // 1д

    fun startDiscount(context : Context) {
        val sPref = context.getSharedPreferences("discount",0)
        if (sPref?.contains("started") != true) sPref?.edit()?.putBoolean("started",true)?.putLong("end",System.currentTimeMillis()+discountTimeSec*1000)?.commit()
        // Restarts an expired window for another full day; right after a first start the end is
        // already in the future, so this is skipped.
        if ( (sPref?.getLong("end",0)?:0)<=System.currentTimeMillis() )  sPref?.edit()?.putBoolean("started",true)?.putLong("end",System.currentTimeMillis()+discountTimeSec*1000)?.commit()
    }

    /**
     * Активен ли скидочный paywall
     */
    fun isDiscountPaywallActive(context : Context) : Boolean {
        val sPref = context.getSharedPreferences("discount",0)
        if ( !sPref.getBoolean("started",false) ) return false
        if ( (sPref?.getLong("end",0)?:0)>System.currentTimeMillis() ) return true
        else return false
    }

    fun getDiscountEndTime(context : Context) : Long = context.getSharedPreferences("discount",0)?.getLong("end",0)?: 0

    fun release() {

    }
}
