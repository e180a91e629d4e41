/*
 * Builds the village when attached: a scene skeleton first, whose spine object goes into the
 * shared VillageContext, then three hill scenes and balloons, a hidden grandma skeleton run by a
 * started TownPersonController, and a dog. It then listens for context changes and posts a rain
 * script event when rain begins. Detaching removes the listener, disposes the controller and marks
 * the context disposed.
 */
package app.landscape

import balloon.BalloonLandscape
import climate.WeatherState
import creature.CreatureContext
import dog.Dog
import events.Events
import geom.Projector
import grandma.TownPersonController
import part.LandscapePart
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import skeleton.SkeletonActor
import walker.Orientation

/**
 * The village: its hills, balloons, the grandma with her activities, and a dog.
 */
class VillageLandscape(side: Orientation.Side = Orientation.Side.EAST) : LandscapePart("village", null) {
    val speedOffset = Orientation(side)
    private var wasRaining = false
    lateinit var controller: TownPersonController
        private set

    /**
     * Runs on every context change but posts only when the weather goes from dry to raining;
     * wasRaining is updated each time, so rain that stops and starts again posts once more.
     */
    private val contextListener = object : EventListener<Event> {
        override fun onEvent(e: Event) {
            val raining = WeatherState(getView()).isRaining
            if (raining && !wasRaining) {
                getContext().getScriptEvents().post(Events.Event("rain", null))
            }
            wasRaining = raining
        }
    }

    override fun getContext(): VillageContext {
        return super.getContext() as VillageContext
    }

    fun getProjector(): Projector {
        return getView().getProjection()
    }

    override fun doAttach() {
        val context = getContext()
        val scene = SkeletonActor(getView())
        scene.name = "scene"
        scene.setSkeletonFiles(arrayOf("village.skel"))
        scene.load(null)
        scene.getSpineObject().isPlaying = true
        getContainer().addChild(scene)
        // Runs before the hills, grandma and dog are made, so by then the context's container and
        // scene skeleton are set.
        context.attach(this, getContainer(), scene.getSpineObject())
        context.isDisposed = false

        val scale = getVectorScale()
        add(Hill1Scene(scale))
        add(Hill2Scene(scale))
        add(Hill3Scene(scale))
        add(BalloonLandscape("balloons", null))

        val grandma = SkeletonActor(getView())
        grandma.name = "grandma"
        grandma.setProjector(getProjector())
        grandma.setVisible(false)
        grandma.setSkeletonFiles(arrayOf("grandma.skel"))
        getContainer().addChild(grandma)
        grandma.load(null)
        controller = TownPersonController(grandma)
        controller.start()

        getContainer().addChild(Dog(CreatureContext(getView())))

        // Starts from the current weather, so rain already falling at attach posts no event.
        wasRaining = WeatherState(getView()).isRaining
        context.onChange.add(contextListener)
    }

    override fun doDetach() {
        getContext().onChange.remove(contextListener)
        controller.dispose()
        getContext().isDisposed = true
    }
}
