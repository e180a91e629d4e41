/*
 * Adds the dog's skeleton under the dog; play starts, without looping, an animation picked at
 * random from the dog's names on track 0, the body stays busy until that entry completes, and
 * update advances the skeleton by dt milliseconds given in seconds.
 */
package dog

import creature.CreatureBody
import rs.lib.mp.spine.SpineTrackEntry
import skeleton.SkeletonActor
import kotlin.random.Random

/**
 * The dog's skeleton: a tap plays one of the dog's animations once.
 */
class DogBody(private val dog: Dog, private val actor: SkeletonActor) : CreatureBody() {
    private var entry: SpineTrackEntry? = null

    init {
        dog.addChild(actor)
    }

    override fun play() {
        val names = dog.animationNames
        entry = actor.getSpineObject().setAnimation(0, names[Random.nextInt(names.size)], false)
    }

    override fun isBusy(): Boolean {
        val entry = entry ?: return false
        return !entry.isComplete
    }

    override fun update(dt: Long) {
        actor.getSpineObject().update(dt / 1000f)
    }
}
