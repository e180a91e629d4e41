/*
 * Tests the balloon layer of the village landscape through VillageFixture. Commands and touches go
 * through village.execute and weather through the fixture's weather call, and simulated time
 * passes only inside wait and waitUntil. JUnit makes a new instance for each test, so each one
 * starts from a fresh village at 15 degrees, wind 6 and no precipitation. Balloons are counted as
 * the BalloonActor children of the layer's container at the moment of the call. The private spawn
 * rule is reached by reflection.
 */
package balloon

import grandma.VillageFixture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import rs.lib.mp.event.Event
import sky.SkyModelDelta

class BalloonLandscapeTest {
    private val f = VillageFixture("temperature=15", "wind=6", "precipitation=none")
    /**
     * The first landscape child that is a BalloonLandscape. first throws when there is none, so
     * without the layer every test fails while the instance is built.
     */
    private val host = f.village.landscape.getChildren().first { it is BalloonLandscape } as BalloonLandscape

    /**
     * Read again on each call, so the list reflects the container as it is then, not as it was
     * when the test started.
     */
    private fun balloons(): List<BalloonActor> = host.getContainer().getChildren().filterIsInstance<BalloonActor>()

    @Test
    fun fiestaBalloonsDriftWithTheWindAndAreRefusedOverFive() {
        // With no balloons yet, one fiesta must add exactly twelve.
        f.village.execute("command fiesta")
        assertEquals(12, balloons().size)
        // Each balloon's x, keyed by the actor. getValue throws for an actor not in the map, so
        // the drift checks also need no new balloon to spawn during the 20 seconds.
        var before = balloons().associateWith { it.screenX }
        f.wait(20.0)
        assertTrue(balloons().isNotEmpty())
        assertTrue(balloons().all { it.screenX > before.getValue(it) })
        // Reversing the wind must reverse the drift of the same balloons within the next 20
        // seconds.
        f.weather("wind=-6")
        before = balloons().associateWith { it.screenX }
        f.wait(20.0)
        assertTrue(balloons().all { it.screenX < before.getValue(it) })
        // While more than five balloons are alive, a second fiesta must add none.
        val count = balloons().size
        assertTrue(count > 5)
        f.village.execute("command fiesta")
        assertEquals(count, balloons().size)
        // Ten simulated minutes must carry every balloon away and remove it.
        f.wait(600.0)
        assertTrue(balloons().isEmpty())
    }

    @Test
    fun showingTheLandscapeAgainRestartsSpawningInDryWind() {
        // Wind 5 lies inside the range that spawnConditions accepts, so while the layer is hidden
        // for 2700 seconds, visibility alone keeps balloons away.
        f.weather("wind=5")
        f.village.execute("visible off")
        f.wait(2700.0)
        assertTrue(balloons().isEmpty())
        f.village.execute("visible on")
        // waitUntil polls every 0.2 s, and single then needs exactly one balloon at the first poll
        // that finds any. With positive wind that balloon starts left of x 0.
        assertTrue(f.waitUntil(2700.0) { balloons().isNotEmpty() })
        assertTrue(balloons().single().screenX < 0f)
        balloons().single().disposeBalloon()
        // Rain is set before the hide and show cycle, so the restart that showing brings must
        // still spawn nothing in 2700 seconds.
        f.weather("precipitation=rain")
        f.village.execute("visible off")
        f.village.execute("visible on")
        f.wait(2700.0)
        assertTrue(balloons().isEmpty())
    }

    @Test
    fun fiestaCountsOnlyLiveBalloons() {
        // Six balloons are spawned and all of them disposed. A fiesta must then still add twelve,
        // as from an empty sky.
        repeat(6) { host.spawnBalloon(true) }
        balloons().forEach { it.disposeBalloon() }
        f.village.execute("command fiesta")
        assertEquals(12, balloons().size)
    }

