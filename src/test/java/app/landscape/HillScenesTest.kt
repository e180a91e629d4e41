/*
 * Checks that the village landscape has three children whose ids start with "hill". Each is
 * printed as one string that shows its houses, each house's windows and a solid body, so the whole
 * tree is compared against one expected list.
 */
package app.landscape

import grandma.VillageFixture
import mb.StaticPart
import org.junit.Assert.assertEquals
import org.junit.Test
import part.LandscapePart
import vb.HousePart

class HillScenesTest {
    /**
     * The id gets a suffix, and HousePart is tested first. A house adds its window list as
     * toString prints it, and a solid static part adds "(solid)". Any other part adds its children
     * in braces, each described by the same function, giving for example hill1{house1[w1, w2]
     * body(solid)}.
     */
    private fun describe(part: LandscapePart): String = part.getId() + when (part) {
        is HousePart -> part.getWindows().toString()
        is StaticPart -> if (part.solid) "(solid)" else ""
        else -> part.getChildren().joinToString(" ", "{", "}") { describe(it) }
    }

    @Test
    fun villageHasThreeHillsWithTheirHousesWindowsAndSolidBody() {
        val hills = VillageFixture().village.landscape.getChildren().filter { it.getId().startsWith("hill") }
        assertEquals(
            listOf(
                "hill1{house1[w1, w2] house2[w1] body(solid)}",
                "hill2{house1[w1, w2] body(solid)}",
                "hill3{house2[w1, w2] house3[w1, w2, w3, w4] body(solid)}"
            ),
            hills.map { describe(it) }
        )
    }
}
