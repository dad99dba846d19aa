/*
 * Shows a test purchase screen for one product. Callers start it through show, which packs the
 * product's id, price, trial days and period into intent extras. onCreate reads these back, fills
 * the text views and wires the background, cancel and buy taps to Iap.inst().tryTestBuyComplete.
 * In onCreate the activity registers itself as an Iap listener, and onDestroy removes it. A
 * matching successful purchase that is not a restore swaps the purchasing panel for the purchased
 * panel.
 */
package shared.iap

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import com.seldenex.shared.R

class ActivityPurchase: AppCompatActivity(), IapListener {
    var productSku = ""
    private var onPurchased: (() -> Unit)? = null

    companion object {
        fun show(context: Context, iapProduct: IapProduct) {
            val intent = Intent(context, ActivityPurchase::class.java)
            // Starting an activity from a context that is not an Activity, such as the application
            // context, requires FLAG_ACTIVITY_NEW_TASK, or Android throws.
            if(context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            val data = iapProduct.data
            // The id from queried data is preferred; when data is null the constructor sku is used
            // instead.
            val sku = data?.productId ?: iapProduct.productSku
            intent.putExtra("sku", sku)
            // Missing fields become "" or 0, so onCreate always finds every extra.
            val price: String = data?.price ?: ""
            intent.putExtra("price", price)
            val daysFree: Int = data?.trialDurationDays ?: 0
            intent.putExtra("daysFree", daysFree)
            val period: String = data?.subsDuration ?: ""
            intent.putExtra("period", period)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        productSku = intent.getStringExtra("sku") ?: ""
        // A missing sku arrives as "", which ends the activity before the layout is set or the
        // listener is added.
        if (productSku.isBlank() || productSku.length == 0) {
            finish()
            return
        }

        val price: String = intent.getStringExtra("price") ?: ""
        val daysFree: Int = intent.getIntExtra("daysFree", 0)
        val period: String = intent.getStringExtra("period") ?: ""

        // Builds three labelled lines for price, free days and period; for example price "$1.99",
        // daysFree 3 and period "P1M" give one line each.
        var text = ""
        text += "Цена: $price"
        text += "\nДней бесплатно: $daysFree"
        text += "\nПериод: $period"

        setContentView(R.layout.activity_purchase)

        val productPurchasingView = findViewById<View>(R.id.productPurchasing)
        val productPurchasedView = findViewById<View>(R.id.productPurchased)
        productPurchasingView.visibility = View.VISIBLE
        productPurchasedView.visibility = View.GONE

        val skuText = findViewById<TextView>(R.id.skuText)
        val purchasedProductText = findViewById<TextView>(R.id.purchasedProductText)
        skuText.text = productSku
        purchasedProductText.text = productSku
        findViewById<TextView>(R.id.dataText).text = text

        val cancel = findViewById<View>(R.id.cancel)
        val buy = findViewById<View>(R.id.buy)
        val bg = findViewById<View>(R.id.bg)

        // The closure captures both panels and is cleared after its first run in
        // onIapPurchaseComplete, so the swap happens at most once.
        onPurchased = {
            productPurchasingView.visibility = View.GONE
            productPurchasedView.visibility = View.VISIBLE
        }

        // The background and cancel taps close the screen before reporting with true, while buy
        // passes false and keeps the screen open so the purchased panel can appear.
        bg.setOnClickListener {
            finish()
            Iap.inst().tryTestBuyComplete(productSku, true)
        }
        cancel.setOnClickListener {
            finish()
            Iap.inst().tryTestBuyComplete(productSku, true)
        }
        buy.setOnClickListener {
            Iap.inst().tryTestBuyComplete(productSku, false)
        }
        Iap.inst().addListener(this)
    }

    override fun onIapPurchaseComplete(productId: String, isSuccess: Boolean, isRestore: Boolean) {
        super.onIapPurchaseComplete(productId, isSuccess, isRestore)
        // Reacts only to this screen's sku, and only when the purchase succeeded and is not a
        // restore.
        if(onPurchased != null && productSku == productId && isSuccess && !isRestore) {
            onPurchased?.invoke()
            onPurchased = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Iap.inst().removeListener(this)
    }

}
