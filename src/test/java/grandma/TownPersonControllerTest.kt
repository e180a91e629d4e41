/*
 * Tests the controller that starts the village's activities: when the first and later ones appear,
 * the wait after a search in snow finds none, and the weather rule that matchesWeather applies to
 * each activity id. Appearances are counted through the fixture's appeared list, which records the
 * ids from "appear" events. Probe lets any id be judged without a real activity.
 */
package grandma

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import skeleton.SkeletonActor

class TownPersonControllerTest {
    /**
     * The only ids these tests let appear. weatherRules also judges other ids through Probe.
     */
    private val grandmaIds = setOf("grandma_bench", "grandma_coffee", "grandma_milk_cow", "grandma_wander")

    /** A person standing for any activity id, to ask the controller about its rules. */
    private class Probe(id: String, controller: TownPersonController, actor: SkeletonActor) : TownPersonBase(id, controller, actor, 0) {
        // Empty, because a probe is only passed to matchesWeather and is never started.
        override fun initCommands() {
        }
    }

    @Test
    fun activitiesStart20To30SecondsApartAndTheNextFollowsTheLast() {
        val f = VillageFixture("temperature=18", "wind=3", "clouds=clear", "precipitation=none", "season=summer", "hour=12")
        // Nothing may appear by 19.9 seconds and exactly one by 30.1 seconds, so the first start
        // falls between about 20 and 30 seconds.
        f.wait(19.9)
        assertTrue(f.appeared.isEmpty())
        f.wait(10.2)
        assertEquals(1, f.appeared.size)
        assertTrue(grandmaIds.containsAll(f.appeared))
        assertTrue(f.waitUntil(900.0) { f.appeared.size >= 3 })
        assertTrue(grandmaIds.containsAll(f.appeared))
    }

    @Test
    fun noSuitedActivityAfter64TriesWaitsAnotherDelay() {
        // In snow nothing appears within 31 seconds. Once the weather clears, exactly one must
        // appear within another 31.
        val f = VillageFixture("precipitation=snow")
        f.wait(31.0)
        assertTrue(f.appeared.isEmpty())
        f.weather("precipitation=none")
        f.wait(31.0)
        assertEquals(1, f.appeared.size)
    }

    @Test
    fun weatherRules() {
        val f = VillageFixture()
        val controller = f.quietController()
        val matches = TownPersonController::class.java.getDeclaredMethod("matchesWeather", TownPersonBase::class.java)
        matches.isAccessible = true
        fun check(expected: Boolean, id: String, vararg weather: String) {
            // "water=20" is kept out of the weather command and is set as a swimming temperature
            // of 20 instead. Every other case sets NaN, so no earlier case's value carries over.
            f.weather("temperature=20", "clouds=clear", "precipitation=none", "season=summer", "hour=12", *weather.filter { it != "water=20" }.toTypedArray())
            f.village.context.getWeather().water.swimmingTemperature.value = if ("water=20" in weather) 20f else Float.NaN
            assertEquals("$id ${weather.toList()}", expected, matches.invoke(controller, Probe(id, controller, f.grandma)))
        }
        check(true, "grandpa_digging")
        check(false, "grandpa_digging", "season=winter")
        check(true, "grandpa_shaman")
        check(false, "grandpa_shaman", "clouds=overcast")
        check(false, "grandpa_sunbathe", "temperature=15")
        check(true, "grandpa_sunbathe", "temperature=16", "hour=10")
        check(true, "grandpa_sunbathe", "hour=18")
        check(false, "grandpa_sunbathe", "hour=9")
        check(false, "grandpa_sunbathe", "hour=19")
        check(false, "grandpa_sunbathe", "clouds=overcast")
        check(true, "grandma_bench", "clouds=overcast")
        check(false, "grandpa_swimming", "temperature=21")
        check(true, "grandpa_swimming", "temperature=25")
        check(false, "grandpa_swimming", "temperature=30", "water=20")
        check(true, "grandpa_ski", "season=winter", "precipitation=snow")
        check(false, "grandpa_ski", "season=winter", "precipitation=rain")
        check(false, "grandma_bench", "precipitation=snow")
    }
}
