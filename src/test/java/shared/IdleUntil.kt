package shared

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Runs the main looper, one [step] at a time, until [done] holds or ten real seconds pass. */
fun idleUntil(step: () -> Unit = { shadowOf(Looper.getMainLooper()).idle() }, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        step()
        Thread.sleep(5)
    }
    assertTrue(done())
}
