/*
 * Checks that loading the native landscape infos fills the shared LandscapeInfoCollection with
 * eleven entries, identified by the part of the id after the last dot. Station and ocean must have
 * a seven-day trial counter and no rewarded trial, while every other info has a counter of 0 and a
 * rewarded trial.
 */
package yo.lib.mp.model.landscape

import org.junit.Assert.assertEquals
import org.junit.Test

class NativeLandscapeInfosTest {
    @Test
    fun loadRegistersEachDescriptionWithTrialOverrides() {
        NativeLandscapeInfos.load()
        val infos = LandscapeInfoCollection.infos
        assertEquals(11, infos.size)
        assertEquals(
            setOf("village", "village2", "town", "americana", "station", "valley", "seaside",
                "airport", "oriental", "ocean", "sky"),
            infos.map { it.id.substringAfterLast('.') }.toSet()
        )
        assertEquals(
            setOf("Village", "Experiment", "Town", "Americana", "Station", "Valley", "Seaside",
                "Airport", "Pagoda", "Ocean", "Sky"),
            infos.map { it.name }.toSet()
        )
        for (info in infos) {
            val trial = info.id.endsWith(".station") || info.id.endsWith(".ocean")
            assertEquals(info.id, if (trial) 7 else 0, info.trialDaysCounter)
            assertEquals(info.id, !trial, info.rewardedTrial)
        }
    }

    @Test
    fun secondLoadKeepsOneInfoPerId() {
        // Two loads in a row must still leave eleven infos with eleven distinct ids.
        NativeLandscapeInfos.load()
        NativeLandscapeInfos.load()
        val ids = LandscapeInfoCollection.infos.map { it.id }
        assertEquals(11, ids.size)
        assertEquals(11, ids.toSet().size)
    }
}
