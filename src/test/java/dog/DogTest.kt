/*
 * Checks the village's only Dog. A tap on it must start one of its listed animations on track 0
 * and keep its body busy until that animation ends. A tick after dispose must leave the
 * animation's track time at 0.
 */
package dog

import grandma.VillageFixture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DogTest {
    private val f = VillageFixture()
    private val dog = f.village.context.getContainer().getChildren().filterIsInstance<Dog>().single()

    /**
     * Returns the body's busy flag paired with the current track 0 entry of the dog's only child.
     * single and the cast to SkeletonActor throw otherwise.
     */
    private fun animation() = dog.getBody().let { it.isBusy() to (dog.getChildren().single() as skeleton.SkeletonActor).getSpineObject().state.getCurrent(0) }

    @Test
    fun tapPlaysOneOfItsAnimationsToItsEnd() {
        assertTrue(dog.screenX in 0f..10f && dog.screenY in 0f..10f)
        f.village.execute("tap ${dog.screenX + 1} ${dog.screenY + 1}")
        val (busy, entry) = animation()
        assertTrue(busy)
        assertTrue(entry!!.animationName in dog.animationNames)
        f.wait(3.0)
        assertFalse(dog.getBody().isBusy())
        assertTrue(entry.isComplete)
    }

    @Test
    fun tickAfterDisposalDoesNothing() {
        dog.react()
        val entry = animation().second!!
        dog.dispose()
        dog.tick(500)
        assertEquals(0f, entry.trackTime, 0f)
    }
}