    @Test
    fun spawnConditions() {
        // canSpawn is private, so it is looked up by reflection and made accessible. The name and
        // the empty parameter list must match the declaration, or this throws
        // NoSuchMethodException.
        val canSpawn = BalloonLandscape::class.java.getDeclaredMethod("canSpawn")
        canSpawn.isAccessible = true
        fun check(expected: Boolean, vararg weather: String) {
            // Every case sends the base weather with its own pairs after it, so it differs from 15
            // degrees, wind 6 and dry only by what it names. The assertion message lists those
            // pairs.
            f.weather("temperature=15", "wind=6", "precipitation=none", *weather)
            assertEquals(weather.toList().toString(), expected, canSpawn.invoke(host))
        }
        // The cases fix the limits. A wind of 2 or 15 passes while 1.9 and 15.1 fail, -2 passes
        // and -16 fails, -15 degrees passes while -15.1 fails, and rain fails.
        check(true, "wind=2")
        check(false, "wind=1.9")
        check(true, "wind=15")
        check(false, "wind=15.1")
        check(true, "wind=-2")
        check(false, "wind=-16")
        check(true, "temperature=-15")
        check(false, "temperature=-15.1")
        check(false, "precipitation=rain")
        check(true)
        // Hiding the layer must block spawning even in the default weather that passed just
        // before.
        host.setVisible(false)
        check(false)
    }

    @Test
    fun onlyAFullOrResizeSkyChangeRecomputesTheSpawnBounds() {
        // Setting the width alone changes nothing. A delta with both flags false keeps the old
        // width of 960, and only the delta with its second flag set makes the bounds take 500.
        val sky = f.village.view.getSkyModel()
        sky.width = 500f
        sky.onChange.dispatch(Event("change", SkyModelDelta(false, false)))
        assertEquals(960f, host.getBounds().width, 0f)
        sky.onChange.dispatch(Event("change", SkyModelDelta(false, true)))
        assertEquals(500f, host.getBounds().width, 0f)
    }

    @Test
    fun sideSpawnComesFromUpwindAndIsRemovedOnlyPastTheEdgeItHeadsTo() {
        // With wind 6, a side spawn must start left of x 0, the upwind side, and still be live 0.2
        // s later.
        host.spawnBalloon(true)
        val fromLeft = balloons().single()
        assertTrue(fromLeft.screenX < 0f)
        f.wait(0.2)
        assertFalse(fromLeft.isDisposed)
        // Moved one balloon width past the right edge, the edge it drifts toward, it must be
        // disposed within the next 0.2 s.
        fromLeft.screenX = host.getBounds().width + fromLeft.width
        f.wait(0.2)
        assertTrue(fromLeft.isDisposed)
        // Once the wind is reversed, a side spawn starts beyond the right edge instead.
        f.weather("wind=-6")
        host.spawnBalloon(true)
        assertTrue(balloons().single().screenX > host.getBounds().width)
    }

    @Test
    fun spawnedBalloonIsDraggedAndKeptAboveTheBottomBound() {
        // Wind 1 is below the minimum of 2 that canSpawn accepts, yet the spawnBalloon command
        // still gives exactly one balloon.
        f.weather("wind=1")
        f.village.execute("command spawnBalloon")
        val b = balloons().single()
        // The touch lands 1 pixel right of and below the balloon's screen position.
        val x = b.screenX + 1
        val y = b.screenY + 1
        f.village.execute("touch down $x $y")
        f.village.execute("touch move ${x + 50} ${y - 40}")
        // A move of +50 in x and -40 in y must move the balloon by the same amount, within 1
        // pixel. x + 49 equals the old screenX + 50, and y - 41 equals the old screenY - 40.
        assertEquals(x + 49, b.screenX, 1f)
        assertEquals(y - 41, b.screenY, 1f)
        // Dragging far down must clamp screenY to the layer's bottom, that is bounds y plus bounds
        // height plus the balloon's scaled height.
        f.village.execute("touch move ${x + 50} 5000")
        val bottom = host.getBounds().y + host.getBounds().height + b.height * b.dobScale
        assertEquals(bottom, b.screenY, 0.5f)
        f.village.execute("touch up ${x + 50} 5000")
        // After touch up the balloon is released, so a later move leaves x where the drag put it,
        // within 2 pixels.
        f.village.execute("touch move ${x + 200} ${y - 200}")
        assertEquals(x + 49, b.screenX, 2f)
    }
}
