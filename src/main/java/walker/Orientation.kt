package walker

/**
 * The side of the world a village stands on.
 */
class Orientation(val side: Side) {
    /**
     * The App maps the argument "west" to WEST and anything else to EAST.
     */
    enum class Side { WEST, EAST }
}
