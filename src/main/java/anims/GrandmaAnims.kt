package anims

/**
 * Names of the grandma skeleton's walk animations through the house door.
 */
object GrandmaAnims {
    /**
     * Each call builds a fresh one-element list of animation names.
     */
    fun homeInAnims(): List<String> = listOf("walk/home_in")

    /**
     * Each call builds a fresh one-element list of animation names.
     */
    fun homeOutAnims(): List<String> = listOf("walk/home_out")
}
