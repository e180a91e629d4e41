package yo.lib.mp.model.landscape

/**
 * Registered landscapes keyed by id; putting an info whose id is already present replaces the
 * earlier one.
 */
object LandscapeInfoCollection {
    /**
     * Insertion order is kept. A replaced id keeps its first position.
     */
    private val map = LinkedHashMap<String, LandscapeInfo>()

    /**
     * Each read returns a new list, so later puts do not change it.
     */
    val infos: List<LandscapeInfo>
        get() = map.values.toList()

    fun put(info: LandscapeInfo) {
        map[info.id] = info
    }
}
