package shared.viewsUi.edgetoedge

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity

/**
 * An activity that draws behind the system bars; its views take the insets themselves.
 */
open class ActivityEdgeToEdge : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
    }
}
