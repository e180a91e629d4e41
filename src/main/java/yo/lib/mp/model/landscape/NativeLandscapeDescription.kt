package yo.lib.mp.model.landscape

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

/**
 * A landscape manifest given as loose JSON text: unquoted keys, quoted numbers and raw line
 * breaks inside strings, all of which the lenient Json parser accepts.
 */
class NativeLandscapeDescription(private val text: String) {
    fun createInfo(): LandscapeInfo {
        // Throws IllegalArgumentException when the top-level JSON is not an object.
        return LandscapeInfo(JSON.parseToJsonElement(text).jsonObject)
    }

    private companion object {
        /**
         * One lenient parser is shared by all descriptions.
         */
        val JSON = Json { isLenient = true }
    }
}
