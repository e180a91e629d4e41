package balloon

import landscape.LandscapeContext
import rs.lib.mp.pixi.DisplayObjectContainer
import kotlin.random.Random

/**
 * Dresses a new balloon sprite.
 */
class BalloonFactory(private val context: LandscapeContext) {
    /** Gives the balloon body a colour picked at random from the palette. */
    fun prepare(dob: DisplayObjectContainer) {
        // Each balloon draws independently from five colours, so repeats are possible.
        dob.getChildByName("body_mc").color = PALETTE[Random.nextInt(PALETTE.size)]
    }

    companion object {
        private val PALETTE = intArrayOf(0xD83A3A, 0x3A7BD8, 0xE8C020, 0x3AB05A, 0x9B4FD0)
    }
}
