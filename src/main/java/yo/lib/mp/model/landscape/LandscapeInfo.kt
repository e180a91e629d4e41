package yo.lib.mp.model.landscape

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * One landscape: its parsed manifest, the id and name read from it, and the trial settings,
 * which start as a rewarded trial with no trial days.
 */
class LandscapeInfo(val manifest: JsonObject) {
    /**
     * A manifest without "id" throws NoSuchElementException. A missing "name" gives null.
     */
    val id: String = manifest.getValue("id").jsonPrimitive.content
    val name: String? = manifest["name"]?.jsonPrimitive?.content
    var trialDaysCounter = 0
    var rewardedTrial = true
}
