/*
 * Maps rate-screen ids 1 to 5 to Rate views for SharedRate, and any other id returns null.
 */
package app

import android.content.Context
import app.ui.rate.Rate3
import app.ui.rate.Rate5
import app.ui.rate.Rate7
import app.ui.rate.Rate8
import app.ui.rate.Rate9
import shared.rate.Rate

class RatesViewsRepo : shared.rate.RatesViewsRepo {


    override fun getRate(context: Context, id: Int): Rate? {
        // Ids don't match the class numbers, e.g. id 3 builds Rate7 and id 5 builds Rate9.
        return when (id) {

            1 -> Rate3(context)

            2 -> Rate5(context)

            3 -> Rate7(context)

            4 -> Rate8(context)

            5 -> Rate9(context)


            else -> null
        }
    }


}
