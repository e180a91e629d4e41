/*
 * Scripts a town person who reaches road node 34 and drinks coffee under custom state 2002, where
 * subState 0 is start, 1 is end and 2 is idle. A separate looping cup skeleton is loaded in
 * onInit, and the cup attachment is shown at start and end and hidden while idling. Rain removes
 * every queued coffee command and queues command 9. initCommands chooses between the exit sequence
 * and idling, and onUpdate eases the actor's height during start and end, as on the bench.
 */
package grandma

import skeleton.SkeletonActor as SpineActor
import debug.Debug
import core.Log as Logger
import events.Events
import geom.Point
import math.MathUtil

class GrandmaCoffee(controller: TownPersonController, actor: SpineActor, mode: Int = 0) : TownPersonBase("grandma_coffee", controller, actor, mode), Events.Listener {
    private var raining = false
    private lateinit var cupActor: SpineActor
    /**
     * Records whether the cup attachment is registered, so setCupVisible registers or detaches
     * only on a change.
     */
    private var cupShown = false
    private val animations = arrayOf("coffee/start", "coffee/end", "coffee/idle")

    init {
        setScale(0.65f)
        addCmd(17, 0)
        eventTargets().add(getGameCtx().getOwner())
    }

    /**
     * Repeated calls with the same value do nothing, so the cup is never registered twice.
     */
    private fun setCupVisible(visible: Boolean) {
        if (visible == cupShown) {
            return
        }
        cupShown = visible
        if (visible) {
            registerAttachment("cup", "cup", 0f, 1f, 0f, 1f, 1f, 10f, 0f, 0f, false, "cup")
        } else {
            detachActor("cup", "cup")
        }
    }

    override fun setState(state: Int, subState: Int) {
        if (Debug.isDebug && debugMode) {
            Logger.info("===" + actor.name + ".setState(" + getStateName(state) + ", " + subState + ")")
        }
        if (state < 2000) {
            super.setState(state, subState)
            return
        }
        this.state = state
        this.subState = subState
        // Substate 2 (idle) hides the cup and 1 (end) shows it. Substate 0 keeps whatever onStart
        // set before the animation plays.
        if (state == 2002) {
            if (subState == 2) {
                setCupVisible(false)
            } else if (subState == 1) {
                setCupVisible(true)
            }
            playAnimation(0, animations[subState], false)
        }
    }

    fun handleEvent(event: Events.Event) {
        if (event.type == "rain") {
            raining = true
            // Unlike the bench, this removes all queued 2002 commands, including start and end.
            removeCmd { cmd -> cmd.first == 2002 }
            addCmd(9)
        }
    }

    override fun onInit() {
        super.onInit()
        // onDispose uses cupActor, so it throws UninitializedPropertyAccessException if onInit
        // never ran.
        cupActor = loadSkeleton("cup", "animation", 1f) { it.spineObject.setAnimation(0, "animation", true) }
    }

    override fun initCommands() {
        // Rain or more than 180 elapsed queues the end animation (2002, 1) and the exit commands;
        // otherwise the person idles.
        if (raining || elapsedTime > 180f) {
            addCmd(2002, 1)
            addCmd(14, 2)
            addCmd(18)
            addCmd(500)
            addCmd(5)
        } else {
            addCmd(2002, 2)
        }
    }

    override fun onDispose() {
        super.onDispose()
        cupActor.dispose()
        // Detaches even when cupShown is false.
        detachActor("cup", "cup")
        getScriptEvents().unregister(this)
    }

    override fun getFlipAnim(walkAnim: String, flipped: Boolean): String? {
        return if (walkAnim == animations[1]) {
            if (flipped) "rotation/0" else null
        } else {
            super.getFlipAnim(walkAnim, flipped)
        }
    }

    override fun onStart() {
        val offset = getGameCtx().placement.offsetFor(actor)
        if (isRouteReady(1)) {
            val road = routeGraph.getNode(34)
            val pos = road.getPosition()
            actor.setWorldX(pos.getData()[0] + offset)
            actor.setWorldZ(pos.getData()[1])
        }
        else {
            addCmd(18)
            addCmd(501)
            addCmd(12, offset)
            addCmd(11, 34)
        }
        addCmd(2002, 0)
        // Shows the cup before super.onStart, so it is visible through the walk and the start
        // animation.
        setCupVisible(true)
        super.onStart()
        getScriptEvents().register("rain", this)
    }

    override fun onUpdate(dt: Long) {
        super.onUpdate(dt)
        // Milliseconds to seconds, so 16 becomes 0.016.
        val t = dt.toFloat() / 1000
        if (state == 2002) {
            simpleStateUpdateWaitTrack(0, t)
            updateRoute(t)
            actor.setWorldZ(routeGraph.closestPoint(getImagePosition()).getData()[1] + 1)
            when (subState) {
                // Start eases the height toward -10, and end eases it back toward 0.
                0 -> actor.setWorldY(MathUtil.followExp(actor.getWorldY(), -10f, 2f, t))
                1 -> actor.setWorldY(MathUtil.followExp(actor.getWorldY(), 0f, 2f, t))
            }
        }
    }

    override fun getTransitionDuration(cur: String, next: String): Float {
        if (cur == animations[1]) {
            return 0.25f
        }
        // The start animation cuts to the next one with no blend.
        if (cur == animations[0])
            return 0f
        return super.getTransitionDuration(cur, next)
    }

    override fun onEvent(value: Any) {
        handleEvent(value as Events.Event)
    }

    override fun getStateName(state: Int): String {
        return if (state == 2002) "ACTION" else super.getStateName(state)
    }
}
