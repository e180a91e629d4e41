package grandma

import skeleton.SkeletonActor as SpineActor

/**
 * She leaves the house, walks along a few route nodes and goes home again.
 */
class GrandmaWalk(controller: TownPersonController, actor: SpineActor, mode: Int = 0) : TownPersonBase("grandma_wander", controller, actor, mode) {
    override fun initCommands() {
    }

    override fun onStart() {
        // In mode 1 she is already out on the route, so leaving the house is skipped.
        if (!isRouteReady(1)) {
            addCmd(18)
            addCmd(501)
        }
        // Route nodes 9 and 34, then node 2, the door.
        addCmd(14, 9)
        addCmd(14, 34)
        addCmd(14, 2)
        addCmd(18)
        addCmd(500)
        addCmd(5)
        super.onStart()
    }
}
