/*
 * Tests SessionContextCreator's lifecycle with Part sessions that log each callback by name. The
 * creator builds a "main" Part and connects a "part" Part to it. The first holder creates both,
 * and each callback reaches main before the connected part. When the last holder leaves,
 * destruction comes after a delay. A startNewSession request replaces the session only once it has
 * lived long enough.
 */
package shared.session

import android.app.Activity
import android.content.Context
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    class Part(private val log: MutableList<String>, private val name: String) : Session() {
        override fun onCreate() { log += "$name create" }
        override fun onDestroy() { log += "$name destroy" }
        override fun firstInContext(context: Context) { log += "$name first context" }
        override fun inContext(context: Context) { log += "$name context" }
        override fun firstInActivity(activity: Activity) { log += "$name first" }
        override fun inActivity(activity: Activity) { log += "$name in" }
    }

    private val log = mutableListOf<String>()
    /**
     * The context is not used; each new session is a fresh pair logging into the shared list.
     */
    private val creator = SessionContextCreator<Session> { context: Context ->
        Part(log, "main").also { it.connectSession(Part(log, "part")) }
    }
    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()
    private fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun firstHolderCreatesLastOneLeavingDestroysLater() {
        val first = activity()
        val second = activity()
        creator.addHolder(first)
        creator.addHolder(second)
        // The first holder gives create, then first context plus context, then first plus in for
        // each Part. The second holder adds only context and in.
        assertEquals(listOf("main create", "part create",
            "main first context", "main context", "part first context", "part context", "main first", "main in", "part first", "part in",
            "main context", "part context", "main in", "part in"), log)

        creator.removeHolder(first)
        creator.removeHolder(second)
        // Still alive at 4900 ms after the last holder left, and gone by 5100 ms, with main
        // destroyed before part.
        pass(4900)
        assertNotNull(creator.inst)
        pass(200)
        assertNull(creator.inst)
        assertEquals(listOf("main destroy", "part destroy"), log.takeLast(2))
    }

    @Test
    fun splashRestartsTheSessionOnlyAfterItsMinimumLife() {
        val first = activity()
        creator.addHolder(first)
        val session = creator.inst
        // Asked right after creation, the restart is ignored and the same session stays.
        creator.addHolder(activity(), startNewSession = true)
        assertSame(session, creator.inst)
        pass(2100)
        // After 2100 ms the same request builds a new session, giving a second "main create".
        creator.addHolder(activity(), startNewSession = true)
        assertNotSame(session, creator.inst)
        assertEquals(2, log.count { it == "main create" })
        // The restart dropped the old holders, so the first leaving no longer ends the new session.
        creator.removeHolder(first)
        // 6000 ms is past the delay seen above, yet the later holders still keep the new session.
        pass(6000)
        assertNotNull(creator.inst)
    }
}
