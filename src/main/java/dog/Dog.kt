/*
 * Sets up a tappable creature. The constructor loads the "dog" spine actor, names it from a shared
 * counter and installs a DogBody. Taps call onTapAction, react plays the body, and tick updates
 * the body only while it is busy, then runs the base tick.
 */
package dog

import core.CreatureRegistry
import creature.Creature
import creature.CreatureContext
import rs.lib.mp.pixi.InteractionEvent
import random.RandomUtil

class Dog(creatureContext: CreatureContext) : Creature(creatureContext) {
    init {
		val actor = creatureContext.assets().spineActor("dog")
		// The counter is read before it is incremented, so a count of 3 names this dog "dog-3" and
		// leaves the count at 4.
		name = "dog-" + CreatureRegistry.count
        CreatureRegistry.count++
		addBody(DogBody(this, actor))
		animationNames = arrayOf("dog-05", "dog-06", "dog-07", "dog-08")
		scale = 1.0f
    }

	fun getBody(): DogBody {
		return currentBody() as DogBody
	}

	fun react() {
		getBody().play()
	}

	override fun doAdded() {
		super.doAdded()
		setPosition(RandomUtil.nextFloat() * 10, RandomUtil.nextFloat() * 10)
	}

	override fun doTap(e: InteractionEvent) {
		onTapAction()
	}

	override fun tick(dt: Long) {
		if (isDisposed()) return
		val body = currentBody()
		if (body.isBusy()) {
			body.update(dt)
		}
		super.tick(dt)
	}
}
