package grandma

import skeleton.SkeletonActor as SpineActor

/**
 * She leaves the house, walks to the far node, stands there a while and goes home again.
 */
class GrandmaStand(controller: TownPersonController, actor: SpineActor) : TownPersonBase("grandma_milk_cow", controller, actor, 0) {
    override fun initCommands() {
    }

    override fun onStart() {
        addCmd(18)
        addCmd(501)
        addCmd(14, 15)
        addCmd(2, 20000)
        // Command 14 takes a route node, as updateRoute queues it; node 2 is the door.
        addCmd(14, 2)
        addCmd(18)
        addCmd(500)
        addCmd(5)
        super.onStart()
    }
}
