/*
 * Runs each grandma script alone, on the controller that quietController gives after it disposes
 * the village's own controller, and follows it by polling the fixture. Position checks compare
 * grandma's world x and z with route graph nodes. Animation checks read the name on her skeleton's
 * track 0. State numbers such as 18, 2000 and 2002 are compared as the scripts expose them.
 */
package grandma

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import tracks.playTrack
import kotlin.math.abs

class GrandmaScriptsTest {
    private val benchNode = 34

    /**
     * A node position holds world x then z. Each axis is checked on its own, so the check passes
     * inside a square with sides twice the tolerance, not a circle.
     */
    private fun nearNode(f: VillageFixture, node: Int, tolerance: Float): Boolean {
        val p = f.village.context.getRouteGraph().getNode(node).getPosition().getData()
        return abs(f.grandma.worldX - p[0]) <= tolerance && abs(f.grandma.worldZ - p[1]) <= tolerance
    }

    /**
     * Null when track 0 has no entry.
     */
    private fun animation(f: VillageFixture): String? = f.grandma.getSpineObject().state.getCurrent(0)?.animationName

    @Test
    fun benchSeatsHerAtNode34AndSendsHerHomeAfter180Seconds() {
        val f = VillageFixture("precipitation=none")
        val bench = GrandmaBench(f.quietController(), f.grandma, 0)
        bench.start()
        // The bench must reach state 2000 with "bench/idle" playing within 40 seconds and still be
        // in 2000 after 100 more. Within another 120 seconds she must be near node 2 and hidden.
        assertTrue(f.waitUntil(40.0) { bench.state == 2000 && animation(f) == "bench/idle" })
        assertTrue(nearNode(f, benchNode, 70f))
        f.wait(100.0)
        assertEquals(2000, bench.state)
        assertTrue(f.waitUntil(120.0) { !bench.isActive })
        assertTrue(nearNode(f, 2, 120f))
        assertFalse(f.grandma.visible)
    }

    @Test
    fun rainSendsHerHomeFromTheBench() {
        val f = VillageFixture("precipitation=none")
        val bench = GrandmaBench(f.quietController(), f.grandma, 0)
        bench.start()
        assertTrue(f.waitUntil(40.0) { bench.state == 2000 })
        f.weather("precipitation=rain")
        assertTrue(f.waitUntil(60.0) { !bench.isActive })
    }

    @Test
    fun coffeeCupIsCarriedOutPutDownWhileSeatedTakenHomeAndDetachedOnDispose() {
        val f = VillageFixture("precipitation=none")
        val coffee = GrandmaCoffee(f.quietController(), f.grandma)
        fun cupAttached() = f.grandma.getSpineObject().getAttached().containsKey("cup")
        coffee.start()
        assertTrue(f.waitUntil(10.0) { animation(f) == "walk/default" })
        assertTrue(cupAttached())
        // The cup is attached while she walks out, detached while the coffee idle plays, attached
        // again for "coffee/end", and dispose must detach it and leave no "cup" child in the
        // container.
        assertTrue(f.waitUntil(40.0) { coffee.state == 2002 && animation(f) == "coffee/idle" })
        assertFalse(cupAttached())
        assertTrue(f.waitUntil(200.0) { animation(f) == "coffee/end" })
        assertTrue(cupAttached())
        coffee.dispose()
        assertFalse(cupAttached())
        assertEquals(null, f.village.context.getContainer().getChildByNameOrNull("cup"))
    }

    @Test
    fun walkWaitsForTheDoorFollowsTheRouteAndEnds() {
        val f = VillageFixture("precipitation=none")
        val walk = GrandmaWalk(f.quietController(), f.grandma, 0)
        // The door animation is started on the village skeleton before the walk, and one second
        // later the walk must be in state 18.
        assertNotNull(f.village.context.spineObject.playTrack("grandma/open_home_in", 1f))
        walk.start()
        f.wait(1.0)
        assertEquals(18, walk.state)
        var visited9 = false
        assertTrue(f.waitUntil(120.0) {
            visited9 = visited9 || nearNode(f, 9, 15f)
            !walk.isActive
        })
        assertTrue(visited9)
        assertFalse(f.grandma.visible)
    }
}
